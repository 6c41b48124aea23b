/*
 * Fixes the binary socket frame format. The 14-byte header holds a 2-byte big-endian command, a
 * 4-byte header value, a 4-byte message id and a 4-byte body length at offset 10. The body that
 * follows is not the plain UTF-8 text. Each test packs or parses a frame and checks those offsets,
 * the length reader and the header-int reader.
 */
package app.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.util.SocketUtils;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SocketFrameTest {

    @Test
    public void packedFrameParsesBackAndCarriesItsResponseId() {
        String json = "{\"data\":\"存档\",\"n\":1}";
        // Byte by byte: 0,205 is command 205; 0,0,0,18 is header 18; 0,0,0x27,0x66 is message id
        // 10086.
        byte[] frame = new SocketMessageEnums.GetUserGameMsg(18, json).pack();
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(new byte[]{0, (byte) 205, 0, 0, 0, 18, 0, 0, 0x27, 0x66}, Arrays.copyOf(frame, 10));
        // The length counts plaintext bytes, not chars: this JSON has 19 chars but 23 UTF-8 bytes,
        // because each of the two Chinese characters takes 3.
        assertEquals(plain.length, ByteBuffer.wrap(frame).getInt(10));
        // The body on the wire differs from the plaintext, yet parseMsgProtocol returns the
        // original JSON.
        assertFalse(Arrays.equals(plain, Arrays.copyOfRange(frame, 14, frame.length)));

        SocketMessageProtocol parsed = SocketUtils.parseMsgProtocol(frame);
        assertEquals(205, parsed.cmd);
        assertEquals(18, parsed.header);
        assertEquals(10086, parsed.getMsgId());
        assertEquals(json, new String(parsed.getBody(), StandardCharsets.UTF_8));

        byte[] header = Arrays.copyOf(frame, 14);
        SocketReadData data = new SocketReadData(header, Arrays.copyOfRange(frame, 14, frame.length));
        // HeaderIntParser turns bytes 6 to 9 of a full header into a decimal string, here the
        // message id.
        assertEquals("10086", new HeaderIntParser().parseHeaderInt(data));
    }

    @Test
    public void heartbeatIsABareHeader() {
        // Command 100, with every other header field zero and no body bytes.
        assertArrayEquals(new byte[]{0, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new SocketMessageEnums.HeartBeatMsg().pack());
    }

    @Test
    public void headerIntParserReadsOnlyFourteenByteHeaders() {
        byte[] header = {0, 0, 0, 0, 0, 0, (byte) 0x80, 0, 0, 1, 0, 0, 0, 0};
        // Bytes 6 to 9 are 0x80,0,0,1, read as a signed int, so the expected text is
        // "-2147483647".
        assertEquals(String.valueOf(0x80000001), new HeaderIntParser().parseHeaderInt(new SocketReadData(header, new byte[0])));
        // A 13-byte header or a null header gives an empty string instead of an exception.
        assertEquals("", new HeaderIntParser().parseHeaderInt(new SocketReadData(Arrays.copyOf(header, 13), new byte[0])));
        assertEquals("", new HeaderIntParser().parseHeaderInt(new SocketReadData(null, new byte[0])));
    }

    @Test
    public void lengthProtocolReadsTheBodyLengthAtOffsetTen() {
        SocketMessageLengthProtocol protocol = new SocketMessageLengthProtocol();
        byte[] header = new byte[14];
        // Bytes 10 to 13 are 0,0,1,0: big-endian reads 256 and little-endian reads 65536. A header
        // that is too short or null gives 0, and pack returns its input unchanged.
        header[12] = 1;
        assertEquals(14, protocol.getHeaderLength());
        assertEquals(256, protocol.getBodyLength(header, ByteOrder.BIG_ENDIAN));
        assertEquals(65536, protocol.getBodyLength(header, ByteOrder.LITTLE_ENDIAN));
        assertEquals(0, protocol.getBodyLength(new byte[13], ByteOrder.BIG_ENDIAN));
        assertEquals(0, protocol.getBodyLength(null, ByteOrder.BIG_ENDIAN));
        byte[] bytes = {1, 2, 3};
        assertArrayEquals(bytes, protocol.pack(bytes));
    }
}

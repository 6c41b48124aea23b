// Stand-in for the socket client library's reader protocol (m1.a_2), which is not served by any
// registry here: tells the reader how long a frame's header is and how long its body is, and
// packs outgoing bytes.
package m1;

import java.nio.ByteOrder;

public interface a_2 {

    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);

    byte[] pack(byte[] body);
}

/*
 * Turns the 4 header bytes at offset 6 into a decimal id string; SocketBootstrap installs it as
 * the response id parser.
 */
package app.socket;

import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.util.SocketUtils;

import config.ResponseIdParser;

public class HeaderIntParser extends ResponseIdParser
{
    @Override
    public String parseHeaderInt(SocketReadData data) {
        byte[] header = data.getHeaderData();
        // 14 字节包头中取偏移 6 处的 4 字节整数
        if(header != null && header.length == 14){
            byte[] msgIdBytes = new byte[4];
            System.arraycopy(header, 6, msgIdBytes,0,4);
            int msgId = SocketUtils.byteArrayToInt(msgIdBytes);
            return msgId+"";
        }
        // Null headers and any header length other than 14 give an empty string.
        return "";
    }
}

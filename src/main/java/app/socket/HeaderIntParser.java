package app.socket;

import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.util.SocketUtils;

import config.ResponseIdParser;

public class HeaderIntParser extends ResponseIdParser
{
    @Override
    public String parseHeaderInt(SocketReadData data) {
        byte[] headerInt = data.getHeaderData();
        // 14 字节包头中取偏移 6 处的 4 字节整数
        if(headerInt != null && headerInt.length == 14){
            // Only a header of exactly 14 bytes is read; a null or other-length header yields an
            // empty string instead of an id.
            byte[] lengthBytes = new byte[4];
            System.arraycopy(headerInt, 6, lengthBytes,0,4);
            int length = SocketUtils.byteArrayToInt(lengthBytes);
            return length+"";
        }
        return "";
    }
}

/*
 * Pairs a frame's header and body arrays; the constructor keeps the given references, so changes
 * to those arrays show through the getters.
 */
package com.beldano.sdk.bean;

/**
 * socket 读到的一帧：包头和包体
 */
public class SocketReadData {
    private byte[] headerData;
    private byte[] bodyBytes;

    public SocketReadData(byte[] headerData, byte[] bodyBytes) {
        this.headerData = headerData;
        this.bodyBytes = bodyBytes;
    }

    public byte[] getHeaderData() {
        return headerData;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}

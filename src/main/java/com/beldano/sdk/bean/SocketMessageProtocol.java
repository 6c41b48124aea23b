/*
 * Holds one IM socket message and serializes it into a big-endian frame: a 2-byte cmd, a 4-byte
 * header, a 4-byte msgId, a 4-byte body length, then the body bytes as encoded by
 * SocketUtils.encodeBody. Fields are filled through the constructors or setters, and pack() must
 * be called last because it reads all of them.
 */
package com.beldano.sdk.bean;

import message.BaseMessage;

import com.beldano.sdk.util.SocketUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * @Notes IM协议对象
 */
public class SocketMessageProtocol extends BaseMessage implements Serializable {
    public byte[] body;
    public short cmd;
    public int header;
    public int msgId;
    public int bodyLength;

    public SocketMessageProtocol() {
    }

    public byte[] getBody() {
        return this.body;
    }

    public int getHeader() {
        return this.header;
    }

    @Override
    public int getMsgId() {
        return this.msgId;
    }

    @Override
    public byte[] pack() {
        // 用包头的第3、4字节对消息体编码，之后按编码后的长度分配缓冲区
        byte[] headerBytes = SocketUtils.intToByteArray(this.header);
        // The encoded bytes replace body, so pack() is meant to run once per message; a second
        // call would encode the already encoded body again.
        byte[] encoded = SocketUtils.encodeBody(this.body, headerBytes[2], headerBytes[3]);
        this.body = encoded;
        // 14 is the fixed prefix of 2 + 4 + 4 + 4 bytes; for example, a 20-byte encoded body gives
        // a 34-byte frame.
        int length = 14;
        if (encoded != null) {
            length = encoded.length + 14;
        }
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.clear();
        buffer.putShort(this.cmd);
        buffer.putInt(this.header);
        buffer.putInt(this.msgId);
        // bodyLength is taken from the encoded body when one exists, so a value given to
        // setBodyLength only survives when body is null.
        if (this.body != null) {
            this.bodyLength = this.body.length;
        }
        buffer.putInt(this.bodyLength);
        buffer.put(this.body);
        return buffer.array();
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public SocketMessageProtocol(short cmd, int header, byte[] body) {
        this.cmd = cmd;
        this.header = header;
        this.body = body;
    }

    public SocketMessageProtocol(short cmd, int header, int msgId, byte[] body) {
        this.cmd = cmd;
        this.header = header;
        this.msgId = msgId;
        this.body = body;
    }
}

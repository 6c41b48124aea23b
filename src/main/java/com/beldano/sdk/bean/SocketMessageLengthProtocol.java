/*
 * Frames socket messages with a fixed 14-byte header whose last four bytes hold the body length;
 * pack sends the body bytes unchanged.
 */
package com.beldano.sdk.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import m1.a_2;

public class SocketMessageLengthProtocol implements a_2 {
    @Override
    public int getHeaderLength() {
        return 14;
    }

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
        // A null or short header yields 0 rather than an exception.
        if (header == null || header.length < getHeaderLength()) {
            return 0;
        }
        ByteBuffer bb = ByteBuffer.wrap(header);
        bb.order(byteOrder);
        // Reads bytes 10 to 13 as an int in the given order; big-endian 00 00 01 00 gives 256.
        return bb.getInt(10);
    }

    @Override
    public byte[] pack(byte[] body) {
        return body;
    }
}

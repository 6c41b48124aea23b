/*
 * Host and port are fixed at construction; the backup is another SocketAddress attached through
 * the setter, so backups can chain, and getBackupAddress returns null until one is set.
 */
package com.beldano.sdk.bean;

/**
 * socket 连接地址，可带一个备用地址
 */
public class SocketAddress {
    private String host;
    private int port;
    private SocketAddress backupAddress;

    public SocketAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public SocketAddress getBackupAddress() {
        return backupAddress;
    }

    public void setBackupAddress(SocketAddress backupAddress) {
        this.backupAddress = backupAddress;
    }
}

/*
 * Mutable download progress record with private fields behind getters and setters. progress and
 * size are longs, so byte counts beyond the int range fit; isRunning, finished and type are int
 * codes chosen by callers. isFirstLocal is the one public field.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 下载进度
 */
public class ProgressBean implements Serializable {
    private String fileName;
    private String url;
    private String path;
    private long progress;
    private long size;
    private int isRunning;
    private int finished;
    private int type;

    /**
     * 本次进度来自本地缓存（测速时忽略）
     */
    public boolean isFirstLocal;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getIsRunning() {
        return isRunning;
    }

    public void setIsRunning(int isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * Writes the same field as setIsRunning; the two setters do the same thing.
     */
    public void setRunning(int isRunning) {
        this.isRunning = isRunning;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

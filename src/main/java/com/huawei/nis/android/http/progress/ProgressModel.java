/*
 * Holds one progress snapshot: bytes so far, total length, formatted speed and a completion flag.
 * It carries these values as a Message object from a worker thread to the main-thread handler in
 * UIProgressResponseListener.
 */
package com.huawei.nis.android.http.progress;

public class ProgressModel {
    //当前读取字节长度
    public long currentBytes;
    //总字节长
    public long contentLength;
    //当前下载的速度
    public String speed;
    //是否完成
    public boolean done;

    /**
     * Values are stored as given, with no checks. contentLength may be -1 when the response length
     * is unknown, as ProgressResponseBody passes it on.
     */
    public ProgressModel(long currentBytes, long contentLength, String speed, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.speed = speed;
        this.done = done;
    }

    public long getContentLength() {
        return contentLength;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public String getSpeed() {
        return speed;
    }

    public boolean isDone() {
        return done;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "ProgressModel{"
                + "currentBytes=" + currentBytes
                + ", contentLength=" + contentLength
                + ", speed=" + speed
                + ", done=" + done + '}';
    }
}

/*
 * Wraps a ResponseBody so a download reports its progress. source() hands out a buffered
 * ProgressForwardingSource that counts bytes as the caller reads them and estimates speed over
 * windows of at least 300 ms. It calls the listener after every read, including the final one that
 * reaches the end of the stream.
 */
package com.huawei.nis.android.http.progress;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 响应实体，进度回调
 */
public class ProgressResponseBody extends ResponseBody {

    //实际的待包装响应体
    public final ResponseBody mResponseBody;

    //包装完成的BufferedSource
    public BufferedSource mBufferedSource;

    //进度回调接口
    public final ProgressResponseListener mResponseListener;

    public ProgressResponseBody(ResponseBody delegate, ProgressResponseListener listener) {
        mResponseBody = delegate;
        mResponseListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    /**
     * 格式化速度
     *
     * @return 速度
     */
    public String formatSpeed(float speed) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(speed);
    }

    /**
     * 重写调用实际响应体的source
     *
     * @return BufferedSource
     */
    @Override
    public BufferedSource source() {
        // The wrapped source is built once and cached, so repeated source() calls share one stream
        // and one set of counters.
        if (mBufferedSource == null) {
            mResponseBody.source();
            //包装
            mBufferedSource = Okio.buffer(source(mResponseBody.source()));
        }
        return mBufferedSource;
    }

    /**
     * 读取，回调进度接口
     */
    private Source source(Source source) {
        return new ProgressForwardingSource(source);
    }

    /**
     * Progress advances only as the consumer reads, so a body that is never read to the end never
     * reports done.
     */
    public class ProgressForwardingSource extends ForwardingSource {

        //当前读取字节数
        public long totalBytesRead = 0L;

        public long oneTotalTime = 0;
        public long oneTotalLength = 0;
        public long oneStartTime = 0;
        public long lastTime = 0;
        public String currentSpeed = "0.0";

        public ProgressForwardingSource(Source source) {
            super(source);
            lastTime = oneStartTime = System.currentTimeMillis();
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            //增加当前读取的字节数，如果读取完成了bytesRead会返回-1
            boolean done = (bytesRead == -1);
            // A read of -1 adds nothing, so the totals stay at the last byte count while done
            // turns true.
            totalBytesRead += done ? 0 : bytesRead;
            oneTotalLength += done ? 0 : bytesRead;

            long time = System.currentTimeMillis() - oneStartTime;
            oneTotalTime += time;

            if (System.currentTimeMillis() - lastTime >= 300) {
                // Uses the same window as the upload side: 153600 bytes over 300 ms gives 500.00
                // KB/s. Between updates, the speed string keeps its last value.
                currentSpeed = formatSpeed(oneTotalLength * 1000f / (1024 * oneTotalTime));
                oneTotalLength = 0;
                oneTotalTime = 0;
                lastTime = System.currentTimeMillis();
            }
            oneStartTime = System.currentTimeMillis();

            //回调，如果contentLength()不知道长度，会返回-1
            mResponseListener.onResponseProgress(totalBytesRead, mResponseBody.contentLength(), currentSpeed, done);
            // The delegate's result, including -1, is returned unchanged, so the caller sees the
            // end of stream normally.
            return bytesRead;
        }
    }
}

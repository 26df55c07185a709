/*
 * Wraps a RequestBody so an upload reports its progress. writeTo routes the delegate's bytes
 * through a ProgressForwardingSink, which counts each chunk as it passes, estimates speed over
 * windows of at least 300 ms and calls the listener after every write. Content type and length
 * come straight from the delegate.
 */
package com.huawei.nis.android.http.progress;

import com.huawei.nis.android.log.Log;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 请求实体，进度回调
 */
public class ProgressRequestBody extends RequestBody {

    //实际的待包装请求体
    public final RequestBody mRequestBody;

    //包装完成的BufferedSink
    public BufferedSink mBufferedSink;

    //进度回调接口
    public final ProgressRequestListener mListener;

    public ProgressRequestBody(RequestBody delegate, ProgressRequestListener listener) {
        mRequestBody = delegate;
        mListener = listener;
    }

    /**
     * 重写调用实际的请求体的contentType
     *
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    /**
     * 重写调用实际的请求体的contentLength
     *
     * @return contentLength
     * @throws IOException 异常
     */
    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    /**
     * 格式化速度
     *
     * @return 速度
     */
    public String formatSpeed(float speed) {
        // Formats with two decimals and at least one integer digit, so 0.5f gives 0.50 and
        // 1234.567f gives 1234.57. The decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(speed);
    }

    /**
     * 重写进行写入
     * 写入，回调进度接口
     *
     * @param sink Sink
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //包装完成的BufferedSink
        // Built again on each call: OkHttp writes the body anew to a new sink when it retries or
        // follows a redirect, and the byte count starts over with it.
        mBufferedSink = Okio.buffer(sink(sink));

        //写入
        mRequestBody.writeTo(mBufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        mBufferedSink.flush();
    }

    /**
     * 写入回调
     */
    private Sink sink(BufferedSink sink) {
        return new ProgressForwardingSink(sink);
    }

    /**
     * It is an inner class, so it reads the outer contentLength(), formatSpeed and mListener. One
     * instance is made per writeTo call, so its counters start from zero on each pass.
     */
    public class ProgressForwardingSink extends ForwardingSink {

        //当前写入字节数
        public long bytesWritten = 0L;
        //总字节长度，避免多次调用contentLength()方法
        public long contentLength = 0L;

        /**
         * Speed window state. oneTotalTime and oneTotalLength sum milliseconds and bytes since the
         * last speed update. oneStartTime marks the end of the previous write, and lastTime marks
         * the last speed update.
         */
        public long oneTotalTime = 0;
        public long oneTotalLength = 0;
        public long oneStartTime = 0;
        public long lastTime = 0;
        public String currentSpeed = "0.0";

        /**
         * 构造
         *
         * @param delegate Sink
         */
        public ProgressForwardingSink(Sink delegate) {
            super(delegate);
            lastTime = oneStartTime = System.currentTimeMillis();
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            //获取总字节长度
            if (contentLength == 0) {
                // The length is looked up on the first write only, but a length of 0 is fetched
                // again on every write.
                contentLength = contentLength();
            }

            //增加当前写入的字节数
            bytesWritten += byteCount;
            oneTotalLength += byteCount;

            // Measures time since the previous write finished, or since construction, so gaps
            // between writes count toward the window along with the write itself.
            long time = System.currentTimeMillis() - oneStartTime;
            oneTotalTime += time;

            if (System.currentTimeMillis() - lastTime >= 300) {
                // Converts bytes per millisecond to KB/s. For example, 307200 bytes over 300 ms
                // gives 307200*1000/(1024*300) = 1000.00.
                currentSpeed = formatSpeed(oneTotalLength * 1000f / (1024 * oneTotalTime));
                oneTotalLength = 0;
                oneTotalTime = 0;
                lastTime = System.currentTimeMillis();
            }
            oneStartTime = System.currentTimeMillis();

            // The percentage uses integer division, so 512 of 2048 bytes logs 25. done is true
            // only when the byte count equals the length exactly.
            Log.d("TAG", "正在请求: " + "当前写入大小=" + bytesWritten + ", 总大小=" + contentLength + ", 进度="
                    + bytesWritten * 100 / contentLength);
            //回调
            mListener.onRequestProgress(bytesWritten, contentLength, currentSpeed, bytesWritten == contentLength);
        }
    }
}

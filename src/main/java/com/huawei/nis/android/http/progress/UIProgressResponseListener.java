/*
 * Moves download progress onto the Android main thread. Each onResponseProgress call, on whatever
 * thread reads the body, packs its values into a ProgressModel and posts it to a handler bound to
 * the main looper. The handler unpacks it into onUIResponseProgress. Every update is posted
 * separately; none are merged.
 */
package com.huawei.nis.android.http.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 抽象类，将响应进度回调切换到主线程
 */
public abstract class UIProgressResponseListener implements ProgressResponseListener {

    public static final int RESPONSE_UPDATE = 0x2;
    /**
     * Bound to the main looper explicitly, so a listener may be created on any thread and still
     * deliver its updates on the main thread.
     */
    public final Handler mHandler = new UIHandler(Looper.getMainLooper(), UIProgressResponseListener.this);

    @Override
    public void onResponseProgress(long bytesRead, long contentLength, String speed, boolean done) {
        // Taken from the global Message pool rather than newly allocated.
        Message message = Message.obtain();
        message.what = RESPONSE_UPDATE;
        message.obj = new ProgressModel(bytesRead, contentLength, speed, done);
        //发送消息
        mHandler.sendMessage(message);
    }

    /**
     * 该抽象方法用来在主线程显示进度
     *
     * @param bytesRead     当前读取字节的大小
     * @param contentLength 总字节大小
     * @param speed         当前速度
     * @param done          是否读取完成
     */
    public abstract void onUIResponseProgress(long bytesRead, long contentLength, String speed, boolean done);

    public static class UIHandler extends Handler {
        public final WeakReference<UIProgressResponseListener> mWeakReference;

        public UIHandler(Looper looper, UIProgressResponseListener activity) {
            super(looper);
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESPONSE_UPDATE:
                    // The handler holds the listener only weakly. If the listener has been
                    // collected, the message is dropped without a callback.
                    UIProgressResponseListener listener = mWeakReference.get();
                    if (listener != null) {
                        final ProgressModel progressModel = (ProgressModel) msg.obj;
                        listener.onUIResponseProgress(progressModel.getCurrentBytes(), progressModel.getContentLength(),
                                progressModel.getSpeed(), progressModel.isDone());
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}

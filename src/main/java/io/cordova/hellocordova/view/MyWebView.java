/*
 * A WebView that lets a GenericMotionCallback take over generic motion events such as mouse or
 * joystick input. When a callback is set, its result is returned and the WebView's own handling is
 * skipped; otherwise the default handling applies.
 */
package io.cordova.hellocordova.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView {

    GenericMotionCallback callback;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, GenericMotionCallback callback) {
        super(context, attrs);
        this.callback = callback;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (callback != null) {
            return callback.onGenericMotionEvent(event);
        } else {
            return super.onGenericMotionEvent(event);
        }
    }

    /**
     * Passing null restores the default WebView handling.
     */
    public void setCallback(GenericMotionCallback callback) {
        this.callback = callback;
    }

    public interface GenericMotionCallback {
        public boolean onGenericMotionEvent(MotionEvent event);
    }
}

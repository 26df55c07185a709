package io.cordova.hellocordova.view.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画：一圈 8 个圆点，亮点按顺时针转动（显示时自动播放）
 */
public class AVLoadingIndicatorView extends View {
    private static final int DOT_COUNT = 8;
    private static final int DEFAULT_SIZE_DP = 45;
    private static final long ROUND_MILLIS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        super(context);
        init();
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        // 橙色在深色和浅色背景上都看得见
        paint.setColor(Color.rgb(255, 127, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f;
        float dotRadius = radius / 6f;
        float ring = radius - dotRadius;
        int head = (int) (SystemClock.uptimeMillis() % ROUND_MILLIS * DOT_COUNT / ROUND_MILLIS);
        for (int i = 0; i < DOT_COUNT; i++) {
            // 越靠近亮点越不透明
            int distance = (head - i + DOT_COUNT) % DOT_COUNT;
            paint.setAlpha(255 - distance * 200 / DOT_COUNT);
            double angle = 2 * Math.PI * i / DOT_COUNT;
            canvas.drawCircle(cx + (float) (ring * Math.sin(angle)), cy - (float) (ring * Math.cos(angle)), dotRadius, paint);
        }
        if (getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE) {
            postInvalidateDelayed(ROUND_MILLIS / DOT_COUNT);
        }
    }
}

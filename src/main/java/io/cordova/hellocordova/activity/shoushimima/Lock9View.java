/*
 * Tracks a finger across nine circles and records the order in which each is first touched.
 * onSizeChanged places the centres, touch events add node numbers to selected, and onDraw paints
 * lines and nodes from that list. When the finger lifts, the callback decides whether the pattern
 * is an error. clearRunnable then resets the list, either at once or after a delay during which
 * touch is locked.
 */
package io.cordova.hellocordova.activity.shoushimima;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件。节点按行编号：
 * <pre>
 * 1 2 3
 * 4 5 6
 * 7 8 9
 * </pre>
 * 每连上一个节点回调 onNodeConnected（当前已连节点序列），抬手时回调 onGestureFinished（完整序列），
 * 返回 true 表示图案有误：连线以红色保留 1 秒后清除；返回 false 时清除连线。
 * 设置模式下（默认）正常结束的图案保留 0.5 秒再清除，验证模式下立即清除。
 */
public class Lock9View extends View {
    private static final long ERROR_KEEP_MILLIS = 1000;
    private static final long SETTING_KEEP_MILLIS = 500;
    private static final int NORMAL_COLOR = Color.rgb(204, 204, 204);
    private static final int ERROR_COLOR = Color.RED;

    /** 连线及选中节点颜色 */
    public int lineColor = Color.rgb(255, 127, 0);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] nodeX = new float[9];
    private final float[] nodeY = new float[9];
    /**
     * Node numbers 1-9 in touch order, each at most once; onDraw joins consecutive entries with
     * lines.
     */
    private final List<Integer> selected = new ArrayList<>();
    private float nodeRadius;
    /**
     * The latest touch point, used for the trailing line while isDrawing is true.
     */
    private float fingerX, fingerY;
    private boolean isDrawing = false;
    private boolean isError = false;
    /**
     * True while a finished pattern is kept on screen; onTouchEvent ignores touches until
     * clearRunnable runs.
     */
    private boolean isLocked = false;
    private boolean settingMode = true;
    private GestureCallback gestureCallback;

    /**
     * Shared reset for every path that ends a pattern display: delayed after an error or in
     * setting mode, run at once in verify mode, and run on detach.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            selected.clear();
            isError = false;
            isLocked = false;
            invalidate();
        }
    };

    public Lock9View(Context context) {
        super(context);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Lock9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * true：设置手势（完成后短暂保留图案）；false：验证手势
     */
    public void setSettingMode(boolean settingMode) {
        this.settingMode = settingMode;
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        // Inside a scrolling parent the height is unbounded, so the width sets a square size, and
        // the height does so when the width is unbounded.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = width;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = height;
        } else {
            size = Math.min(width, height);
        }
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        // Example: a 300 px square without padding gives 100 px cells, centres at 50, 150 and 250,
        // and a 25 px radius for both hits and drawing.
        float cell = Math.min(contentW, contentH) / 3f;
        float left = getPaddingLeft() + (contentW - cell * 3) / 2f;
        float top = getPaddingTop() + (contentH - cell * 3) / 2f;
        for (int i = 0; i < 9; i++) {
            nodeX[i] = left + cell * (i % 3) + cell / 2f;
            nodeY[i] = top + cell * (i / 3) + cell / 2f;
        }
        nodeRadius = cell / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also declines the rest of the touch sequence, so a touch that
        // starts during the keep period draws nothing.
        if (isLocked || !isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A new touch starts a new pattern, even if an earlier pattern is still shown.
                selected.clear();
                isError = false;
                isDrawing = true;
                checkNode(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Batched intermediate points are checked too, so a fast swipe across a node still
                // connects it.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    checkNode(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                checkNode(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like a lift, so the partial pattern is still reported.
                isDrawing = false;
                finishGesture();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void checkNode(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - nodeX[i];
            float dy = y - nodeY[i];
            // A node joins only when the point is inside its circle and the node is not yet in the
            // list; the loop stops at the first match, so one point adds at most one node.
            if (dx * dx + dy * dy <= nodeRadius * nodeRadius && !selected.contains(i + 1)) {
                selected.add(i + 1);
                if (gestureCallback != null) {
                    gestureCallback.onNodeConnected(getPattern());
                }
                return;
            }
        }
    }

    private void finishGesture() {
        // A lift with no node touched reports nothing and leaves the view unlocked.
        if (selected.isEmpty()) {
            return;
        }
        boolean error = false;
        if (gestureCallback != null) {
            error = gestureCallback.onGestureFinished(getPattern());
        }
        if (error) {
            isError = true;
            isLocked = true;
            postDelayed(clearRunnable, ERROR_KEEP_MILLIS);
        } else if (settingMode) {
            isLocked = true;
            postDelayed(clearRunnable, SETTING_KEEP_MILLIS);
        } else {
            clearRunnable.run();
        }
    }

    private int[] getPattern() {
        int[] pattern = new int[selected.size()];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = selected.get(i);
        }
        return pattern;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending clears are removed so they do not run on a detached view, and a locked state is
        // reset now so the view accepts touches when attached again.
        removeCallbacks(clearRunnable);
        if (isLocked) {
            clearRunnable.run();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lines and chosen nodes share one colour, which is red after an error.
        int activeColor = isError ? ERROR_COLOR : lineColor;

        // 连线
        if (!selected.isEmpty()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(nodeRadius / 5f);
            paint.setColor(activeColor);
            // Each segment joins two consecutive entries; numbers are shifted down by one to index
            // the centre arrays.
            for (int i = 1; i < selected.size(); i++) {
                int from = selected.get(i - 1) - 1;
                int to = selected.get(i) - 1;
                canvas.drawLine(nodeX[from], nodeY[from], nodeX[to], nodeY[to], paint);
            }
            // While the finger is down, an extra segment runs from the last node to the finger.
            if (isDrawing) {
                int last = selected.get(selected.size() - 1) - 1;
                canvas.drawLine(nodeX[last], nodeY[last], fingerX, fingerY, paint);
            }
        }

        // 节点
        paint.setStrokeWidth(nodeRadius / 12f + 1);
        for (int i = 0; i < 9; i++) {
            boolean isSelected = selected.contains(i + 1);
            paint.setColor(isSelected ? activeColor : NORMAL_COLOR);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(nodeX[i], nodeY[i], nodeRadius, paint);
            paint.setStyle(Paint.Style.FILL);
            // Chosen nodes get a dot of a third of the radius and the others a sixth, e.g. about 8
            // px against 4 px at a 25 px radius.
            canvas.drawCircle(nodeX[i], nodeY[i], isSelected ? nodeRadius / 3f : nodeRadius / 6f, paint);
        }
    }

    /**
     * 手势回调
     */
    public interface GestureCallback {
        /**
         * @param numbers 当前已连节点（1-9）
         */
        void onNodeConnected(@NonNull int[] numbers);

        /**
         * @param numbers 完整手势（1-9）
         * @return true 表示图案有误，以错误颜色短暂显示
         */
        boolean onGestureFinished(@NonNull int[] numbers);
    }
}

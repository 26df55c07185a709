/*
 * Draws a small 3 by 3 grid of circles. The nodes named in autoLinkage are filled with one colour,
 * and the rest are outlined in grey. Each call replaces the whole lit set and triggers a redraw,
 * and the view handles no touch.
 */
package io.cordova.hellocordova.activity.shoushimima;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 九宫格手势小预览：与 Lock9View 相同的 1-9 编号，已连节点以指定颜色填充
 */
public class LinkageGroup extends View {
    private static final int DEFAULT_SIZE_DP = 36;
    private static final int NORMAL_COLOR = Color.rgb(204, 204, 204);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index i holds node i + 1; false means the node is drawn as an outline.
     */
    private final boolean[] linked = new boolean[9];
    private int linkColor = NORMAL_COLOR;

    public LinkageGroup(Context context) {
        super(context);
    }

    public LinkageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkageGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 点亮 nodes 中的节点（1-9）
     */
    public void autoLinkage(int[] nodes, int color) {
        for (int i = 0; i < 9; i++) {
            linked[i] = false;
        }
        if (nodes != null) {
            for (int node : nodes) {
                // Numbers outside 1-9 are skipped, and a repeated number lights its node only
                // once.
                if (node >= 1 && node <= 9) {
                    linked[node - 1] = true;
                }
            }
        }
        linkColor = color;
        invalidate();
    }

    /**
     * 清除全部点亮的节点
     */
    public void clearLinkage() {
        for (int i = 0; i < 9; i++) {
            linked[i] = false;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 36 dp at density 3 gives 108 px, which resolveSize reduces if the parent allows
        // less.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The grid uses the shorter side and is centred along the longer one, so it stays square
        // in a non-square view.
        float cell = Math.min(contentW, contentH) / 3f;
        float left = getPaddingLeft() + (contentW - cell * 3) / 2f;
        float top = getPaddingTop() + (contentH - cell * 3) / 2f;
        // Example: a 108 px content square gives 36 px cells, a 12 px radius and a 3 px stroke;
        // the stroke never drops below 1 px.
        float radius = cell / 3f;
        paint.setStrokeWidth(Math.max(1f, radius / 4f));
        for (int i = 0; i < 9; i++) {
            // i % 3 picks the column and i / 3 the row, matching the row-wise 1-9 numbering.
            float cx = left + cell * (i % 3) + cell / 2f;
            float cy = top + cell * (i / 3) + cell / 2f;
            if (linked[i]) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(linkColor);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(NORMAL_COLOR);
            }
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}

package io.cordova.hellocordova.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手写签名板。笔迹按笔画记录：getJsonArray() 返回 [[{"x":..,"y":..},...],...]，
 * 每个内层数组是一笔，坐标为本 View 内的像素坐标
 */
public class LinePathView extends View {
    private static final float STROKE_WIDTH_DP = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private JSONArray strokes = new JSONArray();
    private JSONArray currentStroke;
    private boolean isTouched = false;

    public LinePathView(Context context) {
        super(context);
        init();
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                // 单点也画出一个点
                path.lineTo(x + 0.1f, y);
                currentStroke = new JSONArray();
                strokes.put(currentStroke);
                addPoint(x, y);
                isTouched = true;
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                addPoint(x, y);
                currentStroke = null;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        if (currentStroke == null) {
            return;
        }
        JSONObject point = new JSONObject();
        try {
            point.put("x", Math.round(x));
            point.put("y", Math.round(y));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        currentStroke.put(point);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /**
     * 是否已签名（清除后为 false）
     */
    public boolean getTouched() {
        return isTouched;
    }

    /**
     * 全部笔迹点
     */
    public JSONArray getJsonArray() {
        return strokes;
    }

    /**
     * 清除签名
     */
    public void clear() {
        path.reset();
        strokes = new JSONArray();
        currentStroke = null;
        isTouched = false;
        invalidate();
    }

    /**
     * 白底黑字的签名图片，View 尚未布局时返回 null
     */
    public Bitmap getSignBitMap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}

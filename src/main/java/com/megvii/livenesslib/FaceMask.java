package com.megvii.livenesslib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.megvii.livenessdetection.DetectionFrame;

/**
 * Overlay on the camera preview that outlines the face found in the last frame. With the front
 * camera the outline is mirrored like the preview.
 */
public class FaceMask extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF drawRect = new RectF();
    private RectF facePos;
    private boolean isFrontal = false;

    public FaceMask(Context context) {
        this(context, null);
    }

    public FaceMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
    }

    public void setFrontal(boolean isFrontal) {
        this.isFrontal = isFrontal;
    }

    /**
     * Outlines the face of frame; a frame without a face clears the outline.
     */
    public void setFaceInfo(DetectionFrame frame) {
        facePos = frame == null ? null : frame.getFacePos();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF pos = facePos;
        if (pos == null) {
            return;
        }
        float left = isFrontal ? 1 - pos.right : pos.left;
        float right = isFrontal ? 1 - pos.left : pos.right;
        drawRect.set(left * getWidth(), pos.top * getHeight(), right * getWidth(), pos.bottom * getHeight());
        canvas.drawRect(drawRect, paint);
    }
}

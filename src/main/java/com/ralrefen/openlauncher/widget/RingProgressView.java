package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The recorder button drawn inside a CCItemDb: a white ring with a red dot. While counting the
 * dot is hidden so the countdown digits show; while active (recording) the dot becomes a rounded
 * square.
 */
public class RingProgressView extends View {
    public boolean counting = false;
    public boolean active = false;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RingProgressView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        dotPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = size / 20f;
        ringPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, size / 4f, ringPaint);
        if (counting) {
            return;
        }
        if (active) {
            float half = size / 10f;
            rect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawRoundRect(rect, half / 3f, half / 3f, dotPaint);
        } else {
            canvas.drawCircle(cx, cy, size / 4f - stroke * 1.5f, dotPaint);
        }
    }
}

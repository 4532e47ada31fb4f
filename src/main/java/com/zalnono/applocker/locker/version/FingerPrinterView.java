/*
 * Draws a ring with four nested open arcs, all in the colour of the current state. setState
 * repaints and then notifies the listener, so a caller can follow each fingerprint result.
 */
package com.zalnono.applocker.locker.version;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fingerprint sign of the lock page. States: 0 idle, 1 not recognized, 2 recognized, 3 scanning;
 * each is drawn in its own colour and every setState is reported to the listener.
 */
public class FingerPrinterView extends View {

    public interface OnStateChangedListener {
        void onChange(int state);
    }

    private static final int[] STATE_COLORS = {
            Color.rgb(0xBD, 0xBD, 0xBD), // idle
            Color.rgb(0xE5, 0x39, 0x35), // not recognized
            Color.rgb(0x43, 0xA0, 0x47), // recognized
            Color.WHITE                  // scanning
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private OnStateChangedListener listener;
    private int state = 0;

    public FingerPrinterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * Any int is stored and passed to the listener as given; only drawing maps values outside 0 to
     * 3 back to the idle colour. The listener runs on every call, even when the state is
     * unchanged.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
        if (listener != null) {
            listener.onChange(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 90% of half the shorter side, e.g. a 200x300 view gives 90, and the stroke
        // width is 6% of that, so 5.4.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        // A view that has not been laid out yet has zero size, so nothing is drawn.
        if (radius <= 0) {
            return;
        }
        int color = STATE_COLORS[state >= 0 && state < STATE_COLORS.length ? state : 0];
        paint.setColor(color);
        paint.setStrokeWidth(radius * 0.06f);
        canvas.drawCircle(cx, cy, radius, paint);
        // Ridges: open arcs around the centre, each a little larger than the last
        for (int i = 1; i <= 4; i++) {
            // Arc i has a radius of 17% times i of the ring's, starts at 200+8i degrees and sweeps
            // 300-16i; e.g. i=4 with radius 90 gives 61.2, starting at 232 and sweeping 236
            // degrees.
            float r = radius * 0.17f * i;
            arc.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(arc, 200 + i * 8, 300 - i * 16, false, paint);
        }
    }
}

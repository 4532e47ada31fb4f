/*
 * Text span that draws and measures its text in a single typeface with subpixel positioning,
 * falling back to Typeface.DEFAULT when no font is available.
 */
package com.zalnono.applocker.classes;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
    private Typeface typeface = null;

    public TypefaceSpan(Context context, int setting) {
        try {
            // Always asks AppUtils.loadFont for font 1. Any exception leaves typeface null, so the
            // default is used.
            this.typeface = AppUtils.loadFont(context, 1);
        } catch (Exception e) {
        }

        if(this.typeface == null) this.typeface = Typeface.DEFAULT;
    }

    public TypefaceSpan(Typeface font) {
        this.typeface = font;

        if(this.typeface == null) this.typeface = Typeface.DEFAULT;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTypeface(this.typeface);
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        // Measurement must use the same typeface as drawing, otherwise layout widths would not
        // match the rendered text.
        textPaint.setTypeface(this.typeface);
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}

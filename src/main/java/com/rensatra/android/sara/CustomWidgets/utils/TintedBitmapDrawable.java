/*
 * Bitmap drawable that multiplies its pixels' color by a tint and applies the tint's alpha at draw
 * time. The filter is created lazily in draw, and setTint removes only a filter this drawable
 * installed, so the next draw rebuilds it with the new tint while a filter set elsewhere stays
 * untouched.
 */
package com.rensatra.android.sara.CustomWidgets.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

/**
 * BitmapDrawable that applies a tint color and its alpha when drawn, unless the paint
 * already has a color filter.
 */
public final class TintedBitmapDrawable extends BitmapDrawable {
    private int tint;
    private int alpha;
    private LightingColorFilter tintFilter;

    public TintedBitmapDrawable(Resources res, int bitmapRes, int tint) {
        super(res, BitmapFactory.decodeResource(res, bitmapRes));
        this.tint = tint;
        // The alpha byte of the tint becomes the paint alpha; for example, 0x80FF0000 gives 128.
        this.alpha = Color.alpha(tint);
    }

    public TintedBitmapDrawable(Resources res, Bitmap bitmap, int tint) {
        super(res, bitmap);
        this.tint = tint;
        this.alpha = Color.alpha(tint);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = getPaint();
        if (paint.getColorFilter() == null) {
            // A LightingColorFilter with an add of 0 scales each RGB channel by the tint's; for
            // example, 0xFF808080 roughly halves each channel.
            tintFilter = new LightingColorFilter(tint, 0);
            paint.setColorFilter(tintFilter);
            paint.setAlpha(alpha);
        }
        super.draw(canvas);
    }

    @Override
    public void setTint(int tint) {
        this.tint = tint;
        this.alpha = Color.alpha(tint);
        if (getPaint().getColorFilter() == tintFilter) {
            getPaint().setColorFilter(null);
        }
        invalidateSelf();
    }
}

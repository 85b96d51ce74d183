// Stand-in for the SectorProgressView library's ColorfulRingProgressView: not served; only the
// members the app calls. Draws a grey ring and, from the top and clockwise, an arc of percent / 100
// of it shaded from one colour to another.
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class ColorfulRingProgressView extends View {
    private static final int TRACK_COLOR = 0xFFE0E0E0;
    private static final int START_COLOR = 0xFF4FC3F7;
    private static final int END_COLOR = 0xFF1565C0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        // Attributes are passed on but not read: colours, stroke width, start angle and percent
        // stay fixed here, whereas the library's view takes them from XML attributes.
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** 0 to 100. */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float stroke = 8 * getResources().getDisplayMetrics().density;
        float radius = (Math.min(width, height) - stroke) / 2;
        if (radius <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        paint.setStrokeWidth(stroke);

        paint.setShader(null);
        paint.setColor(TRACK_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);

        if (percent > 0) {
            SweepGradient gradient = new SweepGradient(centerX, centerY, START_COLOR, END_COLOR);
            Matrix rotation = new Matrix();
            rotation.setRotate(-90, centerX, centerY);
            gradient.setLocalMatrix(rotation);
            paint.setShader(gradient);
            canvas.drawArc(oval, -90, percent * 3.6f, false, paint);
        }
    }
}

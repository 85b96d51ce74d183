// Stand-in for MPAndroidChart's PieChart: not served; only the members the app calls. Draws the
// slices of the first data set from the top, clockwise, with a hole, the slice values (or their
// percentages), the centre text and a legend of the x labels. When rotation is enabled a drag turns
// the pie.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;
import java.util.Locale;

public class PieChart extends Chart<ChartData<PieDataSet>> {
    private boolean rotationEnabled = true;
    private float holeRadiusPercent = 50f;
    private int transparentCircleAlpha = 100;
    private String centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private boolean usePercentValues;
    private float rotationAngle = 270f;
    private float touchStartAngle;
    private float centerX;
    private float centerY;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    /** Alpha of the lighter ring around the hole; 0 hides it. */
    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
        invalidate();
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextSize = sizeDp;
    }

    /** Shows each slice as its percentage of the total instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        if (data.getDataSets().isEmpty()) {
            return;
        }
        PieDataSet dataSet = data.getDataSets().get(0);
        List<Entry> entries = dataSet.getEntries();
        float total = 0;
        for (Entry entry : entries) {
            total += Math.abs(entry.getVal());
        }
        if (total == 0) {
            return;
        }
        float radius = Math.min(area.width(), area.height()) / 2;
        centerX = area.centerX();
        centerY = area.centerY();
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / total * 360f;
            float space = sweep > dataSet.getSliceSpace() ? dataSet.getSliceSpace() : 0;
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle + space / 2, sweep - space, true, paint);
            angle += sweep;
        }

        float holeRadius = radius * holeRadiusPercent / 100f;
        if (holeRadius > 0) {
            if (transparentCircleAlpha > 0) {
                paint.setColor(Color.WHITE);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(centerX, centerY, Math.min(radius, holeRadius + radius * 0.05f), paint);
            }
            paint.setColor(Color.WHITE);
            canvas.drawCircle(centerX, centerY, holeRadius, paint);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        // Only the values (or percentages) are written on the slices here. MPAndroidChart by
        // default also writes each slice's x label on the slice.
        if (dataSet.isDrawValuesEnabled()) {
            paint.setColor(dataSet.getValueTextColor());
            paint.setTextSize(dp(dataSet.getValueTextSize()));
            float textRadius = holeRadius > 0 ? (radius + holeRadius) / 2 : radius * 0.7f;
            angle = rotationAngle;
            for (Entry entry : entries) {
                float sweep = Math.abs(entry.getVal()) / total * 360f;
                double middle = Math.toRadians(angle + sweep / 2);
                String text = usePercentValues
                        ? String.format(Locale.getDefault(), "%.1f %%", Math.abs(entry.getVal()) / total * 100f)
                        : formatValue(entry.getVal());
                float x = centerX + (float) (textRadius * Math.cos(middle));
                float y = centerY + (float) (textRadius * Math.sin(middle));
                canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
                angle += sweep;
            }
        }

        if (holeRadius > 0 && centerText != null && !centerText.isEmpty()) {
            paint.setColor(centerTextColor);
            paint.setTextSize(dp(centerTextSize));
            canvas.drawText(centerText, centerX, centerY - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    /** One legend entry per x label, in the colour of its slice. */
    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        if (data.getDataSets().isEmpty()) {
            return;
        }
        PieDataSet dataSet = data.getDataSets().get(0);
        List<String> xVals = data.getXVals();
        for (int i = 0; i < xVals.size(); i++) {
            labels.add(xVals.get(i));
            colors.add(dataSet.getColor(i));
        }
    }

    /**
     * The pie turns only while a finger drags, and a tap only calls performClick. MPAndroidChart
     * by default keeps the pie turning with deceleration after a fling and highlights a tapped
     * slice. Neither happens in this stub.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rotationEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartAngle = angle - rotationAngle;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                rotationAngle = angle - touchStartAngle;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
            default:
                break;
        }
        return true;
    }
}

// Stand-in for MPAndroidChart's Chart: not served; the common part of BarChart and PieChart (data,
// description, legend), only the members the app and the stand-in charts call.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected T data;
    private final Legend legend = new Legend();
    private String description = "";
    private float descriptionTextSize = 8f;
    private int descriptionColor = Color.BLACK;
    private Typeface descriptionTypeface = Typeface.DEFAULT;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /**
     * The size is stored unchecked here. MPAndroidChart clamps the description text size to the
     * range 6 to 16 dp.
     */
    public void setDescriptionTextSize(float sizeDp) {
        descriptionTextSize = sizeDp;
    }

    public void setDescriptionColor(int color) {
        descriptionColor = color;
    }

    public void setDescriptionTypeface(Typeface typeface) {
        descriptionTypeface = typeface;
    }

    /** Draws the data in the given area. */
    protected abstract void drawData(Canvas canvas, RectF area);

    /** Fills in the legend's labels and their colours. */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this stub draws nothing, not even the description or legend. MPAndroidChart
        // instead draws its "No chart data available." message by default.
        if (data == null) {
            return;
        }
        float margin = dp(8);
        RectF area = new RectF(getPaddingLeft() + margin, getPaddingTop() + margin,
                getWidth() - getPaddingRight() - margin, getHeight() - getPaddingBottom() - margin);
        float legendHeight = drawLegend(canvas, area);
        if (legendHeight > 0) {
            area.bottom -= legendHeight + dp(6);
        }
        if (area.width() > 0 && area.height() > 0) {
            drawData(canvas, area);
        }
        if (description != null && !description.isEmpty()) {
            paint.setTypeface(descriptionTypeface);
            paint.setTextSize(dp(descriptionTextSize));
            paint.setColor(descriptionColor);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - margin,
                    getHeight() - getPaddingBottom() - margin, paint);
            paint.setTypeface(Typeface.DEFAULT);
        }
    }

    /** Draws the legend at the bottom of the area and returns its height. */
    private float drawLegend(Canvas canvas, RectF area) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        if (labels.isEmpty()) {
            return 0;
        }
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float formSize = dp(legend.getFormSize());
        float formToText = dp(4);
        float xSpace = dp(legend.getXEntrySpace());
        float ySpace = dp(legend.getYEntrySpace());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = Math.max(formSize, metrics.descent - metrics.ascent);

        int count = labels.size();
        float[] itemX = new float[count];
        int[] itemLine = new int[count];
        float x = area.left;
        int line = 0;
        for (int i = 0; i < count; i++) {
            float width = formSize + formToText + paint.measureText(labels.get(i));
            if (legend.isWordWrapEnabled() && x > area.left && x + width > area.right) {
                x = area.left;
                line++;
            }
            itemX[i] = x;
            itemLine[i] = line;
            x += width + xSpace;
        }
        float height = (line + 1) * lineHeight + line * ySpace;
        float top = area.bottom - height;
        for (int i = 0; i < count; i++) {
            float lineTop = top + itemLine[i] * (lineHeight + ySpace);
            float formTop = lineTop + (lineHeight - formSize) / 2;
            paint.setColor(colors.get(i));
            canvas.drawRect(itemX[i], formTop, itemX[i] + formSize, formTop + formSize, paint);
            paint.setColor(Color.BLACK);
            float baseline = lineTop + lineHeight / 2 - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(labels.get(i), itemX[i] + formSize + formToText, baseline, paint);
        }
        return height;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Whole numbers without decimals, others with one. */
    protected static String formatValue(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.getDefault(), "%.1f", value);
    }
}

// Stand-in for MPAndroidChart's BarChart: not served; only the members the app calls. Draws one
// group of bars per x label (one bar per data set), the values over the bars, the labels under them
// and the legend of the data sets.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the bars, their values, a zero line and the group labels are drawn here. MPAndroidChart
     * by default also draws left and right Y axes with grid lines and an X axis line.
     */
    @Override
    protected void drawData(Canvas canvas, RectF area) {
        List<String> labels = data.getXVals();
        List<BarDataSet> dataSets = data.getDataSets();
        int groups = labels.size();
        float max = 0;
        float min = 0;
        float maxValueTextSize = 0;
        for (BarDataSet dataSet : dataSets) {
            for (BarEntry entry : dataSet.getEntries()) {
                groups = Math.max(groups, entry.getXIndex() + 1);
                max = Math.max(max, entry.getVal());
                min = Math.min(min, entry.getVal());
            }
            if (dataSet.isDrawValuesEnabled()) {
                maxValueTextSize = Math.max(maxValueTextSize, dp(dataSet.getValueTextSize()));
            }
        }
        if (groups == 0 || dataSets.isEmpty()) {
            return;
        }
        if (max == min) {
            max = min + 1;
        }

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(10));
        Paint.FontMetrics labelMetrics = paint.getFontMetrics();
        float labelHeight = labelMetrics.descent - labelMetrics.ascent;
        RectF plot = new RectF(area.left, area.top + maxValueTextSize * 1.5f,
                area.right, area.bottom - labelHeight - dp(4));
        if (plot.height() <= 0) {
            return;
        }
        float groupWidth = plot.width() / groups;
        float barWidth = groupWidth * 0.8f / dataSets.size();
        float zeroY = plot.bottom - (0 - min) / (max - min) * plot.height();

        for (int s = 0; s < dataSets.size(); s++) {
            BarDataSet dataSet = dataSets.get(s);
            List<BarEntry> entries = dataSet.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float left = plot.left + entry.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
                float valueY = plot.bottom - (entry.getVal() - min) / (max - min) * plot.height();
                paint.setColor(dataSet.getColor(i));
                canvas.drawRect(left, Math.min(valueY, zeroY), left + barWidth, Math.max(valueY, zeroY), paint);
                if (dataSet.isDrawValuesEnabled()) {
                    paint.setColor(dataSet.getValueTextColor());
                    paint.setTextSize(dp(dataSet.getValueTextSize()));
                    float textY = entry.getVal() >= 0 ? valueY - dp(3) : valueY + paint.getTextSize();
                    canvas.drawText(formatValue(entry.getVal()), left + barWidth / 2, textY, paint);
                }
            }
        }

        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(dp(1));
        canvas.drawLine(plot.left, zeroY, plot.right, zeroY, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(dp(10));
        // The group labels go under the plot here. MPAndroidChart's X axis puts its labels at the
        // top by default.
        for (int i = 0; i < labels.size(); i++) {
            float centerX = plot.left + (i + 0.5f) * groupWidth;
            canvas.drawText(labels.get(i), centerX, plot.bottom + dp(2) - labelMetrics.ascent, paint);
        }
    }

    /** One legend entry per named data set, in its first colour. */
    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (BarDataSet dataSet : data.getDataSets()) {
            if (dataSet.getLabel() != null && !dataSet.getLabel().isEmpty()) {
                labels.add(dataSet.getLabel());
                colors.add(dataSet.getColor(0));
            }
        }
    }
}

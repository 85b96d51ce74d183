// Stand-in for MPAndroidChart's ChartData: not served; only the members the app and the stand-in
// charts call. The x labels and the data sets drawn over them.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<String> xVals;
    private final List<T> dataSets;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setValueTextColor(int color) {
        for (T dataSet : dataSets) {
            dataSet.setValueTextColor(color);
        }
    }

    public void setValueTextSize(float sizeDp) {
        for (T dataSet : dataSets) {
            dataSet.setValueTextSize(sizeDp);
        }
    }
}

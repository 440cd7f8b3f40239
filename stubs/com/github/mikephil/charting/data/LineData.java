// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only outside Maven Central): the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** The line series of a line chart. */
public class LineData extends ChartData<ILineDataSet> {
    public LineData() {
        super();
    }

    public LineData(ILineDataSet... dataSets) {
        super(dataSets);
    }

    public LineData(List<ILineDataSet> dataSets) {
        super(dataSets);
    }

    /** The older form, with the x labels first; the labels are kept for the x axis. */
    public LineData(List<String> xVals, List<? extends ILineDataSet> dataSets) {
        super(new java.util.ArrayList<ILineDataSet>(dataSets));
        this.xVals = xVals;
    }

    private List<String> xVals;

    public List<String> getXVals() {
        return xVals;
    }
}

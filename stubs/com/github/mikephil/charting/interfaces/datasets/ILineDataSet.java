// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only outside Maven Central): the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A line series. */
public interface ILineDataSet extends IDataSet<Entry> {
    float getLineWidth();

    boolean isDrawFilledEnabled();

    int getFillColor();

    boolean isDrawCirclesEnabled();
}

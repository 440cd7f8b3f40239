// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only outside Maven Central): the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** A labelled series of entries with its drawing settings. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    java.util.List<T> getEntriesForXValue(float xValue);

    String getLabel();

    int getColor();

    int getColor(int index);

    boolean isVisible();

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    ValueFormatter getValueFormatter();

    boolean isDrawValuesEnabled();
}

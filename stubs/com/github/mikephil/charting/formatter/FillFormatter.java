// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only outside Maven Central): the members the app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;

/** The older form of IFillFormatter. */
public interface FillFormatter {
    float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider);
}

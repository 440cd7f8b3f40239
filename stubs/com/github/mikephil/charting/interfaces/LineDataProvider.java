// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only outside Maven Central): the members the app calls.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.LineData;

/** The older form of the line chart's data provider. */
public interface LineDataProvider {
    LineData getLineData();
}

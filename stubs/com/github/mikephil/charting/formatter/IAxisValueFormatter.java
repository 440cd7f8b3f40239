// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only outside Maven Central): the members the app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns an axis value into its label. */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}

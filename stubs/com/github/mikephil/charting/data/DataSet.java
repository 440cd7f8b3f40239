// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only outside Maven Central): the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries, a label, colours and value-text settings; keeps the entries' x and y range. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> mValues;
    private String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean visible = true;
    private boolean drawValues = true;
    private float valueTextSize = 10f;
    private int valueTextColor = 0xFF000000;
    private int highLightColor = 0xFFBB73;
    private ValueFormatter valueFormatter;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean highlightEnabled = true;

    public DataSet(List<T> values, String label) {
        this.mValues = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /** The entries at that x value, in order. */
    public List<T> getEntriesForXValue(float xValue) {
        // This scans every entry, so the list need not be sorted. The library searches on the
        // assumption that entries are sorted by x.
        List<T> found = new ArrayList<T>();
        for (T e : mValues) {
            if (e.getX() == xValue) found.add(e);
        }
        return found;
    }

    public List<T> getValues() {
        return mValues;
    }

    public void setValues(List<T> values) {
        mValues = values == null ? new ArrayList<T>() : values;
    }

    public boolean addEntry(T e) {
        return e != null && mValues.add(e);
    }

    public void clear() {
        mValues.clear();
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... values) {
        colors.clear();
        for (int v : values) {
            colors.add(v);
        }
    }

    public void setColors(List<Integer> values) {
        colors.clear();
        colors.addAll(values);
    }

    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * A null formatter is stored here, while the library ignores null.
     */
    public void setValueFormatter(ValueFormatter f) {
        valueFormatter = f;
    }

    /**
     * When no formatter is set, this returns null here. The library returns its default formatter
     * instead.
     */
    @Override
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    @Override
    public float getYMin() {
        float m = Float.MAX_VALUE;
        for (T e : mValues) {
            m = Math.min(m, e.getY());
        }
        // An empty list gives 0 here, for this and the other range getters. The library returns
        // its unchanged start value, such as Float.MAX_VALUE for the minimum.
        return mValues.isEmpty() ? 0f : m;
    }

    @Override
    public float getYMax() {
        float m = -Float.MAX_VALUE;
        for (T e : mValues) {
            m = Math.max(m, e.getY());
        }
        return mValues.isEmpty() ? 0f : m;
    }

    @Override
    public float getXMin() {
        float m = Float.MAX_VALUE;
        for (T e : mValues) {
            m = Math.min(m, e.getX());
        }
        return mValues.isEmpty() ? 0f : m;
    }

    @Override
    public float getXMax() {
        float m = -Float.MAX_VALUE;
        for (T e : mValues) {
            m = Math.max(m, e.getX());
        }
        return mValues.isEmpty() ? 0f : m;
    }
}

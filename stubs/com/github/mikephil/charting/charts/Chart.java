// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only outside Maven Central): the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A chart view: holds its data, legend, description and marker, and draws the no-data text when there is no
 * data. Subclasses draw the data.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    private final Legend legend = new Legend();
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private boolean drawMarkers = true;
    private IMarker marker;
    private OnChartValueSelectedListener selectionListener;
    private Highlight[] highlighted;
    protected final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float offsetLeft;
    protected float offsetTop;
    protected float offsetRight;
    protected float offsetBottom;
    private long animationMillis;
    private float dragDecelerationFrictionCoef = 0.9f;

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        highlighted = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description desc) {
        description = desc;
    }

    /** The older form takes the description's text; a Description given here is set as it is. */
    public void setDescription(Object text) {
        if (text instanceof Description || text == null) {
            description = (Description) text;
        } else {
            if (description == null) {
                description = new Description();
            }
            description.setText(String.valueOf(text));
        }
    }

    /** There is no touch tracking here to reset; a running highlight stays. */
    public void resetTracking() {
    }

    public Description getDescription() {
        return description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    /** The older form of setMarker. */
    public void setMarkerView(MarkerView v) {
        setMarker(v);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    public void highlightValue(Highlight high, boolean callListener) {
        highlighted = high == null ? null : new Highlight[]{high};
        if (callListener && selectionListener != null) {
            if (high == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(entryFor(high), high);
            }
        }
        invalidate();
    }

    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    /**
     * Takes the first entry in the highlight's data set whose x equals the highlight's x exactly,
     * ignoring its y, where the library looks up the entry nearest to both; no exact match gives
     * null.
     */
    private Entry entryFor(Highlight h) {
        if (mData == null) return null;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX()) return e;
        }
        return null;
    }

    public void animateX(int durationMillis) {
        animationMillis = durationMillis;
        invalidate();
    }

    public void animateY(int durationMillis) {
        animationMillis = durationMillis;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animationMillis = Math.max(durationMillisX, durationMillisY);
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    /**
     * Works the same as setExtraOffsets here, and both set the whole margin; in the library,
     * viewport offsets are fixed and stop its own offset calculation, while extra offsets are
     * added to the calculated ones.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        setExtraOffsets(left, top, right, bottom);
    }

    public void setExtraLeftOffset(float offset) {
        offsetLeft = offset;
    }

    public void setExtraTopOffset(float offset) {
        offsetTop = offset;
    }

    public void setExtraRightOffset(float offset) {
        offsetRight = offset;
    }

    public void setExtraBottomOffset(float offset) {
        offsetBottom = offset;
    }

    /** Kept only: the stand-in chart does not fling. */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void resetViewPortOffsets() {
        setExtraOffsets(0, 0, 0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Data with no entries also shows the no-data text here; the library shows it only when no
        // data object is set.
        if (isEmpty()) {
            infoPaint.setColor(noDataTextColor);
            infoPaint.setTextAlign(Paint.Align.CENTER);
            infoPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            return;
        }
        drawData(canvas);
        if (drawMarkers && marker != null && highlighted != null) {
            for (Highlight h : highlighted) {
                // A highlight with no matching entry still reaches the marker, with a null entry,
                // where the library skips it.
                marker.refreshContent(entryFor(h), h);
                marker.draw(canvas, h.getDrawX(), h.getDrawY());
            }
        }
    }

    /** Draws the data inside the offsets. */
    protected abstract void drawData(Canvas canvas);
}

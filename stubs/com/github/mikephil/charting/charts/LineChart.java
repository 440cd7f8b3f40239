// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only outside Maven Central): the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** A line chart: each visible series is drawn as a polyline over the axes' range. */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider,
        com.github.mikephil.charting.interfaces.LineDataProvider {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    /**
     * Only a straight polyline is drawn for each visible set here. The library's line renderer
     * also draws circles at the entries, value labels, and its other line modes and fills.
     */
    @Override
    protected void drawData(Canvas canvas) {
        linePaint.setStyle(Paint.Style.STROKE);
        Highlight[] highs = getHighlighted();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = pixelX(e.getX());
                float py = pixelY(e.getY(), getAxis(line == null ? com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT : line.getAxisDependency()));
                if (i == 0) path.moveTo(px, py); else path.lineTo(px, py);
                if (highs != null) {
                    for (Highlight h : highs) {
                        if (h.getDataSetIndex() == s && h.getX() == e.getX()) h.setDraw(px, py);
                    }
                }
            }
            canvas.drawPath(path, linePaint);
        }
    }
}

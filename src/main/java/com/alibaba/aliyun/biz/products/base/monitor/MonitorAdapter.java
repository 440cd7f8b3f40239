/*
 * Backs a list of monitor line charts, one row per MonitorEntity, filling each chart from cached
 * points or by fetching them in the background. getView resets the chart's style through
 * setChartArgs, then takes one of three paths: draw the entity's cached data at once, fetch by
 * metric over the entity's start/stop time range, or fetch the followed table by entity id. Each
 * fetch callback stores the result back into the list entry, so a later getView for that row uses
 * the cached path, and draws only if the row's ViewHolder is still bound to the same entity.
 * drawMonitorTable turns the point map into one smoothed line per key, with x labels taken from
 * the longest series.
 */
package com.alibaba.aliyun.biz.products.base.monitor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.cache.bean.Point;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.paramset.products.monitor.MonitorDataRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.monitor.MonitorFollowTableRequest;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetch.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.text.DateUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MonitorAdapter extends AliyunArrayListAdapter<MonitorEntity> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Formats the x-axis labels as hours and minutes; drawMonitorTable replaces it with any
     * non-null format passed in, and that format is kept for later calls that pass null.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");


    public MonitorAdapter(Activity context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Recycled rows reuse their holder from the tag, so the chart object may still hold an
            // earlier row's settings and data; setChartArgs below resets them.
            convertView = mInflater.inflate(R.layout.item_monitor_table_cell, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MonitorEntity entity = mList.get(position);
        // Records which entity this recycled view now shows, so the async callbacks can tell
        // whether the view was taken by another row before their data came back.
        holder.boundEntity = entity;
        setChartArgs(holder.chart);
        holder.nameText.setText(DataCachePolicy.getNormalValue(entity.metric));
        // Cached data from an earlier fetch is drawn at once; the time-range format is picked by
        // DateUtil from the start and stop times when both are present, otherwise the shared sdf
        // field is used.
        if (entity.data != null && entity.data.size() > 0) {
            SimpleDateFormat sdf = null;
            if (entity.monitorStartTime != null && entity.monitorStopTime != null) {
                sdf = DateUtil.getDefaultSdf(entity.monitorStartTime
                        .longValue(), entity.monitorStopTime.longValue());
            }
            drawMonitorTable(holder.chart, entity.data, entity, sdf);
        } else if (entity.monitorStartTime != null && entity.monitorStopTime != null) {// 按时间段拉取监控数据
            // A final copy of the holder, so the anonymous callback can reach it.
            final ViewHolder holder1 = holder;
            DataFetcher.getInstance().fetchData(
                    new MonitorDataRequest(entity.pluginId, "{'instanceId':'" + entity.instanceId + "'}", entity.metric, entity.monitorStartTime, entity.monitorStopTime),
                    DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<Map<String, List<Point>>>() {

                        @Override
                        public void onSuccess(Map<String, List<Point>> o) {
                            bindData((Map) o);
                        }

                        public void bindData(Map<String, List<Point>> data) {
                            // The list may have shrunk while the request was in flight, so the
                            // position is checked before the data is written back.
                            if(position < mList.size()) {
                                // The points are cached on the entry even when the view has moved
                                // to another row, so the next getView for this position draws them
                                // without fetching again.
                                mList.get(position).data = data;
                                if (holder1.boundEntity == entity) {
                                    drawMonitorTable(holder1.chart, data, mList.get(position), DateUtil.getDefaultSdf(entity.monitorStartTime,
                                            entity.monitorStopTime));
                                }
                            }
                        }

                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            // Touches the chart only if it still belongs to this entity, so a
                            // failure cannot blank a chart that now shows another row.
                            if (holder1.boundEntity == entity) {
                                holder1.chart.clear();
                                holder1.chart.setNoDataText("未能获取监控数据!");
                            }

                        }

                    });
        }else{// 拉取关注的监控表数据
            // With no time range, the data is fetched as the followed monitor table identified by
            // the entity id, and the default cache policy of fetchData is used.
            final ViewHolder holder1 = holder;
            DataFetcher.getInstance().fetchData(
                    new MonitorFollowTableRequest(String.valueOf(entity.id)),
                    new FetchCallback<Map<String, List<Point>>>() {

                        @Override
                        public void onSuccess(Map<String, List<Point>> o) {
                            bindData((Map) o);
                        }

                        public void bindData(Map<String, List<Point>> data) {
                            if(position < mList.size()) {
                                mList.get(position).data = data;
                                if (holder1.boundEntity == entity) {
                                    // Passing null keeps whatever format the sdf field already
                                    // holds for the labels.
                                    drawMonitorTable(holder1.chart, data, mList.get(position), null);
                                }
                            }
                        }

                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            if (holder1.boundEntity == entity) {
                                holder1.chart.clear();
                                holder1.chart.setNoDataText("未能获取监控数据!");
                            }

                        }

                    });
        }
        return convertView;
    }

    /**
     * 绘制监控折线图
     */
    public void drawMonitorTable(final LineChart mChart,
                                  Map<String, List<Point>> data, MonitorEntity entity, SimpleDateFormat outSdf) {
        // Writes into the shared field, so the format chosen for one row stays in effect for later
        // rows that pass null.
        if(outSdf != null) {
            sdf = outSdf;
        }
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<LineDataSet> dataSet = new ArrayList<LineDataSet>();
        try {
            if (data != null && data.size() > 0) {
                Iterator<Map.Entry<String, List<Point>>> it = data.entrySet().iterator();
                // Tracks the key of the longest series, because the x labels are built from that
                // series alone.
                int maxRowSize = 0;
                String maxrowSizeFlag = "";
                int i = 0;
                while (it.hasNext()) {
                    Map.Entry<String, List<Point>> en = it.next();
                    List<Point> pointData = en.getValue();
                    // One empty or null series clears the whole chart and returns, even when other
                    // keys hold points.
                    if (pointData == null || pointData.size() <= 0) {
                        mChart.clear();
                        mChart.setNoDataText("未能获取监控数据!");
                        return;
                    }
                    if (maxRowSize < pointData.size()) {
                        maxRowSize = pointData.size();
                        maxrowSizeFlag = en.getKey();
                    }
                    ArrayList<Entry> yVals = new ArrayList<Entry>();
                    // Reset on each series, so after the loop xVals is an empty list that only the
                    // label loop fills.
                    xVals = new ArrayList<String>();
                    for (int j = 0; j < pointData.size(); j++) {
                        Point pointObj = pointData.get(j);
                        // Each point's value string is parsed to a float and placed at x index j;
                        // a value that cannot be parsed throws, and the catch below then shows the
                        // no-data text.
                        Entry entry = new Entry(Float.valueOf(pointObj.v).floatValue(), j);
                        yVals.add(entry);
                    }
                    // A series keyed "-" is labelled with the metric's display name instead of the
                    // key.
                    LineDataSet set = new LineDataSet(yVals, en.getKey().equals("-") ? DataCachePolicy.getNormalValue(entity.metric) : en.getKey());
                    set.setDrawCubic(true);//设置曲线为圆滑的线
                    set.setDrawCircles(false); //在坐标点显示圆形，默认是true
                    set.setCubicIntensity(0.2f);//设置曲线的平滑度，数值越大越平滑
                    set.setLineWidth(1.5f);//设置线的宽度
                    // Both branches give index i modulo the palette length, so colors cycle; with
                    // N colors, the series at i = N + 1 uses color 1.
                    set.setColor(i > DataCachePolicy.COLORSARRAY.length-1 ? DataCachePolicy.COLORSARRAY[i%DataCachePolicy.COLORSARRAY.length] : DataCachePolicy.COLORSARRAY[i]);//设置线的颜色
                    set.setFillColor(i > DataCachePolicy.COLORSARRAY.length-1 ? DataCachePolicy.COLORSARRAY[i%DataCachePolicy.COLORSARRAY.length] : DataCachePolicy.COLORSARRAY[i]);
                    set.setDrawHorizontalHighlightIndicator(false);
                    set.setFillFormatter(new FillFormatter() {
                        @Override
                        public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
                            return -10;
                        }
                    });
                    dataSet.add(set);
                    i++;
                }
                // With the longest series as the source, every shorter series has an x label for
                // each of its indices.
                List<Point> pointKey = data.get(maxrowSizeFlag);
                // 构建X轴数据
                for (int j = 0; j < pointKey.size(); j++) {
                    Point pointObj = pointKey.get(j);
                    // t is parsed as seconds and scaled to milliseconds for the formatter, so a t
                    // of 60.5 becomes 60500 ms.
                    xVals.add(sdf.format((long) (Double.valueOf(pointObj.t).doubleValue()*1000)));
                }
                LineData lineData = new LineData(xVals, dataSet);
                lineData.setDrawValues(false);//不显示点的值
                mChart.setData(lineData);
            } else {
                mChart.clear();
                mChart.setNoDataText("未能获取监控数据!");
            }
        } catch (Exception e) {
            // Any failure in parsing or drawing is logged and shown as the no-data message, not
            // rethrown to the list.
            AppLogger.debug("draw pic", e.getMessage());
            mChart.clear();
            mChart.setNoDataText("未能获取监控数据!");
        }
    }

    private void setChartArgs(LineChart mChart) {
        // Resets the chart and shows a loading message, which stays in place until
        // drawMonitorTable sets data or replaces it with the failure text.
        mChart.resetTracking();
        mChart.setNoDataText("数据加载中，请稍候...");

        // X轴动画
        mChart.animateX(1000);

        // 右下角的描述信息
        mChart.setDescription("");

        // 右Y轴
        YAxis mAxisRight = mChart.getAxisRight();
        mAxisRight.setEnabled(false);

        // 绘制背景
        mChart.setBackgroundColor(mContext.getResources().getColor(
                R.color.white));

        mChart.setGridBackgroundColor(mContext.getResources().getColor(
                R.color.white));
        // 左Y轴
        YAxis mAxis = mChart.getAxisLeft();
        mAxis.setLabelCount(6, false);
        // The left axis starts at zero and is labelled with 6 values that are not forced to be
        // evenly spaced.
        mAxis.setStartAtZero(true);
        mAxis.setTextColor(mContext.getResources().getColor(R.color.color_999999));// 坐标字体颜色
        mAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        mAxis.setDrawGridLines(true);// 坐标轴方向线
        mAxis.setGridColor(mContext.getResources().getColor(
                R.color.color_e8e8e8));// 坐标轴方向线颜色

        XAxis xAxis = mChart.getXAxis();
         xAxis.setDrawGridLines(false);//不绘制X轴方向的网格线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(mContext.getResources().getColor(R.color.color_999999));

        // 图例
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        l.setForm(Legend.LegendForm.CIRCLE); // 设置图例类型
        l.setFormSize(10f); // 设置图例大小
        l.setTextColor(mContext.getResources().getColor(R.color.black));

        // Charts are display-only: touch, drag and scaling are all turned off, so that they do not
        // compete with the list for touch events.
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
    }

    static class ViewHolder {
        TextView nameText;
        LineChart chart;
        /**
         * Set in getView and compared by reference in the fetch callbacks to find out whether this
         * view still shows the entity the request was made for.
         */
        MonitorEntity boundEntity;

        ViewHolder(View v) {
            nameText = (TextView) v.findViewById(R.id.chartName);
            chart = (LineChart) v.findViewById(R.id.chart);
        }
    }

}

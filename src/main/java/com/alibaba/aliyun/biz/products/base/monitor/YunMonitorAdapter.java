/*
 * Binds a list of monitor entries to rows that each show one line chart, either for a subscribed
 * chart or for a per-instance metric. getView reuses rows through ChartViewHolder and draws cached
 * points at once. Otherwise it fetches them with Mercury, stores them back into the entry so later
 * binds skip the fetch, and draws only if the row still shows that entry. Metrics that need the
 * node agent, when its status is not "running", get a tip panel with an action instead of a chart.
 * Both the fetch and the axis format read the time range, so setMonitorTime should be called
 * before rows bind.
 */
package com.alibaba.aliyun.biz.products.base.monitor;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.ChartDataEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request.QueryInstanceChart;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request.QuerySubscribeChart;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.github.mikephil.charting.charts.LineChart;

public class YunMonitorAdapter extends AliyunArrayListAdapter<YunMonitorEntity> {

    public LayoutInflater inflater;
    public Activity activity;
    public String pageName;
    /**
     * Zero means no range is set. getView then passes no date format when drawing cached data,
     * while the redraw methods and the instance fetch callback always build one from these values.
     */
    public long monitorStartTime = 0, monitorEndTime = 0;
    /**
     * Optional; while it is null the delete button does nothing.
     */
    public DeleteChartListener deleteListener;
    public ChartDrawer chartDrawer;


    public YunMonitorAdapter(Activity activity, String pageName) {
        super(activity);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.pageName = pageName;
        this.chartDrawer = new ChartDrawer(false);
    }

    /**
     * getView and both redraw methods draw through chartDrawer. The constructor above makes it
     * without markers or touch; this one takes that choice.
     */
    public YunMonitorAdapter(Activity activity, String pageName, boolean isShowAverage) {
        super(activity);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.pageName = pageName;
        this.chartDrawer = new ChartDrawer(isShowAverage);
    }



    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final ChartViewHolder viewHolder;
        // Rows are recycled. A new row gets a ChartViewHolder stored as its tag, and a reused row
        // gets it back from the tag, so the findViewById lookups run once per row.
        if(convertView == null){
            view = inflater.inflate(R.layout.item_monitor_table_cell, null);
            viewHolder = new ChartViewHolder(view);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ChartViewHolder)view.getTag();
        }

        final YunMonitorEntity item = mList.get(position);

        //设置chart的样式
        if(item!=null && item.metricEntity!=null){
            chartDrawer.setChartArgs(viewHolder.chart, item.metricEntity.unit, position);
        }else{
            chartDrawer.setChartArgs(viewHolder.chart, null, position);
        }




        // Records which entry the row now shows; the fetch callbacks compare against it to tell
        // whether the row was rebound while the request ran.
        viewHolder.entity = item;
        if(item.type == YunMonitorEntity.TYPE_SUBSCIRBE){
            if(item.chartInfoEntity != null){
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.chart.setVisibility(View.VISIBLE);
                viewHolder.nullLayout.setVisibility(View.GONE);
                viewHolder.chartName.setText(item.chartInfoEntity.name);
                // Cached points are drawn straight away, and the time format is used only when
                // both ends of the range are set.
                if(item.data != null && item.data.size() > 0){
                    chartDrawer.drawMonitorTable(viewHolder.chart, item.data, item.peroid, item.chartInfoEntity.metric,
                            this.monitorStartTime != 0 && this.monitorEndTime != 0 ?
                                    DateUtil.getDefaultSdf(this.monitorStartTime, this.monitorEndTime) : null);
                }else{
                    final ChartViewHolder holder = viewHolder;
                    Mercury.getInstance().fetchData(new QuerySubscribeChart(item.chartInfoEntity.id), new GenericsCallback<CommonMobileResult<ChartDataEntity>>() {
                        @Override
                        public void onSuccess(CommonMobileResult<ChartDataEntity> chartDataEntityCommonMobileResult) {
                            // Skips the result if the list has shrunk below this position while
                            // the request ran.
                            if(position < mList.size()){
                                if(chartDataEntityCommonMobileResult != null && chartDataEntityCommonMobileResult.result != null){
                                    // Writing the result into the captured entry caches it, so the
                                    // next bind of this entry takes the draw branch above without
                                    // fetching again.
                                    item.data = chartDataEntityCommonMobileResult.result.data;
                                    item.peroid = chartDataEntityCommonMobileResult.result.period;
                                    // After scrolling, the holder may show another entry. Drawing
                                    // only when its chart id matches keeps one entry's data out of
                                    // another row, while the entry itself is updated either way.
                                    if(holder.entity.chartInfoEntity != null && holder.entity.chartInfoEntity.id == item.chartInfoEntity.id){
                                        chartDrawer.drawMonitorTable(holder.chart, chartDataEntityCommonMobileResult.result.data, chartDataEntityCommonMobileResult.result.period, item.chartInfoEntity.metric, null);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onException(HandlerException e) {
                            // Failures go only to the base callback. The chart keeps no data and
                            // the entry stays uncached, so the next bind fetches again.
                            super.onException(e);
                        }
                    });
                }
                // The listener is set again on each bind so it reports this bind's position, not
                // the one a recycled row had before.
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(deleteListener != null){
                            deleteListener.deleteItem(position);
                        }
                    }
                });
            }
        }else{
            // Detail rows never show the delete button. Setting all three visibilities here also
            // resets what a recycled subscribe row or tip panel left behind.
            viewHolder.chart.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.nullLayout.setVisibility(View.GONE);
            // An errored entry only sets the chart's no-data text; the title keeps whatever the
            // row showed before.
            if(item.error){
                viewHolder.chart.setNoDataText(item.errorMessage);
            }else {
                if(item.metricEntity != null){
                    // For example, title "CPU" with unit "%" gives "CPU(%)", and an empty or null
                    // unit gives just "CPU".
                    viewHolder.chartName.setText(item.metricEntity.title + (TextUtils.isEmpty(item.metricEntity.unit) ? "" : "(" + item.metricEntity.unit + ")"));
                    if(item.data != null && item.data.size() > 0){
                        chartDrawer.drawMonitorTable(viewHolder.chart, item.data, item.peroid, item.metricEntity.metric,
                                this.monitorStartTime != 0 && this.monitorEndTime != 0 ?
                                        DateUtil.getDefaultSdf(this.monitorStartTime, this.monitorEndTime) : null);
                    }else{
                        // Only metrics that need the node agent are gated. A null status also
                        // counts as not running and falls through to the last branch.
                        if(item.metricEntity.needNode && !"running".equals(item.NodeInstallStatus)){
                            viewHolder.nullLayout.setVisibility(View.VISIBLE);
                            viewHolder.chart.setVisibility(View.GONE);
                            // Each known status picks its own tip text, button label and click
                            // action. The listener is replaced every time because the row may be
                            // reused.
                            if("not_installed".equals(item.NodeInstallStatus)){
                                viewHolder.tipText.setText("此数据依赖云监控，请您安装云监控插件");
                                viewHolder.installLayout.setVisibility(View.VISIBLE);
                                viewHolder.installText.setText("去安装");
                                viewHolder.installLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The click is posted as a "plugin_action" bus message
                                        // from this activity and counted as "CMSPlugin" for this
                                        // page.
                                        Bus.getInstance().send(activity, new Message("plugin_action", null));
                                        TrackUtils.count(pageName, "CMSPlugin");
                                    }
                                });
                            }else if("need_to_upgrade".equals(item.NodeInstallStatus)) {
                                viewHolder.tipText.setText("此数据依赖云监控，请您升级云监控插件");
                                viewHolder.installLayout.setVisibility(View.VISIBLE);
                                viewHolder.installText.setText("去升级");
                                viewHolder.installLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same action and count as the install case; only the tip
                                        // and label differ.
                                        Bus.getInstance().send(activity, new Message("plugin_action", null));
                                        TrackUtils.count(pageName, "CMSPlugin");
                                    }
                                });

                            }else if("install_faild".equals(item.NodeInstallStatus)) {
                                viewHolder.tipText.setText("此数据依赖云监控，请您手动安装云监控插件");
                                viewHolder.installLayout.setVisibility(View.VISIBLE);
                                viewHolder.installText.setText("查看文档");
                                viewHolder.installLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Unlike the other statuses, this one opens a help page in
                                        // WindvaneActivity and counts "Go_CMSPlugin".
                                        WindvaneActivity.launch(activity, "https://hd.m.example/act/plugin-install.html?spm=a1z3i.a4.0.0.nZhcYE", "帮助文档");
                                        TrackUtils.count(pageName, "Go_CMSPlugin");
                                    }
                                });
                            }else{
                                viewHolder.tipText.setText("此数据依赖云监控，请检查云监控插件状态");
                                viewHolder.installLayout.setVisibility(View.VISIBLE);
                                viewHolder.installText.setText("去查看");
                                viewHolder.installLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Posts the same bus message as the install case but
                                        // counts "Go_CMSPlugin".
                                        Bus.getInstance().send(activity, new Message("plugin_action", null));
                                        TrackUtils.count(pageName, "Go_CMSPlugin");
                                    }
                                });
                            }
                        }else{
                            final ChartViewHolder holder = viewHolder;
                            // Requests the series for this plugin, region, metric and dimensions
                            // over the current range; zero times are passed as they are.
                            Mercury.getInstance().fetchData(new QueryInstanceChart(item.pluginId, item.regionId, item.metricEntity.metric, item.dimensions, monitorStartTime, monitorEndTime), new GenericsCallback<CommonMobileResult<ChartDataEntity>>() {
                                @Override
                                public void onSuccess(CommonMobileResult<ChartDataEntity> chartDataEntityCommonMobileResult) {
                                    if(position < mList.size()){
                                        if(chartDataEntityCommonMobileResult != null && chartDataEntityCommonMobileResult.result != null){
                                            item.data = chartDataEntityCommonMobileResult.result.data;
                                            item.peroid = chartDataEntityCommonMobileResult.result.period;
                                            // The row is drawn only if it still shows an entry
                                            // with the same metric name. Unlike the cached path,
                                            // it always uses a date format built from the range.
                                            if(holder.entity.metricEntity != null && holder.entity.metricEntity.metric.equals(item.metricEntity.metric)){
                                                chartDrawer.drawMonitorTable(holder.chart, chartDataEntityCommonMobileResult.result.data, chartDataEntityCommonMobileResult.result.period, item.metricEntity.metric, DateUtil.getDefaultSdf(monitorStartTime, monitorEndTime));
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onException(HandlerException e) {
                                    super.onException(e);
                                }
                            });
                        }

                    }
                }
            }
        }
        return view;
    }

    public final void redrawDetailChart(int position){
        // Converts the adapter position to a child index: with first visible position 5, position
        // 7 maps to child 2. Rows off screen give null and are skipped.
        View view = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        if(view == null){
            return;
        }
        LineChart chart = (LineChart)view.findViewById(R.id.chart);
        if(chart != null){
            // Expects the entry to carry metricEntity, as detail entries do. It draws with a
            // format built from the current range even when that range is zero.
            chartDrawer.drawMonitorTable(chart, mList.get(position).data, mList.get(position).peroid, mList.get(position).metricEntity.metric,
                    DateUtil.getDefaultSdf(this.monitorStartTime, this.monitorEndTime));
        }
    }

    public final void redrawSubscribeChart(int position){
        View view = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        if(view == null){
            return;
        }
        LineChart chart = (LineChart)view.findViewById(R.id.chart);
        if(chart != null){
            // Works like redrawDetailChart but for subscribed entries, which must carry
            // chartInfoEntity.
            chartDrawer.drawMonitorTable(chart, mList.get(position).data, mList.get(position).peroid, mList.get(position).chartInfoEntity.metric,
                    DateUtil.getDefaultSdf(this.monitorStartTime, this.monitorEndTime));
        }
    }

    public void setDeleteChartListener(DeleteChartListener l){
        this.deleteListener = l;
    }

    /**
     * Only stores the range. Charts already drawn keep their old axis until they are rebound or
     * redrawn.
     */
    public void setMonitorTime(long start, long end) {
        this.monitorStartTime = start;
        this.monitorEndTime = end;
    }

    /**
     * Receives the adapter position of the row whose delete button was tapped; removing the entry
     * is left to the implementer.
     */
    public static interface DeleteChartListener{
        public void deleteItem(int position);
    }

    /**
     * Caches the views of one item_monitor_table_cell row; entity is the entry last bound to that
     * row.
     */
    public static class ChartViewHolder {
        public TextView chartName;
        public ImageView deleteButton;
        public FrameLayout chartFrameLayout;
        public LineChart chart;

        public RelativeLayout nullLayout;
        public LinearLayout installLayout;
        public TextView tipText;
        public TextView installText;
        public YunMonitorEntity entity;
        public ChartViewHolder(View view){
            this.chartName = (TextView)view.findViewById(R.id.chartName);
            this.deleteButton = (ImageView)view.findViewById(R.id.deleteChart);
            this.chartFrameLayout = (FrameLayout)view.findViewById(R.id.chart_frameLayout);

            this.chart = (LineChart)view.findViewById(R.id.chart);

            this.nullLayout = (RelativeLayout)view.findViewById(R.id.null_relativeLayout);
            this.installLayout = (LinearLayout)view.findViewById(R.id.install_linearLayout);
            this.tipText = (TextView)view.findViewById(R.id.tip_textView);
            this.installText = (TextView)view.findViewById(R.id.install_textView);

        }
    }
}

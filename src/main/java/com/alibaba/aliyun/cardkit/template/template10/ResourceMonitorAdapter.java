/*
 * Shows one grid cell per metric of a material and fetches each cell's latest value when the cell
 * is bound. setData turns the material's metric list and its name and unit maps into MetricItem
 * rows. onBindViewHolder calls doMetricRequest, which puts the cell into a spinning loading state,
 * builds a JSON parameter and sends a query through Mercury. Each callback checks isBoundTo before
 * touching the holder, then shows the formatted value or switches the cell to a tap-to-retry state
 * through onLoadFail. Metrics in SPECIAL_METRIC use a list query summed from the start of the
 * current month instead of the last data point.
 */
package com.alibaba.aliyun.cardkit.template.template10;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.handler.CardHandler;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.cardkit.model.MetricResult;
import com.alibaba.aliyun.cardkit.paramset.QueryMetricLast;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ResourceMonitorAdapter extends RecyclerView.Adapter<ResourceMonitorAdapter.BindHolder> {
    private static final String TAG = "ResourceMonitorAdapter";
    protected List<MetricItem> mDataList = new ArrayList<>(0);
    protected LayoutInflater mInflater;
    protected Activity mContext;
    protected MaterialInfo mMaterialInfo;
    /**
     * Built once in the constructor, and the callbacks cancel this instance; each cell spins its
     * own instance made by createRotateAnimation.
     */
    protected RotateAnimation mRotateAnimation;
    protected int spanCount = 0;
    protected int itemWidth;
    protected CardHandler mHandler;
    /**
     * Membership here decides four things: the query name, the shape of the parameter, which
     * response field holds the value, and whether the N/A check for empty data points applies.
     */
    private static final List<String> SPECIAL_METRIC = new ArrayList<String>() {{
        add("oss_InternetTX");
        add("oss_PutRequest");
        add("oss_GutRequest");
        add("cdn_InternetTX");
        add("log_NetworkRX");
        add("log_NetworkTX");
        add("log_SumQPS");
    }};

    public ResourceMonitorAdapter(Activity context, CardHandler handler) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mHandler = handler;
        initAnimation();
    }

    private void initAnimation() {
        mRotateAnimation = createRotateAnimation();
    }

    private RotateAnimation createRotateAnimation() {
        // Pivots of 0.5 relative to self spin the icon around its own centre. It makes one full
        // turn per system long-animation duration and restarts without end until cancelled.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(mContext.getResources().getInteger(android.R.integer.config_longAnimTime));
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    private boolean isBoundTo(BindHolder holder, MetricItem metricItem) {
        // A response can arrive after the holder was recycled for another position or removed from
        // the adapter. Comparing the item by identity at the holder's current position lets a
        // stale response be dropped instead of overwriting another metric's cell.
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && getItem(pos) == metricItem;
    }

    @Override
    public BindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card10_metric_item, parent, false);
        view.setTag(viewType);
        BindHolder bindHolder = new BindHolder(view);
        return bindHolder;
    }

    @Override
    public void onBindViewHolder(final BindHolder holder, int position) {
        final MetricItem metricItem = getItem(position);
        // getItem returns null for an out-of-range position, and such a cell is left as it is.
        if (metricItem == null) {
            return;
        }
        doMetricRequest(holder, metricItem);

    }

    private void doMetricRequest(final BindHolder holder, final MetricItem metricItem) {
        // Resets every view the callbacks may change, because a recycled holder may still show a
        // value or the retry state.
        holder.title.setText(R.string.tips_data_loading);
        holder.data.setVisibility(View.GONE);
        holder.image.setImageResource(R.drawable.loading_white);
        holder.itemView.setOnClickListener(null);
        holder.image.setVisibility(View.VISIBLE);
        // Each cell gets its own animation instance, so clearing it in one cell's callback
        // leaves the others running.
        RotateAnimation rotateAnimation = createRotateAnimation();
        holder.image.setAnimation(rotateAnimation);
        rotateAnimation.start();
        String param = generateParam(metricItem.metric);
        // The second argument picks the query name. The same SPECIAL_METRIC test also chooses the
        // parameter shape in generateParam.
        QueryMetricLast queryMetricLast = new QueryMetricLast(param,
                SPECIAL_METRIC.contains(metricItem.metric) ? "QueryMetricList" : "QueryMetricLast");

        Mercury.getInstance().fetchData(queryMetricLast, Conditions.make(false, false, false),
                new GenericsCallback<MetricResult>() {
                    @Override public void onSuccess(MetricResult data) {
                        super.onSuccess(data);
                        if (!isBoundTo(holder, metricItem)) {
                            return;
                        }
                        // A null result is treated the same as a failed request.
                        if (data == null) {
                            onLoadFail(holder, metricItem);
                        } else {
                            holder.image.clearAnimation();
                            mRotateAnimation.cancel();
                            holder.title.setText(metricItem.metricName);
                            holder.data.setVisibility(View.VISIBLE);
                            // Special metrics skip the emptiness check because their value comes
                            // from data.Sum, not from Datapoints.
                            boolean dataPointIsEmpty = !SPECIAL_METRIC.contains(metricItem.metric) && CollectionUtils.isEmpty(data.Datapoints);
                            if (dataPointIsEmpty) {
                                holder.data.setText("N/A");
                            } else {
                                float value = 0.0f;
                                if (SPECIAL_METRIC.contains(metricItem.metric)) {
                                    // 到个别指标的特殊处理接口
                                    value = data.Sum;
                                } else {
                                    // Uses the first point's Sum when it is positive and its Value
                                    // otherwise; a Sum of 0 with a Value of 42.5 shows 42.5.
                                    value = data.Datapoints.get(0).Sum > 0 ? data.Datapoints.get(0).Sum : data.Datapoints.get(0).Value;
                                }
                                // A missing unit becomes an empty string so the contains checks in
                                // formatNumber do not throw.
                                holder.data.setText(formatNumber(value, metricItem.metricUnit == null ? "" : metricItem.metricUnit));
                            }
                            holder.image.setVisibility(View.GONE);
                        }
                    }

                    @Override public void onException(HandlerException e) {
                        super.onException(e);
                        if (!isBoundTo(holder, metricItem)) {
                            return;
                        }
                        onLoadFail(holder, metricItem);
                    }

                    @Override public void onFail(Object errorCode) {
                        super.onFail(errorCode);
                        if (!isBoundTo(holder, metricItem)) {
                            return;
                        }
                        onLoadFail(holder, metricItem);
                    }
                });
    }

    /**
     * Picks the format by a substring of the unit, and "bits" is tested before "Bytes". For bits
     * or Bytes, NumberUtils scales the value in base 1024 to two digits and the word is shortened,
     * so "bits/s" ends in "b/s". For a unit containing 次, a value of 10000 or more is divided by
     * 10000 and shown to two decimals with 万 before the unit: 25000 gives "2.50 万次". A smaller
     * value is truncated to an integer, so 800.7 gives "800 次". Any other unit gets two decimals:
     * 3.14159 with "%" gives "3.14 %".
     */
    private String formatNumber(float value, String metricUnit) {
        String tempValue;
        if (metricUnit.contains("bits")) {
            NumberUtils.FormatResult formatResult = NumberUtils.formatReadable(value, 2, NumberUtils.FORMAT_TYPE.TYPE_1024);
            tempValue = formatResult.value + NumberUtils.unitString(formatResult.unit) + metricUnit.replace("bits", "b");
        } else if (metricUnit.contains("Bytes")) {
            NumberUtils.FormatResult formatResult = NumberUtils.formatReadable(value, 2, NumberUtils.FORMAT_TYPE.TYPE_1024);
            tempValue = formatResult.value + NumberUtils.unitString(formatResult.unit) + metricUnit.replace("Bytes", "B");
        } else if (metricUnit.contains("次")) {
            if (value / 10000 >= 1) {
                tempValue = String.format("%1$.2f %2$s", value / 10000, "万" + metricUnit);
            } else {
                tempValue = String.format("%1$d %2$s", Integer.valueOf((int) value), metricUnit);
            }
        } else {
            tempValue = String.format("%1$.2f %2$s", value, metricUnit);
        }
        return tempValue;
    }

    /**
     * Builds the JSON request body by hand. The metric is inserted unescaped, so it must not
     * contain quotes. Special metrics also send StartTime, the start of the month in milliseconds,
     * and an x-pretreatment field: an escaped JSON string with type SUM, targetPath
     * data.Datapoints and targetKey Sum. Other metrics send only Project and Metric.
     */
    private String generateParam(String metric) {
        String param;
        if (SPECIAL_METRIC.contains(metric)) {
            param = String.format("{\"Project\":\"acs_cms_resource\", \"Metric\":\"%s\",\"StartTime\":\"%d\",\"x-pretreatment\":\"{\\\"type\\\":\\\"SUM\\\",\\\"targetPath\\\":\\\"data.Datapoints\\\",\\\"targetKey\\\":\\\"Sum\\\"}\"}",
                    metric, getCurrentMonth());
        } else {
            param = String.format("{\"Project\":\"acs_cms_resource\", \"Metric\":\"%1$s\"}", metric);
        }
        return param;
    }

    /**
     * Moves the current local time back to midnight on the 1st of the same month; the 17th at
     * 15:42:10 becomes the 1st at 00:00:00 in the default time zone.
     */
    private long getCurrentMonth() {
        Calendar cal_1 = Calendar.getInstance();//获取当前日期
        cal_1.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        cal_1.set(Calendar.HOUR_OF_DAY, 0);//将小时至0

        cal_1.set(Calendar.MINUTE, 0);//将分钟至0
        cal_1.set(Calendar.SECOND, 0);//将秒至0
        return cal_1.getTimeInMillis();
    }

    /**
     * Leaves the cell in a retry state: the spinner stops, a refresh icon replaces it, and tapping
     * the cell runs doMetricRequest again. doMetricRequest clears this listener before sending the
     * new request, so a request in flight cannot be retried twice from the same cell.
     */
    private void onLoadFail(final BindHolder holder, final MetricItem metricItem) {
        holder.title.setText(R.string.tips_click_reload);
        mRotateAnimation.cancel();
        holder.image.clearAnimation();
        holder.image.setImageResource(R.drawable.ic_refresh_white);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                doMetricRequest(holder, metricItem);
            }
        });
    }

    /**
     * A material with no metrics or with either map missing is ignored, and the previous rows
     * stay. Otherwise the old rows are removed and the new ones inserted, each with a range
     * notification. A metric missing from a map gets a null name or unit.
     */
    public void setData(MaterialInfo materialInfo) {
        if (materialInfo == null
                || CollectionUtils.isEmpty(materialInfo.metrics)
                || materialInfo.metricUnitMap == null
                || materialInfo.metricNameMap == null) {
            return;
        }
        mMaterialInfo = materialInfo;
        if (CollectionUtils.isNotEmpty(mDataList)) {
            int previousSize = mDataList.size();
            mDataList.clear();
            notifyItemRangeRemoved(0, previousSize);
        }
        int len = materialInfo.metrics.size();
        for (int i = 0; i < len; i++) {
            MetricItem metricItem = new MetricItem();
            metricItem.category = mMaterialInfo.category;
            metricItem.metric = materialInfo.metrics.get(i);
            metricItem.metricName = materialInfo.metricNameMap.get(metricItem.metric);
            metricItem.metricUnit = materialInfo.metricUnitMap.get(metricItem.metric);
            mDataList.add(metricItem);
        }
        if (mDataList.size() > 0) {
            notifyItemRangeInserted(0, mDataList.size());
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mDataList) ? 0 : mDataList.size();
    }

    /**
     * Returns null for an empty list and for an out-of-range position, and logs only the
     * out-of-range case.
     */
    public MetricItem getItem(int pos) {
        MetricItem item = null;
        if (!CollectionUtils.isEmpty(mDataList)) {
            if (pos >= 0 && pos < mDataList.size()) {
                item = mDataList.get(pos);
            } else {
                Logger.error(TAG, "index out of range");
            }
        }
        return item;
    }

    /**
     * One row per metric code, carrying its display name and unit from the material's maps.
     */
    final class MetricItem {
        public String category;
        public String metric;
        public String metricName;
        public String metricUnit;
    }

    class BindHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView title;
        public TextView data;
        public ImageView image;

        public BindHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            data = (TextView) itemView.findViewById(R.id.data);
            image = (ImageView) itemView.findViewById(R.id.loading);
        }
    }

}

/*
 * Shows the RDS instances confirmed for renewal, each with a new expiry date computed from its
 * current expireTime plus the chosen period. getView reads billingCycle and period on every bind,
 * so setBillingCycle controls all rows. Until it is called, billingCycle is null and period is 0,
 * and the shown expiry is unchanged. Each row's OrderConfirmItemView fills its detail fields only
 * when it expands, through a listener set on each bind.
 */
package com.alibaba.aliyun.biz.products.rds;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.DBInstanceAttribute;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.widget.OrderConfirmItemView;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

import java.util.Calendar;

/**
 * RDS 续费订单确认列表 adapter
 *
 */

public class RdsOrderOkAdapter extends AliyunArrayListAdapter<DBInstanceAttribute> {
    public String sourceTag;
    /**
     * Only the exact string "Month" adds months; any other value, null included, adds years.
     */
    public String billingCycle;
    /**
     * The number of billing-cycle units added to the current expiry.
     */
    public int period;
    public LayoutInflater inflater;
    public Activity activity;

    public RdsOrderOkAdapter(Activity context, String sourceTag) {
        super(context);
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
        this.sourceTag = sourceTag;
    }

    /**
     * Formats the millis with DateUtil.getDate and inserts the result into the new-expire format
     * resource. getView colors the text from the prefix resource's length onward, so that format
     * must start with the prefix text for the color to begin at the date.
     */
    public String formatNewExpire(Long time) {
        String timeStr = DateUtil.getDate(time);
        String str = String.format(getActivity().getResources().getString(R.string.ecs_order_new_expire_format), timeStr);

        return str;
    }

    /**
     * Same as formatNewExpire, but uses the old-expire format resource.
     */
    public String formatOldExpire(Long time) {
        String timeStr = DateUtil.getDate(time);
        String str = String.format(getActivity().getResources().getString(R.string.ecs_order_old_expire_format), timeStr);

        return str;
    }

    /**
     * Both values are read only at bind time, so rows already on screen keep the old expiry until
     * they are bound again.
     */
    public void setBillingCycle(String billingCycle, int period) {
        this.billingCycle = billingCycle;
        this.period = period;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OkItemViewHolder okHolder;
        // Same recycling as the delete list: the holder is created once per inflated row and
        // stored as the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rds_order_list, null);
            okHolder = new OkItemViewHolder(convertView);
            convertView.setTag(okHolder);
        } else {
            okHolder = (OkItemViewHolder) convertView.getTag();
        }
        final DBInstanceAttribute entity = mList.get(position);

        // prepare data
        if (entity != null) {
            // prepare field
            String descTxt = TextUtils.isEmpty(entity.dbInstanceDescription) ? entity.dbInstanceId
                    : entity.dbInstanceDescription;
            // Falls back to the dbInstanceId when the description is null or empty.
            okHolder.confirmItemView.setNameText(descTxt);
            String versionTxt = entity.engine;
            okHolder.confirmItemView.setDescText(versionTxt);

            // 续费后的到期日期：当前到期日期加上续费时长
            Calendar calendar = Calendar.getInstance();
            // Calendar.add clamps the day to the target month's length, so an expiry on the 31st
            // plus one month into a 30-day month lands on the 30th.
            calendar.setTimeInMillis(TimeUtils.parseTimeHHMMSSToLong(entity.expireTime));
            if ("Month".equals(this.billingCycle)) {
                calendar.add(Calendar.MONTH, this.period);
            } else {
                calendar.add(Calendar.YEAR, this.period);
            }
            String newTime = formatNewExpire(calendar.getTimeInMillis());
            // Suppose the prefix has 5 characters and newTime has 15: characters 5 through 14, the
            // date part, get the text_subtle color and the prefix keeps the default color.
            int firstLen = getActivity().getResources().getString(R.string.ecs_order_new_expire_prefix).length();
            int totalLen = newTime.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(newTime);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.text_subtle)), firstLen, totalLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            okHolder.confirmItemView.setTimeText(ssb);
            // okHolder is not final, so this final copy lets the anonymous listener reach the
            // holder; entity is final for the same reason.
            final OkItemViewHolder captured = okHolder;
            okHolder.confirmItemView.setListener(new OrderConfirmItemView.ExpandCollapseListener(){
                @Override
                public void onClick(View v) {
                    // Detail fields are filled only while the expand button is visible, just
                    // before the animation plays; in the other state the toggle plays without
                    // rebinding.
                    if (captured.confirmItemView.getExpandBtn().getVisibility() == View.VISIBLE) {
                        captured.typeView.setText(entity.engine + " " + entity.engineVersion);
                        // An empty CPU value leaves the field blank; otherwise "4" becomes "4核".
                        captured.cpuView.setText(TextUtils.isEmpty(entity.dbInstanceCPU) ? "" :
                                String.format("%1$s核", entity.dbInstanceCPU));
                        // Memory and storage are formatted as whole numbers with units, so 2048
                        // becomes "2048MB".
                        captured.memoryView.setText(String.format("%1$dMB", entity.dbInstanceMemory));
                        captured.diskView.setText(String.format("%1$dGB", entity.dbInstanceStorage));
                        // Joining with "" turns the number into text, because setText with an int
                        // would be read as a string resource id.
                        captured.iopsView.setText("" + entity.maxIOPS);
                        captured.connectView.setText("" + entity.maxConnections);
                        captured.confirmItemView.playExpandAndCollapse();
                    } else {
                        captured.confirmItemView.playExpandAndCollapse();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the confirm item and the six detail text views that the expand listener fills.
     */
    public static class OkItemViewHolder {
        public OrderConfirmItemView confirmItemView;
        public TextView typeView;
        public TextView cpuView;
        public TextView memoryView;
        public TextView diskView;
        public TextView iopsView;
        public TextView connectView;


        public  OkItemViewHolder(View convertView) {
            confirmItemView = (OrderConfirmItemView) convertView.findViewById(R.id.confirmitem);
            typeView = (TextView) convertView.findViewById(R.id.type);
            cpuView = (TextView) convertView.findViewById(R.id.cpu);
            memoryView = (TextView) convertView.findViewById(R.id.memory);
            diskView = (TextView) convertView.findViewById(R.id.disk);
            iopsView = (TextView) convertView.findViewById(R.id.iops);
            connectView = (TextView) convertView.findViewById(R.id.connect);
        }
    }
}

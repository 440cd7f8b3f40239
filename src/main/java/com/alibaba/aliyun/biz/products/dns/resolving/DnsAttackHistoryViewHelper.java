/*
 * Builds a DNS protect-log table directly inside a given container, without an adapter. setList
 * clears the container, copies the logs and inserts an empty ProtectLog at index 0 as a
 * placeholder for the header. It then inflates one row per entry through getView. ItemHolder.bind
 * chooses the layout by position, not by content. Position 0 becomes a 28dp header with fixed
 * column titles and a subtle text color. Every other position becomes a 64dp data row showing the
 * formatted time, the action type and status, and the QPS.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainDnsProtectLogsResult;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class DnsAttackHistoryViewHelper {

    public LayoutInflater inflater;
    public List<DescribeDomainDnsProtectLogsResult.ProtectLog> logs = new ArrayList<>();
    public Activity activity;
    public ViewGroup container;

    public DnsAttackHistoryViewHelper(Activity activity, ViewGroup container) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.container = container;
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the default time zone, using a new
     * formatter on each call. If formatting throws, it falls back to the raw number as text.
     */
    public final String formatTimestamp(long timeStamp) {
        String tsStr = "";
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            tsStr = sdf.format(new Date(timeStamp));
        } catch (Exception e) {
            e.printStackTrace();
            tsStr = String.valueOf(timeStamp);
        }
        return tsStr;
    }

    /**
     * Inflates and binds the row view of a protect log.
     */
    public View getView(DescribeDomainDnsProtectLogsResult.ProtectLog protectLog, int position){
        // Each call inflates a new row and stores its holder as the view's tag, so the holder can
        // be retrieved from the view later.
        View convertView = inflater.inflate(R.layout.list_item_dns_attack, null);
        ItemHolder item = new ItemHolder(convertView);
        convertView.setTag(item);
        item.bind(protectLog, position);
        return convertView;
    }

    /**
     * The logs list and the container are both cleared even when the new list is null or empty,
     * which leaves no rows and no header. For two logs, three rows are added: the header and then
     * the two logs at positions 1 and 2.
     */
    public synchronized void setList(List<DescribeDomainDnsProtectLogsResult.ProtectLog> list){
        logs.clear();
        container.removeAllViews();
        if(CollectionUtils.isNotEmpty(list)){
            logs.addAll(list);
            // placeholder entry for the header row
            logs.add(0, new DescribeDomainDnsProtectLogsResult.ProtectLog());
            for(int index = 0; index < logs.size(); index++){
                View view = getView(logs.get(index), index);
                if(view != null){
                    container.addView(view);
                }
            }
        }
    }

    /**
     * Item ViewHolder for listItem.
     */
    public class ItemHolder {
        public TextView leftText;
        public TextView middleText;
        public TextView rightText;
        public View itemContainer;

        public ItemHolder(View view) {
            leftText = (TextView) view.findViewById(R.id.left);
            middleText = (TextView) view.findViewById(R.id.middle);
            rightText = (TextView) view.findViewById(R.id.right);
            itemContainer = view.findViewById(R.id.container);
        }

        /**
         * Position 0 is always rendered as the header, whatever protectLog holds, which is why
         * setList puts an empty placeholder there.
         */
        public void bind(final DescribeDomainDnsProtectLogsResult.ProtectLog protectLog, int position) {
            if(position == 0){
                ViewGroup.LayoutParams params = itemContainer.getLayoutParams();
                if(itemContainer != null){
                    params.height = UiKitUtils.dp2px(activity, 28f);
                    itemContainer.setLayoutParams(params);
                }
                leftText.setTextColor(ContextCompat.getColor(activity, R.color.text_subtle));
                middleText.setTextColor(ContextCompat.getColor(activity, R.color.text_subtle));
                rightText.setTextColor(ContextCompat.getColor(activity, R.color.text_subtle));
                leftText.setText("防护时间");
                middleText.setText("防护结果");
                rightText.setText("异常请求QPS");
            } else {
                ViewGroup.LayoutParams params = itemContainer.getLayoutParams();
                if(itemContainer != null){
                    params.height = UiKitUtils.dp2px(activity, 64f);
                    itemContainer.setLayoutParams(params);
                }
                leftText.setTextColor(ContextCompat.getColor(activity, R.color.text_subtlest));
                middleText.setTextColor(ContextCompat.getColor(activity, R.color.text_subtlest));
                rightText.setTextColor(ContextCompat.getColor(activity, R.color.text_subtlest));
                // A null log in a data row keeps the new row's colors and height but leaves its
                // text as inflated.
                if(protectLog != null){
                    leftText.setText(formatTimestamp(protectLog.ActionTimestamp));
                    // Type and status are joined with no separator.
                    middleText.setText(protectLog.ActionType+protectLog.ActionStatus);
                    rightText.setText(protectLog.Qps + " Q/s");
                }
            }
        }
    }
}

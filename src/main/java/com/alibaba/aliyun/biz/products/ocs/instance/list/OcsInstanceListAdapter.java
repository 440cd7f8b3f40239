/*
 * Binds OCS instance records to list rows. getView reuses a recycled row when one is offered,
 * reading its cached ViewHolder from the view tag, and otherwise inflates a new row and attaches a
 * holder. It then fills the title, an HTML status label, bandwidth and capacity, and a
 * creation-time line from the record at that position.
 */
package com.alibaba.aliyun.biz.products.ocs.instance.list;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ocs.response.DescribeInstancesResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.ResUtils;

public class OcsInstanceListAdapter extends AliyunArrayListAdapter<DescribeInstancesResult.OCSInstance> {

    private LayoutInflater mInflater;

    public OcsInstanceListAdapter(Activity activity) {
        super(activity);
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored as the row's tag on inflation, so recycled rows skip the
        // findViewById lookups.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ocs_plugings, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // mList is the adapter's backing list, filled by setList or setMoreList.
        DescribeInstancesResult.OCSInstance ocsInstance = mList.get(position);
        ResUtils.getInstance(mContext).drawable(Consts.getImgValue(ocsInstance.instanceStatus));
        // An empty instance name falls back to the instance id.
        viewHolder.titleView.setText(TextUtils.isEmpty(ocsInstance.instanceName) ? ocsInstance.instanceId : ocsInstance.instanceName);
        // The status string comes from Consts as HTML markup keyed by the "ocs" prefix and the
        // status. Html.fromHtml turns that markup into styled text.
        viewHolder.statusView.setText(Html.fromHtml(Consts.getColorValueWithPrefix("ocs", ocsInstance.instanceStatus)));
        viewHolder.bandwidthView.setText("带宽 " + ocsInstance.bandwidth);
        // The capacity text starts with a comma so it reads as a continuation of the bandwidth
        // text, giving the label "带宽 <bandwidth>, 容量 <capacity>".
        viewHolder.capacityView.setText(", 容量 " + ocsInstance.capacity);
        String createTime;
        // The creation time is formatted into a string resource. If that throws, the row shows the
        // fixed text "暂无创建时间" instead.
        try {
            createTime = getActivity().getString(R.string.ecs_instance_create_time_prefix, ocsInstance.creationTime);
        } catch (Exception e) {
            createTime = "暂无创建时间";
        }
        viewHolder.createTimeView.setText(createTime);

        return convertView;
    }

    static class ViewHolder {
        TextView titleView, statusView, bandwidthView, capacityView, createTimeView;
        RelativeLayout containerView;

        ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.title);
            statusView = (TextView) view.findViewById(R.id.status);
            bandwidthView = (TextView) view.findViewById(R.id.bandwidth);
            capacityView = (TextView) view.findViewById(R.id.capacity);
            createTimeView = (TextView) view.findViewById(R.id.createTime);
            containerView = (RelativeLayout) view.findViewById(R.id.pluginItemContainer);
        }
    }
}

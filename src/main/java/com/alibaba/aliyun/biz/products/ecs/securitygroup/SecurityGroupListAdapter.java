/*
 * Renders a list of security groups, one row per item, reusing row views through a ViewHolder kept
 * in the view's tag. On each bind, getView fills the row from the item and, if the item's instance
 * count is not yet loaded, calls loadInstanceCount. That method sends an asynchronous one-item
 * page request whose callback stores totalCount on the item and sets its loadInstance flag. The
 * callback writes to the row only if the holder still shows the same group id, because the row may
 * have been recycled meanwhile. The list's choice mode decides whether a row shows a checkbox or
 * the menu icon.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupsResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

public class SecurityGroupListAdapter extends AliyunArrayListAdapter<DescribeSecurityGroupsResult.SecurityGroup> {

    public LayoutInflater inflater;
    public AdapterListener listener;
    /**
     * Region id sent with every instance-count request.
     */
    public String region;

    public SecurityGroupListAdapter(Activity context, String region, AdapterListener listener) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.region = region;
    }

    /**
     * Besides the cached child views, the holder records the id of the group it currently shows,
     * which lets an async callback detect that its row was rebound to another item.
     */
    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView remarkView;
        public TextView instanceCountView;
        public TextView networkTypeView;
        public TextView networkNameView;
        public TextView createTimeView;
        public ImageView moreView;
        public String securityGroupId;
    }

    // adapter的点击事件
    public interface AdapterListener {
        /**
         * Receives the group that was bound to the row when getView last ran for it.
         */
        void showMenu(DescribeSecurityGroupsResult.SecurityGroup data);
    }

    /**
     * 异步加载安全组实例个数信息
     *
     * @param holder
     * @param securityGroup
     */
    public final void loadInstanceCount(final ViewHolder holder, final DescribeSecurityGroupsResult.SecurityGroup securityGroup) {
        // 根据安全组id获取安全组中的实例
        DescribeInstances describeInstances = new DescribeInstances();
        // The inner assignment sets regionId to the adapter's region first, and region is then
        // derived from that same value, so the two fields always agree.
        describeInstances.region = RegionUtil.getRegionByRegionId(describeInstances.regionId = (region));
        // A single page holding one instance is enough, since only totalCount from the response is
        // used.
        describeInstances.pageNumber = 1;
        describeInstances.pageSize = 1;
        describeInstances.securityGroupId = securityGroup.securityGroupId;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeInstances.product(), describeInstances.apiName(),
                describeInstances.regionId,
                describeInstances.buildJsonParams());

        Mercury.getInstance().fetchData(request,
                Conditions.make(true, true, true),
                new GenericsCallback<CommonOneConsoleResult<DescribeInstancesResult>>() {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeInstancesResult> responseBean) {
                        super.onSuccess(responseBean);
                        // The flag is set even when the response or its data is null, so getView
                        // stops requesting and formats whatever availableInstanceAmount already
                        // holds.
                        securityGroup.loadInstance = true;

                        if (responseBean != null && responseBean.data != null) {
                            securityGroup.availableInstanceAmount = responseBean.data.totalCount;

                            // If the holder now shows another group, the row is left alone; the
                            // stored count appears the next time getView binds this group.
                            if (securityGroup.securityGroupId.equalsIgnoreCase(holder.securityGroupId)) {
                                holder.instanceCountView.setText(String.format(mContext.getString(R.string.security_n_instance), securityGroup.availableInstanceAmount));
                            }
                        }
                    }
                });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are cached in the tag, while a recycled row
        // reuses the holder it already carries.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_security_group_list, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_textView);
            holder.remarkView = (TextView) convertView.findViewById(R.id.remark);
            holder.instanceCountView = (TextView) convertView.findViewById(R.id.instance_count_textView);
            holder.networkNameView = (TextView) convertView.findViewById(R.id.network_name_textView);
            holder.networkTypeView = (TextView) convertView.findViewById(R.id.network_type_textView);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.create_time_textView);
            holder.moreView = (ImageView) convertView.findViewById(R.id.more_imageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In multiple-choice mode the checkbox replaces the menu icon. The checked state is looked
        // up at position + 1, so adapter item 0 reads list item 1.
        if (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.moreView.setVisibility(View.GONE);
            holder.checkBox.setChecked(getListView().isItemChecked(position + 1));
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
        }

        final DescribeSecurityGroupsResult.SecurityGroup securityGroup = mList.get(position);
        if (securityGroup != null) {
            // The id is recorded before any request is sent, so the callback can compare against
            // it.
            holder.securityGroupId = securityGroup.securityGroupId;
            holder.nameView.setText(securityGroup.securityGroupName);
            if (!TextUtils.isEmpty(securityGroup.description)) {
                holder.remarkView.setText(securityGroup.description);
            } else {
                // The explicit clear stops a recycled row from keeping the previous group's
                // remark; the same holds for the count below.
                holder.remarkView.setText("");
            }
            if (securityGroup.loadInstance) {
                holder.instanceCountView.setText(String.format(
                        mContext.getString(R.string.security_n_instance),
                        securityGroup.availableInstanceAmount));
            } else {
                holder.instanceCountView.setText("");
            }
            holder.networkNameView.setText(securityGroup.vpcId);
            // creationTime is parsed to a long and then reformatted as a date string.
            holder.createTimeView.setText(DateUtil.formatAsY4m2d2(TimeUtils.parseTimeHHMMSSToLong(securityGroup.creationTime)));

            // The background is cast to GradientDrawable, so the layout must give this view a
            // drawable of that type. Its colour is then set per row: an empty vpcId selects the
            // classic-network label and colour, and any other value selects the exclusive-network
            // ones.
            GradientDrawable gd = (GradientDrawable) holder.networkTypeView.getBackground();
            if (TextUtils.isEmpty(securityGroup.vpcId)) {
                holder.networkTypeView.setText(mContext.getString(R.string.ecs_instance_classic_net));
                gd.setColor(ContextCompat.getColor(mContext, R.color.bg_primary));
            } else {
                holder.networkTypeView.setText(mContext.getString(R.string.ecs_instance_exclusive_net));
                gd.setColor(ContextCompat.getColor(mContext, R.color.bg_success));
            }


            // A fresh listener is attached on every bind, capturing this row's group and replacing
            // the one left from the row's previous item.
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.showMenu(securityGroup);
                    }
                }
            });

            // The flag only turns true when a response arrives, so rebinding the same group while
            // a request is still pending sends another request.
            if (securityGroup.loadInstance == false) {
                loadInstanceCount(holder, securityGroup);
            }

        }
        return convertView;
    }


    /**
     * Only requests sent after this call use the new region; groups already marked loaded keep
     * their counts.
     */
    public void setRegion(String region) {
        this.region = region;
    }
}

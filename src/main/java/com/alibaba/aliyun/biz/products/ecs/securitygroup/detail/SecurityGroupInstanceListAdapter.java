/*
 * Renders one list row for each instance attached to a security group: its name, a coloured
 * network-type badge, its public and private address lines, its region or zone, and a menu button.
 * getView reuses rows through a ViewHolder kept in the view tag, then fills the fields according
 * to whether the network type is "vpc" or "classic". A tap on the menu button hands that row's
 * instance to AdapterListener. showMore sets a flag that getView reads when a row is bound, so it
 * hides or shows the button on rows bound after the change.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.util.EcsConst;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class SecurityGroupInstanceListAdapter extends AliyunArrayListAdapter<InstanceAttributes> {

    /**
     * May be null, in which case taps on the menu button do nothing.
     */
    private AdapterListener listener;
    /**
     * Read only at bind time, so changing it through showMore takes effect as rows are next bound.
     */
    private boolean showMenuButton = true;

    /**
     * Receives the instance whose row's menu button was tapped.
     */
    public interface AdapterListener {
        void showMenu(InstanceAttributes instanceAttributes);
    }

    private LayoutInflater layoutInflater;

    public SecurityGroupInstanceListAdapter(Activity activity, AdapterListener listener) {
        super(activity);
        layoutInflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            // Inflated without a parent, then stored with its ViewHolder as the tag for reuse.
            view = layoutInflater.inflate(R.layout.item_security_group_instance_list, null);
            viewHolder = new ViewHolder();

            viewHolder.nameView = (TextView) view.findViewById(R.id.name_textView);
            viewHolder.typeView = (TextView) view.findViewById(R.id.type_textView);
            viewHolder.publicNetView = (TextView) view.findViewById(R.id.public_network_textView);
            viewHolder.divider = (ImageView) view.findViewById(R.id.divider);
            viewHolder.privateNetView = (TextView) view.findViewById(R.id.private_network_textView);
            viewHolder.regionView = (TextView) view.findViewById(R.id.region_textView);
            viewHolder.zoneView = (TextView) view.findViewById(R.id.available_area_textView);
            viewHolder.moreView = (ImageView) view.findViewById(R.id.more_imageView);
            view.setTag(viewHolder);
        } else {
            // Rows are recycled. Any view that a branch below leaves untouched keeps what an
            // earlier item set.
            viewHolder = (ViewHolder) view.getTag();
        }

        // A null entry skips all binding and returns the row as it stands.
        final InstanceAttributes instance = mList.get(i);
        if (instance != null) {
            viewHolder.nameView.setText(instance.instanceName);
            // The badge's background is cast to GradientDrawable so its colour can be set for each
            // network type.
            GradientDrawable drawable = (GradientDrawable) viewHolder.typeView.getBackground();
            // Types are matched ignoring case; a type that is neither "vpc" nor "classic" leaves
            // the badge, the address lines and the divider as they were.
            if ("vpc".equalsIgnoreCase(instance.instanceNetworkType)) {
                //专有网络实例
                viewHolder.typeView.setText(mContext.getString(R.string.ecs_instance_exclusive_net));
                drawable.setColor(ContextCompat.getColor(mContext, R.color.bg_success));
               // For VPC instances, the public line prefers the elastic IP, then the first public
               // IP, and is hidden when neither exists.
               if (null != instance.eipAddress && !TextUtils.isEmpty(instance.eipAddress.ipAddress)) {
                    viewHolder.publicNetView.setVisibility(View.VISIBLE);
                    viewHolder.divider.setVisibility(View.VISIBLE);
                    viewHolder.publicNetView.setText(mContext.getString(R.string.elasticity) +
                            instance.eipAddress.ipAddress);
                } else if (instance.publicIpAddress != null
                        && instance.publicIpAddress.ipAddress != null && instance.publicIpAddress.ipAddress.size() > 0) {
                    viewHolder.publicNetView.setVisibility(View.VISIBLE);
                    viewHolder.divider.setVisibility(View.VISIBLE);
                    viewHolder.publicNetView.setText(
                            mContext.getString(R.string.ecs_public_net) + instance.publicIpAddress.ipAddress.get(0));
                } else {
                    viewHolder.publicNetView.setVisibility(View.GONE);
                    viewHolder.divider.setVisibility(View.GONE);
                }
                // The divider ends up visible only when both the public and private lines have
                // text: a missing private address clears its line and hides the divider, even if
                // the public line just showed it.
                if (instance.vpcAttributes != null && instance.vpcAttributes.privateIpAddress != null
                        && instance.vpcAttributes.privateIpAddress.ipAddress != null
                        && instance.vpcAttributes.privateIpAddress.ipAddress.size() > 0) {
                    viewHolder.privateNetView.setText(mContext.getString(R.string._private) +
                            instance.vpcAttributes.privateIpAddress.ipAddress.get(0));
                } else {
                    viewHolder.privateNetView.setText("");
                    viewHolder.divider.setVisibility(View.GONE);
                }
            }
            // Classic instances have no elastic-IP check; their public line comes from
            // publicIpAddress and their private line from the first innerIpAddress.
            if ("classic".equalsIgnoreCase(instance.instanceNetworkType)) {
                //经典网络实例
                viewHolder.typeView.setText(mContext.getString(R.string.ecs_instance_classic_net));
                drawable.setColor(ContextCompat.getColor(mContext, R.color.bg_primary));
                if (instance.publicIpAddress != null && instance.publicIpAddress.ipAddress != null && instance.publicIpAddress.ipAddress.size() > 0) {
                    viewHolder.publicNetView.setVisibility(View.VISIBLE);
                    viewHolder.divider.setVisibility(View.VISIBLE);
                    viewHolder.publicNetView.setText(mContext.getString(R.string.ecs_public_net) + instance.publicIpAddress.ipAddress.get(0));
                } else {
                    viewHolder.publicNetView.setVisibility(View.GONE);
                    viewHolder.divider.setVisibility(View.GONE);
                }
                if (instance.innerIpAddress != null && instance.innerIpAddress.ipAddress != null && instance.innerIpAddress.ipAddress.size() > 0) {
                    viewHolder.privateNetView.setText(mContext.getString(R.string.ecs_inner_net) + instance.innerIpAddress.ipAddress.get(0));
                } else {
                    viewHolder.privateNetView.setText("");
                    viewHolder.divider.setVisibility(View.GONE);
                }

            }
            // With no zone, the region id goes through Consts.getNormalValue, or the line stays
            // blank if there is no region either; with a zone, EcsConst.getEcsZone formats the
            // region and zone together.
            if (TextUtils.isEmpty(instance.zoneId)) {
                viewHolder.regionView.setText(TextUtils.isEmpty(instance.regionId) ? "" : Consts.getNormalValue(instance.regionId));
            } else {
                viewHolder.regionView.setText(EcsConst.getEcsZone(getActivity(), instance.regionId, instance.zoneId));
            }
            if (showMenuButton) {
                viewHolder.moreView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.moreView.setVisibility(View.GONE);
            }
            // The listener is set again on every bind, so a tap on a recycled row reports the
            // instance bound now, not an earlier one.
            viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.showMenu(instance);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Only changes the flag; rows already on screen keep their menu button until they are bound
     * again.
     */
    public void showMore(boolean show) {
        showMenuButton = show;
    }

    /**
     * Caches each row's child views so that recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        public TextView nameView;
        public TextView typeView;
        public TextView publicNetView;
        public TextView privateNetView;
        public ImageView moreView;
        public TextView regionView;
        public TextView zoneView;
        public ImageView divider;
    }
}

/*
 * Binds a list of ECS instance records to list rows, reusing each row's views through a holder
 * stored as the view tag. For each row, getView fills in the name and status, picks one IP line by
 * network type, and shows an SSH badge when the SSH host service reports the instance's public or
 * elastic IP as connected. It also builds a colored billing line from the charge type and
 * timestamps. The more button passes the row's record to the AdapterListener given at
 * construction; in multiple-choice mode a checkbox replaces it, checked from the ListView's own
 * state.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.list;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.ssh.SshHostService;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.ResUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

/**
 * Adapter over InstanceAttributes; rows are read from the inherited mList and the inherited
 * ListView.
 */
public class EcsInstanceListAdapter extends AliyunArrayListAdapter<InstanceAttributes> {

    /**
     * The activity passed in, used to resolve the warning color for near-expiry prepaid rows.
     */
    public Activity activity;
    public LayoutInflater inflater;
    /**
     * Receives the row's record when its more button is tapped; may be null, in which case taps do
     * nothing.
     */
    public AdapterListener listener;

    /**
     * The inflater is created once here so that getView can inflate new rows without a context
     * lookup each time.
     */
    public EcsInstanceListAdapter(Activity context, AdapterListener listener) {
        super(context);
        this.activity = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the first public IP if the list has one, otherwise a non-empty elastic IP, otherwise
     * null. Example: an empty public list with EIP "x" returns "x". A null argument also yields
     * null.
     */
    public final String getPublicOrEipAddress(InstanceAttributes instanceAttributes) {
        if (instanceAttributes == null) {
            return null;
        }
        if (instanceAttributes.publicIpAddress != null && instanceAttributes.publicIpAddress.ipAddress != null && instanceAttributes.publicIpAddress.ipAddress.size() > 0) {
            return instanceAttributes.publicIpAddress.ipAddress.get(0);
        }
        if (instanceAttributes.eipAddress != null && instanceAttributes.eipAddress.ipAddress != null && !TextUtils.isEmpty(instanceAttributes.eipAddress.ipAddress)) {
            return instanceAttributes.eipAddress.ipAddress;
        }

        return null;
    }

    /**
     * Looks up SshHostService through ARouter on each call. It returns false while the service is
     * not started, and otherwise asks whether the host at the public or elastic address is
     * connected. That address may be null when the instance has neither.
     */
    public final boolean isSshConnected(InstanceAttributes instanceAttributes) {
        if (ARouter.getInstance().navigation(SshHostService.class).isServiceStart()) {
            return ARouter.getInstance().navigation(SshHostService.class).isHostConnected(getPublicOrEipAddress(instanceAttributes));
        } else {
            return false;
        }

    }


    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public LinearLayout container;
        public LinearLayout sshStatus;
        public CheckBox checkBox;
        // 名称
        public TextView name;
        // 状态
        public TextView status;
        public TextView engine;
        public TextView payWay;
        // 开通时间
        public TextView openingTime;
        // 网络类型
        public TextView networkType;

        public View moreView;
    }

    /**
     * Reuses convertView when given; otherwise it inflates a new row and stores a fresh holder as
     * its tag, which the else branch reads back on later calls.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View convertView = view;
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the row's layout params come from the list rather
            // than from the item layout's root.
            convertView = inflater.inflate(R.layout.item_ecs_plugings, null);
            holder = new ViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.con);
            holder.sshStatus = (LinearLayout) convertView.findViewById(R.id.ssh_status);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.networkType = (TextView) convertView.findViewById(R.id.network_type_textView);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.engine = (TextView) convertView.findViewById(R.id.engine);
            holder.payWay = (TextView) convertView.findViewById(R.id.payWay);
            holder.openingTime = (TextView) convertView.findViewById(R.id.openingTime);
            holder.moreView = convertView.findViewById(R.id.more_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null record returns the row as-is, so a recycled row keeps the previous item's
        // content.
        final InstanceAttributes attributes = mList.get(position);
        if (attributes == null) {
            return convertView;
        }
        ResUtils.getInstance(mContext)
                .drawable(Consts.getImgValue(attributes.status));
        // The name falls back to instanceId when instanceName is empty; if both are empty, the
        // recycled row's old name stays.
        if (!TextUtils.isEmpty(attributes.instanceName)) {
            holder.name.setText(attributes.instanceName);
        } else if (!TextUtils.isEmpty(attributes.instanceName)) {
            holder.name.setText(attributes.instanceName);
        } else if (!TextUtils.isEmpty(attributes.instanceId)) {
            holder.name.setText(attributes.instanceId);
        }
        // The status string from Consts is rendered as HTML, so any markup it contains styles the
        // text.
        holder.status.setText(Html.fromHtml(Consts.getColorValue(attributes.status)));

        String classicMessage = null;
        String vpcMessage = null;

        // Label for the network kind, shown in the payWay field; it stays empty for network types
        // other than vpc or classic.
        String instanceNetWorkString = "";
        // Shared by both network branches and used only to fill the chosen prefix format.
        String address = null;
        // The VPC branch also runs without vpcAttributes. networkType is only written for "vpc" and "classic",
        // so any other type keeps the recycled label.
        if ("vpc".equalsIgnoreCase(attributes.instanceNetworkType)) {
            instanceNetWorkString = mContext.getString(R.string.ecs_instance_exclusive_net);
            String vpcPrefix = null;

            // VPC主IP：公网IP > 弹性IP > VPC私网IP
            if (attributes.publicIpAddress != null
                    && attributes.publicIpAddress.ipAddress != null
                    && attributes.publicIpAddress.ipAddress.size() > 0) {
                // 公网IP
                vpcPrefix = mContext.getString(R.string.ecs_public_net_ip);
                address = attributes.publicIpAddress.ipAddress.get(0);
            } else if (attributes.eipAddress != null
                    && !TextUtils.isEmpty(attributes.eipAddress.ipAddress)) {
                // 弹性IP
                vpcPrefix = mContext.getString(R.string.ecs_elasticity_ip);
                address = attributes.eipAddress.ipAddress;
            } else if (attributes.vpcAttributes != null
                    && attributes.vpcAttributes.privateIpAddress != null
                    && attributes.vpcAttributes.privateIpAddress.ipAddress != null
                    && attributes.vpcAttributes.privateIpAddress.ipAddress.size() > 0
                    && !TextUtils.isEmpty(attributes.vpcAttributes.privateIpAddress.ipAddress.get(0))) {
                // VPC私网IP
                vpcPrefix = mContext.getString(R.string.ecs_private_net_ip);
                address = attributes.vpcAttributes.privateIpAddress.ipAddress.get(0);
            }
            // The prefix resources act as format patterns that take the address. No message is
            // built when no address source matched.
            if (vpcPrefix != null) {
                vpcMessage = String.format(vpcPrefix, address);
            }

            // VPC rows get the exclusive-network label on a green background.
            holder.networkType.setText(mContext.getString(R.string.ecs_instance_exclusive_net));
            holder.networkType.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
        }
        // Classic rows prefer a public IP over an inner IP and never look at elastic or VPC
        // private addresses.
        if ("classic".equalsIgnoreCase(attributes.instanceNetworkType)) {
            instanceNetWorkString = mContext.getString(R.string.ecs_instance_classic_net);

            String classPrefix = null;
            // 公共经典网IP > 内网经典网IP
            if (attributes.publicIpAddress != null
                    && attributes.publicIpAddress.ipAddress != null
                    && attributes.publicIpAddress.ipAddress.size() != 0) {
                // 公网IP
                classPrefix = mContext.getString(R.string.ecs_public_net_ip);
                address = attributes.publicIpAddress.ipAddress.get(0);
            } else if (attributes.innerIpAddress != null
                    && attributes.innerIpAddress.ipAddress != null
                    && attributes.innerIpAddress.ipAddress.size() > 0) {
                // 内网经典网IP
                classPrefix = mContext.getString(R.string.ecs_inner_net_ip);
                address = attributes.innerIpAddress.ipAddress.get(0);
            }
            if (classPrefix != null) {
                classicMessage = String.format(classPrefix, address);
            }

            // Classic rows get the classic-network label on a blue background.
            holder.networkType.setText(mContext.getString(R.string.ecs_instance_classic_net));
            holder.networkType.setBackgroundResource(R.drawable.bg_blue_600_full_round_2);
        }

        // At most one message can be set, since the network type matches only one branch. When
        // neither is set, the "no IP" text goes into vpcMessage, so ipMessage is never null.
        if (vpcMessage == null && classicMessage == null) {
            vpcMessage = mContext.getString(R.string.ecs_instance_has_not_ip);
        }
        String ipMessage = vpcMessage != null ? vpcMessage : classicMessage;

        holder.engine.setText(ipMessage);
        holder.payWay.setText(instanceNetWorkString);
        // Checked on every bind because the service's connection state can change between scrolls.
        if (isSshConnected(attributes)) {
            holder.sshStatus.setVisibility(View.VISIBLE);
        } else {
            holder.sshStatus.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and captures this row's final record, so a recycled
        // row never reports the item it showed before.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showActionSheet(attributes);
                }
            }
        });


        // An exception anywhere in this block is only logged. An example is toLowerCase on a null
        // instanceChargeType. The checkbox, the more view and the billing line then keep whatever
        // the recycled row held.
        try {
            long now = System.currentTimeMillis();

            // Formatted expiry date, used only by the prepaid "expires in N days" text.
            String expireTime = DateUtil.formatAsY4m2d2(TimeUtils.parseTimeHHMMToLong(attributes.expiredTime));

            // In multiple choice the checkbox replaces the more button, and its state is read from
            // the ListView at position + 1, one past this adapter position.
            if (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.moreView.setVisibility(View.GONE);
                holder.checkBox.setChecked(getListView().isItemChecked(position + 1));
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.VISIBLE);
            }

            // The billing line stays empty, and so hidden, for any charge type other than prepaid
            // or postpaid, and for prepaid rows with an empty status or an unparsable expiry time.
            String openingString = "";
            ForegroundColorSpan spannable = null;
            int spanStart = 0;
            int spanEnd = 0;


            switch (attributes.instanceChargeType.toLowerCase()) {
                case "prepaid": {//prepaid
                    if (!TextUtils.isEmpty(attributes.status)) {

                        Long exposeTime = TimeUtils.parseTimeHHMMToLong(attributes.expiredTime);
                        if (exposeTime != null) {
                            // Milliseconds in a day: 86,400,000.
                            long oneDay = 24 * 3600 * 1000;
                            if (exposeTime - now >= 0) {
                                // Whole days left, truncated. Expiry 36 hours away gives 1; 20
                                // hours away gives 0, which selects the "expires today" text.
                                long day = (exposeTime - now) / (24 * 60 * 60 * 1000);
                                if (day == 0) {
                                    String createTimeStr = DateUtil.formatAsY4m2d2(exposeTime);
                                    openingString = String.format(getActivity().getResources().getString(R.string.ecs_instance_expire_today_format), createTimeStr);
                                    // The color span starts after the prefix string's length, so
                                    // the prefix keeps the default color and the rest is colored.
                                    spanStart = getActivity().getResources().getString(R.string.ecs_instance_expire_prefix).length();
                                } else {
                                    openingString = String.format(getActivity().getResources().getString(R.string.ecs_instance_expire_format), expireTime, String.valueOf(day));
                                    spanStart = getActivity().getResources().getString(R.string.ecs_instance_expire_prefix).length();
                                }
                                spanEnd = openingString.length();
                                // Fifteen days or fewer left uses the warning color; anything more
                                // uses gray.
                                if (day <= 15) {
                                    spannable = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_warning));
                                } else {
                                    spannable = new ForegroundColorSpan(0xff999ba4);
                                }
                            } else if (now - exposeTime < 15 * oneDay) {
                                // Days left before the stop, counted against expiry plus 15 days
                                // and cut down by integer division. For example, 3.5 days after
                                // expiry gives (15 - 3.5) = 11.5, shown as 11, matching the stop date
                                // shown at expiry plus 15 days.
                                long day = (exposeTime + 15 * oneDay - now) / (24 * 60 * 60 * 1000);
                                String time = DateUtil.format2FullYear(exposeTime + 15 * oneDay);
                                // On the last day the whole string is gray from index 0, rather
                                // than red after the prefix.
                                if (day == 0) {
                                    openingString = String.format(getActivity().getResources().getString(R.string.ecs_instance_to_stop_today_format), DateUtil.formatAsY4m2d2(exposeTime + 15 * oneDay));
                                    spanStart = 0;

                                    spanEnd = openingString.length();
                                    spannable = new ForegroundColorSpan(0xff999ba4);
                                } else {
                                    openingString = String.format(getActivity().getResources().getString(R.string.ecs_instance_to_stop_format), time, String.valueOf(day));
                                    spanStart = getActivity().getResources().getString(R.string.ecs_instance_stopped_prefix).length();
                                    spanEnd = openingString.length();
                                    spannable = new ForegroundColorSpan(0xfff44336);
                                }
                            } else {
                                // Expired 15 or more days ago: the line shows the stop date in red
                                // after the stopped prefix.
                                String time = DateUtil.format2FullYear(exposeTime + 15 * oneDay);
                                openingString = String.format(getActivity().getResources().getString(R.string.ecs_instance_stopped_format), time);
                                spanStart = getActivity().getResources().getString(R.string.ecs_instance_stopped_prefix).length();
                                spanEnd = openingString.length();
                                spannable = new ForegroundColorSpan(0xfff44336);
                            }
                        }
                    }

                    break;
                } case "postpaid": {//postpaid
                    // A postpaid row shows its auto-release date when that time parses; otherwise
                    // it shows the creation date.
                    Long postPaidTime = TimeUtils.parseTimeHHMMToLong(attributes.autoReleaseTime);
                    if (postPaidTime == null) {
                        Long creationTime = TimeUtils.parseTimeHHMMToLong(attributes.creationTime);
                        String openingTime = DateUtil.formatAsY4m2d2(creationTime);
                        openingString = String.format(getActivity().getResources().getString(R.string.ecs_instance_create_format), openingTime);
                        spanStart = getActivity().getResources().getString(R.string.ecs_instance_create_prefix).length();

                    } else {
                        String openingTime = DateUtil.formatAsY4m2d2(postPaidTime);
                        openingString = String.format(mContext.getString(R.string.ecs_auto_release_time), openingTime);
                        // A fixed offset of 9 characters, not a prefix length, so the gray span
                        // starts at the tenth character of the formatted release text.
                        spanStart = 9;
                    }
                    spanEnd = openingString.length();
                    spannable = new ForegroundColorSpan(0xff999ba4);
                    break;
                }
            }
            // Each branch that produces text also sets a span, so the span passed below is
            // non-null whenever the line is shown.
            if (TextUtils.isEmpty(openingString)) {
                holder.openingTime.setVisibility(View.GONE);
            } else {
                holder.openingTime.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = new SpannableStringBuilder(openingString);
                // SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end join the colored run,
                // while text inserted at spanStart does not.
                builder.setSpan(spannable, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.openingTime.setText(builder);
            }
        } catch (Exception e) {
            // Only the exception message is logged under the "aliyun.app" tag; the row is still
            // returned.
            Logger.debug("aliyun.app", e.getMessage());
        }
        return convertView;
    }

    /**
     * Callback from a row's more button, handing over that row's instance record.
     */
    public interface AdapterListener {
        void showActionSheet(InstanceAttributes attributes);
    }
}

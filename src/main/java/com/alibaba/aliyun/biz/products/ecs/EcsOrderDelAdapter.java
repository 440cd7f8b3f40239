/*
 * Lists ECS instances that have unpaid renewal orders. Each row shows a name, one address line and
 * a colored expiry line. Each row's button opens a one-item action sheet. Picking that item sends
 * a delete request for the row's order through Mercury. When the server confirms the delete, a
 * "del_unpay_ecs" message goes out on the Bus so that other screens can react. Otherwise a failure
 * toast is shown. Every Activity this class needs comes from the adapter's mContext through the
 * static helpers at the end.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DelUnpayOrder;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class EcsOrderDelAdapter extends AliyunArrayListAdapter<EcsListConfirmOrderActivity.EcsItemWrapper> {
    public LayoutInflater inflater;
    /**
     * The param argument is stored as given in sourceTag.
     */
    public EcsOrderDelAdapter(Activity context, String param) {
        super(context);
        inflater = LayoutInflater.from(context);
        sourceTag = param;
    }

    public String sourceTag;

    /**
     * The callback receives mContext and a loading message. onSuccess separates three cases: the
     * server confirmed the delete, the server answered false, or no result came back.
     */
    public void deleteUnpayOrder(List<String> orderId){
        Mercury.getInstance().fetchData(new DelUnpayOrder(orderId), new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(mContext, "", mContext.getString(R.string.order_deletingr)) {
            @Override
            public void onException(HandlerException e) {
                // The base callback handles the error first, and then the failure is counted.
                super.onException(e);
                TrackUtils.count("ECS", "ImportantAddr", "DelReOrderFail", TrackUtils.Channal.AppMonitor);
            }

            @Override
            public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                super.onSuccess(result);
                if (result != null && result.result != null) {
                    // Only a true booleanValue counts as deleted. Listeners get the message with a
                    // null payload.
                    if (result.result.booleanValue) {
                        Bus.getInstance().send(getSendActivity(EcsOrderDelAdapter.this),new Message("del_unpay_ecs", null));
                    } else {

                        AliyunUI.showNewToast(getSuccessToastActivity(EcsOrderDelAdapter.this).getString(R.string.dns_delete_fail), 2);
                        TrackUtils.count("ECS", "ImportantAddr", "DelReOrderSucc", TrackUtils.Channal.AppMonitor);
                    }
                } else {
                    // A null response or a null result body is treated as a failed delete.
                    AliyunUI.showNewToast(getFailToastActivity(EcsOrderDelAdapter.this).getString(R.string.dns_delete_fail), 2);
                    TrackUtils.count("ECS", "ImportantAddr", "DelReOrderFail", TrackUtils.Channal.AppMonitor);
                }
            }
        });
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EcsListConfirmOrderActivity.EcsItemWrapper wrapper;
        ItemViewHolder holder;
        View view;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_ecs_del, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }
        wrapper = this.mList.get(position);
        // The instance name is preferred. If it is missing, the order's instance id is shown
        // instead, which reads del when vo is null.
        if (wrapper.vo!=null&&!TextUtils.isEmpty(wrapper.vo.instanceName)) {
            holder.nameView.setText(wrapper.vo.instanceName);
        } else if (!TextUtils.isEmpty(wrapper.del.instanceId)){
            holder.nameView.setText(wrapper.del.instanceId);
        }

        String addrText = null;

        // For VPC instances the order is public IP, then elastic IP, then VPC private IP. In each
        // case only the first address of a list is used.
        if (wrapper.vo != null && "vpc".equalsIgnoreCase(wrapper.vo.instanceNetworkType)) {
            if (wrapper.vo.vpcAttributes != null) {
                if (wrapper.vo.publicIpAddress != null
                        && wrapper.vo.publicIpAddress.ipAddress != null
                        && wrapper.vo.publicIpAddress.ipAddress.size() > 0) {
                    addrText = String.format(mContext.getString(R.string.ecs_ip_public_net),
                            wrapper.vo.publicIpAddress.ipAddress.get(0));
                } else if (wrapper.vo.eipAddress != null
                        && !TextUtils.isEmpty(wrapper.vo.eipAddress.ipAddress)) {
                    addrText = String.format(mContext.getString(R.string.ecs_ip_elasticity),
                            wrapper.vo.eipAddress.ipAddress);
                } else if (wrapper.vo.vpcAttributes != null
                        && wrapper.vo.vpcAttributes.privateIpAddress != null
                        && wrapper.vo.vpcAttributes.privateIpAddress.ipAddress != null
                        && wrapper.vo.vpcAttributes.privateIpAddress.ipAddress.size() > 0) {
                    addrText = String.format(mContext.getString(R.string.ecs_ip_private_net),
                            wrapper.vo.vpcAttributes.privateIpAddress.ipAddress.get(0));
                }
            }
        }

        // For classic network instances the public IP comes first, then the inner IP.
        if (wrapper.vo != null && "classic".equalsIgnoreCase(wrapper.vo.instanceNetworkType)) {
            if (wrapper.vo.publicIpAddress != null
                    && wrapper.vo.publicIpAddress.ipAddress != null
                    && wrapper.vo.publicIpAddress.ipAddress.size() != 0) {
                addrText = String.format(mContext.getString(R.string.ecs_ip_public_net),
                        wrapper.vo.publicIpAddress.ipAddress.get(0));
            } else if (wrapper.vo.innerIpAddress != null
                    && wrapper.vo.innerIpAddress.ipAddress != null
                    && wrapper.vo.innerIpAddress.ipAddress.size() > 0) {
                addrText = String.format(mContext.getString(R.string.ecs_ip_inner_net),
                        wrapper.vo.innerIpAddress.ipAddress.get(0));
            }
        }

        // This covers other network types, a null vo, and instances with no address.
        if (addrText == null) {
            addrText = mContext.getString(R.string.ecs_instance_has_not_ip);
        }
        holder.addressView.setText(addrText);

        // This is computed outside the try block and is null when vo is null. The grace-period
        // branch below overwrites it with the stop date.
        String endTimeHMS = wrapper.vo == null ? null : DateUtil.format2FullYear(TimeUtils.parseTimeHHMMToLong(wrapper.vo.expiredTime));
        // Any parsing or null error is only logged, and the expire view is left empty.
        holder.expireDateView.setText("");
        try {
            long curTime = System.currentTimeMillis();
            SpannableStringBuilder ssb = null;
            // expiredDateView
            if ("prepaid".equals(wrapper.vo.instanceChargeType.toLowerCase())) {

                long endTime = TimeUtils.parseTimeHHMMToLong(wrapper.vo.expiredTime);
                // 运行中
                if (endTime >= curTime) { // 未到期
                    // Whole days are rounded down. For example, 30 hours left gives 1; under 24
                    // hours gives 0, which switches to the "today" wording with a date instead of
                    // a day count.
                    long lastDays = (endTime - curTime) / 86400000L;
                    if (lastDays == 0) {
                        ssb = buildExpireSpan(String.format(getActivity().getResources().getString(R.string.ecs_instance_expire_today_format),
                                DateUtil.formatAsY4m2d2(TimeUtils.parseTimeHHMMToLong(wrapper.vo.expiredTime))), R.string.ecs_instance_expire_prefix);
                    } else {
                        ssb = buildExpireSpan(String.format(getActivity().getResources().getString(R.string.ecs_instance_expire_format), endTimeHMS, String.valueOf(lastDays)), R.string.ecs_instance_expire_prefix);
                    }
                } else if ((curTime - endTime) < 604800000L) { // 已到期，在7天之内 设置到期时间为7天之后
                    // Counts against expiry plus 7 days. For example, expired 2.5 days ago gives
                    // (7 − 2.5) = 4.5, so 4.
                    long lastDays = (endTime + 604800000L - curTime) / 86400000L;
                    // endTime is moved to the stop date so that both the "today" date and the full
                    // date show the stop time, not the expiry.
                    endTime += 604800000L;
                    endTimeHMS = DateUtil.format2FullYear(endTime);
                    if (lastDays == 0) {
                        ssb = buildExpireSpan(String.format(getActivity().getResources().getString(R.string.ecs_instance_to_stop_today_format),
                                DateUtil.formatAsY4m2d2(endTime)), R.string.ecs_instance_to_stop_prefix);
                    } else {
                        ssb = buildExpireSpan(String.format(getActivity().getResources().getString(R.string.ecs_instance_to_stop_format), endTimeHMS, String.valueOf(lastDays)), R.string.ecs_instance_to_stop_prefix);
                    }
                } else {
                    // If the instance expired more than 7 days ago, the line shows the stopped
                    // wording with expiry plus 7 days.
                    ssb = buildExpireSpan(String.format(getActivity().getResources().getString(R.string.ecs_instance_stopped_format),
                            DateUtil.format2FullYear(endTime + 604800000L)), R.string.ecs_instance_stopped_prefix);
                }
            }
            holder.expireDateView.setText(ssb);
        } catch (Exception e) {
            Logger.debug("aliyun.app", e.getMessage());
        }
        // The listener is replaced on every bind. It captures this row's final wrapper, so a
        // recycled view deletes the order of the row it now shows.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliyunUI.makeActionSheet(getRenewActivity(EcsOrderDelAdapter.this),getTipActivity(EcsOrderDelAdapter.this).getString(R.string.ecs_instance_renew_order_tip),
                        new ArrayList<String>(){{
                            add(getPayActivity(EcsOrderDelAdapter.this).getString(R.string.dns_join_pay));
                        }}, new UIActionSheet.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The request takes a list, so the single order id is wrapped in a
                                // one-element list.
                                List<String> orderListId = new ArrayList<>(1);
                                orderListId.add(wrapper.del.orderId);

                                deleteUnpayOrder(orderListId);
                                TrackUtils.count("Renew", "AddPay");
                            }
                        }).showMenu();
            }
        });




            // The category header appears only above the first row.
            if (position == 0){
                holder.category.setVisibility(View.VISIBLE);
            }else{
                holder.category.setVisibility(View.GONE);
            }
        return convertView;
    }
    /**
     * 将前缀之后的文字标为次要颜色
     */
    public final SpannableStringBuilder buildExpireSpan(String time, int id) {
        SpannableStringBuilder ssb;
        int prefixLen = getActivity().getResources().getString(id).length();
        int color = ContextCompat.getColor(getActivity(),
                R.color.text_subtle);
        int totalLen = time.length();
        ssb = new SpannableStringBuilder(time);
        ssb.setSpan(new ForegroundColorSpan(color),
                prefixLen, totalLen,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }
    /**
     * Caches the item_ecs_del child views once per inflated row.
     */
    public static class ItemViewHolder {
        public TextView category;
        public TextView nameView;
        public TextView addressView;
        public TextView expireDateView;
        public Button actionButton;

        public ItemViewHolder(View view) {
            category = (TextView) view.findViewById(R.id.category);
            nameView = (TextView) view.findViewById(R.id.name);
            addressView = (TextView) view.findViewById(R.id.address);
            expireDateView = (TextView) view.findViewById(R.id.expireDate);
            actionButton = (Button) view.findViewById(R.id.button1);
        }
    }
    /**
     * This and the helpers below all return the same mContext. They serve as the Activity for the
     * action sheet, its strings, the Bus sender and the toasts.
     */
    public static Activity getRenewActivity(EcsOrderDelAdapter activity){
        return activity.mContext;
    }
    public static Activity getTipActivity(EcsOrderDelAdapter activity){
        return activity.mContext;
    }
    public static Activity getPayActivity(EcsOrderDelAdapter activity){
        return activity.mContext;
    }
    public static Activity getSendActivity(EcsOrderDelAdapter activity){
        return activity.mContext;
    }
    public static Activity getSuccessToastActivity(EcsOrderDelAdapter activity){
        return activity.mContext;
    }
    public static Activity getFailToastActivity(EcsOrderDelAdapter activity){
        return activity.mContext;
    }
}

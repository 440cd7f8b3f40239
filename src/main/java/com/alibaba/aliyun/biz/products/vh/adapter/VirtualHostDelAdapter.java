/*
 * Shows one list row for each host that has an unpaid order, with host name, domain, an optional
 * expiry date and a delete control. The first row also shows a description header. Tapping the
 * delete control opens an action sheet whose single option calls deleteUnpayOrder with that row's
 * host name and sale id. A confirmed deletion is reported only by posting a
 * "del_unpay_virtual_host" bus message. A failed one shows a toast and writes a log entry.
 */
package com.alibaba.aliyun.biz.products.vh.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.vh.OrderParamsVO;
import com.alibaba.aliyun.biz.products.vh.VirtualHostConfirmOrderActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request.DelUnpayOrder;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from the inherited mList. Each non-null wrapper must carry a vo, because getView reads
 * its fields without checking it.
 */
public class VirtualHostDelAdapter extends AliyunArrayListAdapter<VirtualHostConfirmOrderActivity.VirtualHostItemWrapper> {
    public ArrayList<OrderParamsVO> orderParams;
    public LayoutInflater inflater;

    public VirtualHostDelAdapter(final Activity context) {
        super(context);
        // The inflater is looked up once from the activity and reused for every new row view that
        // getView creates.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VirtualHostConfirmOrderActivity.VirtualHostItemWrapper wrapper;
        final DelViewHolder viewHolder;
        // A view is inflated only when the list has no recycled view to give. The TextViews are
        // cached in the view's tag, so a recycled row skips findViewById and reuses the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_virtual_host_del, null);
            viewHolder = new DelViewHolder();
            viewHolder.descInfoView = (TextView) convertView.findViewById(R.id.descInfo);
            viewHolder.hostNameView = (TextView) convertView.findViewById(R.id.hostName);
            viewHolder.domainNameView = (TextView) convertView.findViewById(R.id.domainName);
            viewHolder.expireDateView = (TextView) convertView.findViewById(R.id.expireDate);
            viewHolder.delUnpayView = (TextView) convertView.findViewById(R.id.delUnpay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DelViewHolder) convertView.getTag();
        }
        // Both branches set the visibility because a recycled view may have been row 0 before.
        // Leaving either branch out would show or hide the header on the wrong rows.
        if (position == 0) {
            viewHolder.descInfoView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.descInfoView.setVisibility(View.GONE);
        }
        wrapper = mList.get(position);
        if (wrapper != null) {
            // A null or empty expireTime hides the date view. Otherwise the string is parsed as a
            // long, formatted by DateUtil, and put into the domain_expire_date_format2 resource
            // pattern.
            if (!TextUtils.isEmpty(wrapper.vo.expireTime)) {
                viewHolder.expireDateView.setVisibility(View.VISIBLE);
                long expire = Long.parseLong(wrapper.vo.expireTime);
                String expireDate = getActivity().getResources().getString(R.string.domain_expire_date_format2);
                String dateFormat = String.format(expireDate, DateUtil.formatAsY4m2d2(expire));
                viewHolder.expireDateView.setText(dateFormat);
            } else {
                viewHolder.expireDateView.setVisibility(View.GONE);
            }
            viewHolder.hostNameView.setText(wrapper.vo.hostName);
            viewHolder.domainNameView.setText(wrapper.vo.domainName);
            // The listener is set again on every bind. A recycled button then acts on the wrapper
            // captured for the current position, not on the row it showed before.
            viewHolder.delUnpayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet has exactly one option, so onItemClick ignores the index it
                    // receives and always deletes.
                    AliyunUI.makeActionSheet(mContext,
                            mContext.getString(R.string.ecs_virtual_host_order_tip),
                            new ArrayList<String>() {{
                                add(mContext.getString(R.string.dns_join_pay));
                            }}, new UIActionSheet.MenuItemClickListener() {
                                @Override
                                public void onItemClick(int i) {
                                    // The request takes a list of sale ids, so the single id is
                                    // wrapped in a one-element list.
                                    List<String> saleIds = new ArrayList<>(1);
                                    saleIds.add(wrapper.vo.saleId);
                                    deleteUnpayOrder(wrapper.vo.hostName, saleIds);
                                }
                            }).showMenu();
                }
            });
        }
        return convertView;
    }


    /**
     * Sends a DelUnpayOrder request for the host and sale ids through fetchData. DefaultCallback
     * is given the context and the order_deleting text for its progress display. The outcome is
     * only signalled: the adapter never removes the row from mList itself.
     */
    public void deleteUnpayOrder(String hostName, List<String> saleIds) {
        Mercury.getInstance().fetchData(new DelUnpayOrder(hostName, saleIds),
                Conditions.make(false, false, true),
                new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(mContext, "",
                        mContext.getString(R.string.order_deleting)) {
                    @Override
                    public void onException(HandlerException e) {
                        // The base handler runs first, then a failure is logged under the "Host"
                        // tag.
                        super.onException(e);
                        Logger.error("Host", "DelReOrderFail");
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> commonMobileResult) {
                        // There are three outcomes. A true result posts the bus message. A false
                        // result and a missing result both end in the same toast and log entry.
                        super.onSuccess(commonMobileResult);
                        if (commonMobileResult != null && commonMobileResult.result != null) {
                            // Only booleanValue == true counts as deleted. The message carries no
                            // payload, so receivers must refresh on their own terms.
                            if (commonMobileResult.result.booleanValue) {
                                // 把删除的订单通知回去
                                Bus.getInstance().send(mContext, new Message("del_unpay_virtual_host", null));
                            } else {
                                AliyunUI.showNewToast(mContext.getString(R.string.dns_delete_fail), 2);
                                Logger.error("Host", "DelReOrderFail");
                            }
                        } else {
                            // A null response or a null result is treated exactly like a false
                            // result.
                            AliyunUI.showNewToast(mContext.getString(R.string.dns_delete_fail), 2);
                            Logger.error("Host", "DelReOrderFail");
                        }
                    }
                });
    }

    /**
     * The constructor is private, so only code inside VirtualHostDelAdapter can create a holder,
     * as getView does for each newly inflated row.
     */
    public static class DelViewHolder {
        public TextView expireDateView;
        public TextView hostNameView;
        public TextView domainNameView;
        public TextView descInfoView;
        public TextView delUnpayView;

        private DelViewHolder() {}
    }
}

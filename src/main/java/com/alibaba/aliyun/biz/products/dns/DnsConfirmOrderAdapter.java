/*
 * Adapter for the order-confirmation list of DNS instances, choosing one of two row layouts by
 * each entry's status. Status 1 rows show price, discount and new expiry time. Status 2 rows show
 * a delete button; its click opens an action sheet (OrderDeleteClickListener, OrderMenuItems,
 * OrderMenuClickListener), which calls back into deleteUnpaidOrder. When the server confirms the
 * deletion, the host is told through OrderListener so it can update the data. The host activity
 * can also read aggregate figures from getCanOrderDataSize and getTotalOfferMoney.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.content.Context;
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
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DeleteUnpaidOrder;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.OrderConfirmItemView;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.DateUtil;

import org.apache.commons.collections4.CollectionUtils;

public class DnsConfirmOrderAdapter extends AliyunArrayListAdapter<DnsConfirmOrderActivity.ItemWrapper> {

    public LayoutInflater inflater;
    /**
     * Host callback; may be null, in which case a confirmed deletion updates nothing.
     */
    public OrderListener listener;

    public DnsConfirmOrderAdapter(Activity activity, OrderListener listener) {
        super(activity);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    // Accessors used by the click listener classes of this adapter
    public static Activity getActionSheetContext(DnsConfirmOrderAdapter adapter) {
        return adapter.mContext;
    }

    public static Activity getTipContext(DnsConfirmOrderAdapter adapter) {
        return adapter.mContext;
    }

    public static Activity getHostActivity(DnsConfirmOrderAdapter adapter) {
        return adapter.mContext;
    }

    public static OrderListener getOrderListener(DnsConfirmOrderAdapter adapter) {
        return adapter.listener;
    }

    public static Activity getToastActivity(DnsConfirmOrderAdapter adapter) {
        return adapter.mContext;
    }

    /**
     * Counts entries whose status is 1, the rows drawn with the orderable layout. For example,
     * statuses [1, 2, 1] give 2, and a null or empty list gives 0.
     */
    public int getCanOrderDataSize() {
        if (CollectionUtils.isEmpty(mList)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).entity.status == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * 删除未支付订单
     */
    public void deleteUnpaidOrder(final String instanceId, long orderId) {
        Mercury.getInstance().fetchData(new DeleteUnpaidOrder(orderId),
                Conditions.make(false, false, false), new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(mContext, "", mContext.getString(R.string.order_deleting)) {
                    @Override
                    public void onException(HandlerException ex) {
                        super.onException(ex);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.result != null && result.result.booleanValue) {
                            if (listener != null) {
                                listener.deleteUnpay(instanceId);
                            }
                        } else {
                            AliyunUI.showNewToast(DnsConfirmOrderAdapter.getToastActivity(DnsConfirmOrderAdapter.this).getString(R.string.dns_delete_fail), 2);
                        }
                    }
                });
    }

    /**
     * Adds up the per-item discount, originPrice minus tradePrice rounded to two decimals,
     * counting only items whose original price is higher. For example, origin "10.00"/trade "8.50"
     * plus origin "5"/trade "5" gives 1.5 + 0, which is returned as "1.50". A null or empty list
     * returns "-1.00". All items are summed whatever their status, and both prices must parse as
     * doubles.
     */
    public String getTotalOfferMoney() {
        if (mList != null && mList.size() > 0) {
            double sumOfferMoneyDouble = 0;
            double payMoney;
            double oriMoney;
            double offMoney;
            for (DnsConfirmOrderActivity.ItemWrapper item : mList) {
                payMoney = Double.valueOf(item.entity.tradePrice);
                oriMoney = Double.valueOf(item.entity.originPrice);
                if (oriMoney > payMoney) {
                    offMoney = Math.round((oriMoney - payMoney) * 100) / 100.0;
                    sumOfferMoneyDouble += offMoney;
                }
            }
            return String.format("%.2f", sumOfferMoneyDouble);//保留俩位小数
        }
        return "-1.00";
    }


    /**
     * Inflates a new view on every call, with no reuse of convertView. A status 1 entry gets the
     * order layout and a status 2 entry gets the delete layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DnsConfirmOrderActivity.ItemWrapper wrapper = mList.get(position);
        View view = null;
        if (wrapper != null && wrapper.entity != null) {
            OrderItemHolder holder;
            DeleteOrderItemHolder deleteHolder;
            if (wrapper.entity.status == 1) {
                view = inflater.inflate(R.layout.item_dns_order_ok, null);
                holder = new OrderItemHolder(view);
                holder.orderItemView.setNameText(wrapper.entity.instanceId);
                if (!TextUtils.isEmpty(wrapper.domainName)) {//绑定域名信息
                    holder.orderItemView.setDescText(mContext.getString(R.string.dns_bind_domain, wrapper.domainName));
                } else {
                    holder.orderItemView.setDescText(mContext.getString(R.string.dns_no_bind_domain));
                }

                //订购后过期时间显示
                if (wrapper.newExpireTime > 0) {
                    try {
                        String dateStr = getActivity().getResources().getString(R.string.ecs_order_new_expire_prefix) + DateUtil.getDate(wrapper.newExpireTime);
                        int start = getActivity().getResources().getString(R.string.ecs_order_new_expire_prefix).length();
                        int end = dateStr.length();
                        SpannableStringBuilder style = new SpannableStringBuilder(dateStr);
                        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.text_subtle)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.orderItemView.setTimeText(style);
                    } catch (Exception e) {
                        // do nothing
                    }
                } else {
                    holder.orderItemView.setTimeText("");
                }

                double tradePrice = Double.valueOf(wrapper.entity.tradePrice);
                double originPrice = Double.valueOf(wrapper.entity.originPrice);
                // Rounds to cents before display, so 8.456 shows as 8.46.
                holder.orderItemView.setPriceText(Math.round(tradePrice * 100) / 100.0);

                // The discount view is set only when there is a positive difference between the
                // two prices.
                if (originPrice > tradePrice) {
                    double offerPrice = Math.round((originPrice - tradePrice) * 100) / 100.0;
                    holder.orderItemView.setOfferPriceTV(offerPrice);
                }
            } else if (wrapper.entity.status == 2) {
                view = inflater.inflate(R.layout.item_dns_order_del, null);
                deleteHolder = new DeleteOrderItemHolder(view);
                deleteHolder.instanceIdView.setText(wrapper.entity.instanceId);
                if (!TextUtils.isEmpty(wrapper.domainName)) {
                    deleteHolder.domainNameView.setText(mContext.getString(R.string.dns_bind_domain, wrapper.domainName));
                } else {
                    deleteHolder.domainNameView.setText(mContext.getString(R.string.dns_no_bind_domain));
                }
                // Each bind creates a listener tied to this row's wrapper, so a tap acts on the
                // entry shown.
                deleteHolder.deleteButton.setOnClickListener(new OrderDeleteClickListener(this, wrapper));
            }
        }
        return view;
    }


    public static class OrderItemHolder {
        public OrderConfirmItemView orderItemView;

        public OrderItemHolder(View view) {
            orderItemView = (OrderConfirmItemView) view.findViewById(R.id.confirmitem);
        }
    }

    public static class DeleteOrderItemHolder {
        public TextView instanceIdView;
        public TextView domainNameView;
        public TextView expireDateView;
        public TextView deleteButton;

        public DeleteOrderItemHolder(View view) {
            instanceIdView = (TextView) view.findViewById(R.id.instanceId);
            domainNameView = (TextView) view.findViewById(R.id.domainName);
            expireDateView = (TextView) view.findViewById(R.id.expireDate);
            deleteButton = (TextView) view.findViewById(R.id.delUnpay);
        }
    }

    /**
     * Implemented by the host and called only after the server reports the unpaid order deleted.
     */
    public interface OrderListener {
        void deleteUnpay(String instanceId);
    }
}

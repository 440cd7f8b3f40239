/*
 * Binds the rows of an order confirmation list for renewals. Each row shows product name, domain,
 * price, any discount, a new expiry date, and a period picker. The new expiry is the current
 * expiry plus the selected number of months. Changing the picker calls fetchRenewStrategy; the
 * reply updates money, period and originMoney on the wrapper with the same host name, redraws the
 * list and passes the first strategy to the callback. A long press offers deletion: the wrapper is
 * removed and "del_virtual_host_order_item" is posted with the host name and sale id. The two
 * total methods sum over mList for the order summary.
 */
package com.alibaba.aliyun.biz.products.vh.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.vh.VirtualHostConfirmOrderActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request.GetStrategy;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.response.GetStrategyResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAddSubWidgetWithList;
import com.alibaba.aliyun.widget.OrderConfirmItemView;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirtualHostOKAdapter extends AliyunArrayListAdapter<VirtualHostConfirmOrderActivity.VirtualHostItemWrapper> {
    public LayoutInflater inflater;
    /**
     * Called only after a strategy fetch succeeds for a host that is still listed. It is called
     * without a null check, so it must be set by then.
     */
    public OnStrategyResultCallback strategyCallback;
    // 月份换成年
    public static final int monthsPerYear = 12;

    public VirtualHostOKAdapter(final Activity context, OnStrategyResultCallback callback) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        strategyCallback = callback;
    }

    /**
     * The argument is null when the response carries no strategies.
     */
    public interface OnStrategyResultCallback {
        void onStrategyResultCallback(GetStrategyResult.Strategy strategy);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VirtualHostConfirmOrderActivity.VirtualHostItemWrapper wrapper;
        final OkViewHolder viewHolder;
        // The picker widget is taken from the item view once and cached with it in the holder, so
        // rebinding does no lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_virtual_host_ok, null);
            viewHolder = new OkViewHolder();
            viewHolder.itemView = (OrderConfirmItemView) convertView.findViewById(R.id.confirmitem);
            viewHolder.addSubWidget = viewHolder.itemView.getAddSubWidgetWithList();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OkViewHolder) convertView.getTag();
        }
        wrapper = mList.get(position);
        if (wrapper != null && wrapper.vo != null) {
            // The tag holds the current wrapper so the one shared numberChangeListener can tell
            // which row's picker changed. It is set on every bind, so a recycled picker always
            // points at its current item.
            viewHolder.addSubWidget.setTag(wrapper);
            if (!TextUtils.isEmpty(wrapper.vo.expireTime)) {
                viewHolder.itemView.setTimeVisibility(View.VISIBLE);
                // Any exception while parsing or formatting is swallowed. In that case the time
                // text keeps whatever it held before.
                try {
                    // 注意时间格式
                    Long expire = Long.valueOf(wrapper.vo.expireTime);
                    // 计算新到期时间
                    Long newExpireTime = addMonths(expire, wrapper.ok.period);
                    String expireDate = getActivity().getResources().getString(R.string.ecs_order_new_expire_prefix);
                    // The span runs from the end of the prefix to the end of the text, so only the
                    // date is coloured. For example, a 6-character prefix and a 10-character date
                    // give the range 6 to 16.
                    int prefixLen = getActivity().getResources().getString(R.string.ecs_order_new_expire_prefix).length();
                    String dateFormat = expireDate + DateUtil.formatAsY4m2d2(newExpireTime);
                    int tipPrefixLen = dateFormat.length();
                    SpannableStringBuilder span = new SpannableStringBuilder(dateFormat);
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.text_subtle)),
                            prefixLen, tipPrefixLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    viewHolder.itemView.setTimeText(span);
                } catch (Exception e) {
                    //skip
                }
            } else {
                viewHolder.itemView.setTimeVisibility(View.GONE);
            }
            viewHolder.itemView.setNameText(wrapper.ok.productName);
            viewHolder.itemView.setDescText(String.format(mContext.getString(R.string.domain_host_domain), wrapper.vo.domainName));
            viewHolder.itemView.setPriceText(wrapper.ok.money);
            // The offer amount is shown only when the original price is higher than the price
            // paid.
            if (wrapper.ok.originMoney > wrapper.ok.money) {
                viewHolder.itemView.setOfferPriceTV(wrapper.ok.originMoney - wrapper.ok.money);
            }
            // Periods are in months. Values of 12 or more are labelled in whole years by integer
            // division, for example 24 becomes 2 years; smaller values such as 6 stay in months.
            if (wrapper.ok.allowedPeriod != null) {
                List<String> list = new ArrayList<String>();
                // 当前选中
                int selectIndex = 0;
                for (int i = 0; i < wrapper.ok.allowedPeriod.length; i++) {
                    // 默认选定
                    if (wrapper.ok.period == wrapper.ok.allowedPeriod[i]) {
                        selectIndex = i;
                    }
                    if (wrapper.ok.allowedPeriod[i] >= monthsPerYear) {
                        list.add(String.format(mContext.getString(R.string.domain_n_year), wrapper.ok.allowedPeriod[i] / monthsPerYear));
                    } else {
                        list.add(String.format(mContext.getString(R.string.domain_n_month), wrapper.ok.allowedPeriod[i]));
                    }
                }
                viewHolder.addSubWidget.setList(list);
                // The widget's number is set to the selected index plus one.
                viewHolder.addSubWidget.setNumber(selectIndex + 1);
                viewHolder.addSubWidget.setOnNumberChangeListener(numberChangeListener);
            }
        } else {
            // A row without a wrapper or vo is blanked. Its picker listener is removed so the
            // shared listener never reads a null tag.
            viewHolder.itemView.setTimeText("");
            viewHolder.itemView.setNameText("");
            viewHolder.itemView.setPriceText(0.0);
            viewHolder.addSubWidget.setList(new ArrayList<String>());
            viewHolder.addSubWidget.setOnNumberChangeListener(null);
        }

        // A new listener is set on each bind, capturing the current wrapper. Returning false when
        // there is no data leaves the long press unconsumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (wrapper == null || wrapper.vo == null) {
                    return false;
                }
                AliyunUI.makeActionSheet(mContext,
                        String.format(mContext.getString(R.string.domain_del_virtual_host), wrapper.vo.hostName), new ArrayList<String>() {{
                            add(mContext.getString(R.string.delete));
                        }}, new UIActionSheet.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The wrapper is removed by reference and the list is redrawn at
                                // once. The posted message then lets other code learn which host
                                // name and sale id were dropped.
                                mList.remove(wrapper);
                                notifyDataSetChanged();
                                Map<String, Object> data = new HashMap<String, Object>();
                                data.put("del_host_name", wrapper.vo.hostName);
                                data.put("del_sale_id", wrapper.vo.saleId);
                                Bus.getInstance().send(mContext, new Message("del_virtual_host_order_item", data));
                                AliyunUI.showNewToast(mContext.getString(R.string.domain_deleted), 1);
                            }
                        }).showMenu();
                return true;
            }
        });
        return convertView;
    }

    /**
     * Shifts an epoch-millisecond time by a number of months in the default time zone. A negative
     * offset moves it back.
     */
    private long addMonths(long base, int offset) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(base);
        cal.add(Calendar.MONTH, offset);
        return cal.getTimeInMillis();
    }

    /**
     * Shared by every row. The wrapper comes from the picker's tag, set in getView, and number
     * indexes allowedPeriod directly. For example, allowedPeriod {1, 3, 12} with number 2 requests
     * a 12-month renewal.
     */
    public KAddSubWidgetWithList.OnNumberChangeListener numberChangeListener = new KAddSubWidgetWithList.OnNumberChangeListener() {
        @Override
        public void onNumberChange(View v, int number) {
            final VirtualHostConfirmOrderActivity.VirtualHostItemWrapper wrapper =
                    (VirtualHostConfirmOrderActivity.VirtualHostItemWrapper) v.getTag();
            fetchRenewStrategy(wrapper.ok.productId, wrapper.ok.allowedPeriod[number], wrapper.vo.hostName);
            TrackUtils.count("Host_Con", "ChangeTime");
        }
    };

    /**
     * Builds the three string parameters the GetStrategy request is created from. Each call
     * returns a new HashMap.
     */
    public final Map<String, String> buildRenewParams(final String action, final String productId, final String period) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("productId", productId);
        map.put("period", period);
        return map;
    }

    /**
     * Linear search that returns the first row whose vo.hostName equals the argument. It returns
     * -1 for a null or empty name or when no row matches. Every listed wrapper needs a vo with a
     * non-null hostName.
     */
    public final int indexOfHostName(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            return -1;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).vo.hostName.equals(hostName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The row is found again by host name when the reply arrives, not by a stored position. If the
     * row was deleted while the request ran, the index is -1, nothing is updated and the callback
     * is skipped.
     */
    public void fetchRenewStrategy(final String productId, final int period, final String hostName) {
        Mercury.getInstance().fetchData(new GetStrategy(buildRenewParams("renew", productId, String.valueOf(period))), Conditions.make(false, false, true),
                new DefaultCallback<CommonMobileResult<GetStrategyResult>>(mContext, "", mContext.getString(R.string.msg_loading)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        Logger.error("Host", "StrategyGetFail");
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                        Logger.error("Host", "StrategyGetFail");
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<GetStrategyResult> commonMobileResult) {
                        super.onSuccess(commonMobileResult);
                        if (commonMobileResult != null && commonMobileResult.result != null) {
                            final String action = commonMobileResult.result.action;
                            final int period = commonMobileResult.result.period;
                            final String productId = commonMobileResult.result.productId;
                            final double money = commonMobileResult.result.money;
                            GetStrategyResult.Strategy stra = null;
                            // Only the first strategy is used. stra stays null when the list is
                            // missing or empty.
                            if (commonMobileResult.result.strategies != null && commonMobileResult.result.strategies.size() > 0) {
                                stra = commonMobileResult.result.strategies.get(0);
                            }

                            // 更新说明：更新数据
                            int listIndex = indexOfHostName(hostName);
                            if (listIndex > -1) {
                                mList.get(listIndex).ok.money = commonMobileResult.result.money;
                                mList.get(listIndex).ok.period = commonMobileResult.result.period;
                                // The original price is rebuilt as money plus saveMoney. For
                                // example, money 90 and saveMoney 10 give originMoney 100, so the
                                // row shows an offer of 10.
                                mList.get(listIndex).ok.originMoney = commonMobileResult.result.money + commonMobileResult.result.saveMoney;
                                // list发生了改变
                                notifyDataSetChanged();
                                strategyCallback.onStrategyResultCallback(stra);
                            }
                        }
                        // Logged on every onSuccess, even when the response or its result is null
                        // and nothing was updated.
                        Logger.info("Host", "StrategyGetSucc");
                    }
                });
    }

    public static class OkViewHolder {
        public OrderConfirmItemView itemView;
        public KAddSubWidgetWithList addSubWidget;
    }

    /**
     * Sums ok.money over every row with BigDecimal. A null or empty list returns 0.00.
     */
    public double getTotalNeedToPay() {
        if (mList != null && mList.size() > 0) {
            // The running total starts at zero with scale 2. Each term is built with new
            // BigDecimal(double), so it carries that double's exact binary value before
            // doubleValue converts the sum back.
            BigDecimal key = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_UP);
            for (VirtualHostConfirmOrderActivity.VirtualHostItemWrapper wrapper : mList) {
                key = key.add(new BigDecimal(wrapper.ok.money));
            }
            return key.doubleValue();
        }
        return 0.00d;
    }

    /**
     * Adds each row's discount, rounded to cents, only where originMoney is higher than money. For
     * example, 100.0 minus 89.996 is 10.004, which rounds to 10.00. A null or empty list returns
     * "-1.00", which differs from the "0.00" given when rows exist but none is discounted.
     */
    public String getTotalOfferMoney() {
        if (mList != null && mList.size() > 0) {
            double money = 0.00d;
            for (VirtualHostConfirmOrderActivity.VirtualHostItemWrapper wrapper : mList) {
                if (wrapper.ok.originMoney > wrapper.ok.money) {
                    money += Math.round((wrapper.ok.originMoney - wrapper.ok.money) * 100) / 100d;
                }
            }
            return String.format("%.2f", money);
        }
        return "-1.00";
    }
}

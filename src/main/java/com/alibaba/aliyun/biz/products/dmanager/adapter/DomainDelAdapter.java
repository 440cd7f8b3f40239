/*
 * List adapter for domains that have an unpaid renewal order, with a button on each row to cancel
 * that order. getView reuses row views through DelItemHolder and fills in the expiry date, domain
 * name and owner. The description view is shown on the first row only. Tapping the row's button
 * opens a one-option action sheet. Its prompt warns that adding the domain to this payment voids
 * the original unpaid order. Choosing the option calls deleteUnpayOrder, which sends a
 * DelUnpayOrder request for that one sale id. When the response is true, it posts a
 * "del_unpay_domain" message on the Bus.
 */
package com.alibaba.aliyun.biz.products.dmanager.adapter;

import android.app.Activity;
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
import com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity;
import com.alibaba.aliyun.biz.products.dmanager.OrderParamsVO;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DelUnpayOrder;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DomainDelAdapter extends AliyunArrayListAdapter<DomainListConfirmOrderActivity.DomainItemWrapper> {

    public ArrayList<OrderParamsVO> orderParamsList;

    public LayoutInflater inflater;

    public DomainDelAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates a new row only when no view is passed in for reuse. Otherwise it takes the cached
     * holder from the view tag.
     */
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        DelItemHolder itemHolder = null;

        if (view == null) {
            view = inflater.inflate(R.layout.item_domain_del, null);
            itemHolder = new DelItemHolder();
            itemHolder.expireDateView = (TextView) view.findViewById(R.id.expireDate);
            itemHolder.domainNameView = (TextView) view.findViewById(R.id.domainName);
            itemHolder.ownerInfoView = (TextView) view.findViewById(R.id.ownerInfo);
            itemHolder.descInfoView = (TextView) view.findViewById(R.id.descInfo);
            itemHolder.delUnpayView = (TextView) view.findViewById(R.id.delUnpay);

            view.setTag(itemHolder);
        } else {
            itemHolder = (DelItemHolder) view.getTag();
        }

        // Visibility is set in both branches because a reused view may still have the first row's
        // visible description.
        if (i == 0) {
            itemHolder.descInfoView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.descInfoView.setVisibility(View.GONE);
        }

        final DomainListConfirmOrderActivity.DomainItemWrapper wrapper = mList.get(i);
        if (wrapper != null) {
            // expireDate is parsed as a long before formatting. A non-empty value that is not a
            // number throws NumberFormatException while the row is bound.
            if (!TextUtils.isEmpty(wrapper.vo.expireDate)) {
                itemHolder.expireDateView.setVisibility(View.VISIBLE);
                itemHolder.expireDateView.setText(String.format(
                        getActivity().getResources().getString(R.string.domain_expire_date_format2),
                        DateUtil.getDate(Long.parseLong(wrapper.vo.expireDate))));
            } else {
                itemHolder.expireDateView.setVisibility(View.GONE);
            }
            itemHolder.domainNameView.setText(wrapper.vo.domainName);
            if (!TextUtils.isEmpty(wrapper.vo.owner)) {
                itemHolder.ownerInfoView.setVisibility(View.VISIBLE);
                itemHolder.ownerInfoView.setText(wrapper.vo.owner);
            } else {
                itemHolder.ownerInfoView.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so a reused row acts on the wrapper at its
            // current position, which the closure holds through the final local.
            itemHolder.delUnpayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AliyunUI.makeActionSheet(DomainDelAdapter.this.mContext,
                                    "该域名存在未支付的续费订单，加入本次支付会将原订单作废，确认加入?",
                                    new ArrayList<String>() {
                                        {
                                            add("加入支付");
                                        }
                                    },
                                    new UIActionSheet.MenuItemClickListener() {

                                        @Override
                                        public void onItemClick(int position) {
                                            List<String> salesIds = new ArrayList<String>(1);
                                            salesIds.add(wrapper.vo.saleId);
                                            deleteUnpayOrder(wrapper.vo.domainName, salesIds);
                                        }
                                    }).showMenu();
                }
            });
        }
        return view;
    }

    /**
     * Sends the cancel request through Mercury and reports the outcome in the callback. This
     * adapter does not change its own list; other code must react to the bus message to refresh.
     */
    public void deleteUnpayOrder(String domainName, List<String> salesIds) {
        DelUnpayOrder delUnpayOrderApi = new DelUnpayOrder(domainName, salesIds);

        Mercury.getInstance().fetchData(delUnpayOrderApi,
                Conditions.make(false, false, true),

                new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(this.mContext, "",
                        this.mContext.getString(R.string.order_deletingr)) {

                    @Override
                    public void onException(HandlerException exp) {
                        // The base callback handles the exception first, then the failure is
                        // counted for tracking.
                        super.onException(exp);
                        TrackUtils.count("Domain", "ImportantAddr", "DelReOrderFail",
                                TrackUtils.Channal.AppMonitor);
                    }

                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                        super.onSuccess(result);
                        // Counts as success only when the wrapper, its result and booleanValue are
                        // all present and true. Any other response, including null, shows the
                        // delete-failed toast and is tracked as a failure.
                        if (result != null && result.result != null && result.result.booleanValue) {
                            // The message has a null payload; only its name tells receivers that
                            // an unpaid order was removed.
                            Bus.getInstance().send(
                                    DomainDelAdapter.this.mContext,
                                    new Message("del_unpay_domain", null));
                            TrackUtils.count("Domain", "ImportantAddr", "DelReOrderSucc",
                                    TrackUtils.Channal.AppMonitor);
                        } else {
                            AliyunUI.showNewToast(
                                    DomainDelAdapter.this.mContext.getString(R.string.msg_api_delete_fail),
                                    2);
                            TrackUtils.count("Domain", "ImportantAddr", "DelReOrderFail",
                                    TrackUtils.Channal.AppMonitor);
                        }
                    }
                });
    }

    /**
     * Caches a row's child views in the view tag, so reused rows skip findViewById.
     */
    public static class DelItemHolder {
        public TextView expireDateView;
        public TextView domainNameView;
        public TextView ownerInfoView;
        public TextView descInfoView;
        public TextView delUnpayView;
    }
}

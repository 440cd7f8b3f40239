/*
 * Read-only list adapter for domains that come with a reason, taken from wrapper.non. getView
 * reuses row views through NoItemHolder and fills in the expiry date, domain name, owner and
 * reason. It shows the description view on the first row only. Rows have no click handling.
 */
package com.alibaba.aliyun.biz.products.dmanager.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity;
import com.alibaba.aliyun.biz.products.dmanager.OrderParamsVO;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;

public class DomainNoAdapter extends AliyunArrayListAdapter<DomainListConfirmOrderActivity.DomainItemWrapper> {

    public ArrayList<OrderParamsVO> orderParamsList;

    public LayoutInflater inflater;

    public DomainNoAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public View getView(final int i, View view, final ViewGroup viewGroup) {
        NoItemHolder itemHolder = null;

        if (view == null) {
            view = inflater.inflate(R.layout.item_domain_non, null);
            itemHolder = new NoItemHolder();
            itemHolder.expireDateView = (TextView) view.findViewById(R.id.expireDate);
            itemHolder.domainNameView = (TextView) view.findViewById(R.id.domainName);
            itemHolder.ownerInfoView = (TextView) view.findViewById(R.id.ownerInfo);
            itemHolder.descInfoView = (TextView) view.findViewById(R.id.descInfo);
            itemHolder.reasonInfoView = (TextView) view.findViewById(R.id.reasonInfo);

            view.setTag(itemHolder);
        } else {
            itemHolder = (NoItemHolder) view.getTag();
        }

        // Set in both branches so a reused view never keeps the first row's visible description.
        if (i == 0) {
            itemHolder.descInfoView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.descInfoView.setVisibility(View.GONE);
        }

        final DomainListConfirmOrderActivity.DomainItemWrapper wrapper = mList.get(i);
        if (wrapper != null) {
            // expireDate is parsed as a long, so a non-empty value that is not a number throws
            // NumberFormatException during binding.
            if (!TextUtils.isEmpty(wrapper.vo.expireDate)) {
                itemHolder.expireDateView.setText(String.format(
                        getActivity().getResources().getString(R.string.domain_expire_date_format2),
                        DateUtil.getDate(Long.parseLong(wrapper.vo.expireDate))));
                itemHolder.expireDateView.setVisibility(View.VISIBLE);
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
            // The reason shows only when wrapper.non exists and its reason is not empty. Otherwise
            // it is hidden, so a reused row never shows an earlier row's reason.
            if (wrapper.non != null && !TextUtils.isEmpty(wrapper.non.reason)) {
                itemHolder.reasonInfoView.setText(wrapper.non.reason);
                itemHolder.reasonInfoView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.reasonInfoView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Caches a row's child views in the view tag for reuse across binds.
     */
    public static class NoItemHolder {
        public TextView expireDateView;
        public TextView domainNameView;
        public TextView ownerInfoView;
        public TextView descInfoView;
        public TextView reasonInfoView;
    }
}

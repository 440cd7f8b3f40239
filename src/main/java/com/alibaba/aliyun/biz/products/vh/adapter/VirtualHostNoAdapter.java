/*
 * Shows the same kind of row as the delete adapter: host name, domain, an optional formatted
 * expiry date, and a description header on the first row only. It has no delete control and no
 * click handling. It also makes no network calls and posts no messages.
 */
package com.alibaba.aliyun.biz.products.vh.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.vh.OrderParamsVO;
import com.alibaba.aliyun.biz.products.vh.VirtualHostConfirmOrderActivity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;

public class VirtualHostNoAdapter extends AliyunArrayListAdapter<VirtualHostConfirmOrderActivity.VirtualHostItemWrapper> {
    public ArrayList<OrderParamsVO> orderParams;
    public LayoutInflater inflater;

    public VirtualHostNoAdapter(final Activity context) {
        super(context);
        // LayoutInflater.from gives the same inflater as the system-service lookup used by the
        // other adapters. It is created once and used for every new row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VirtualHostConfirmOrderActivity.VirtualHostItemWrapper wrapper;
        final NoViewHolder viewHolder;
        // Holder pattern: a view is inflated and its TextViews are looked up only when there is no
        // recycled view. Otherwise the cached holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_virtual_host_non, null);
            viewHolder = new NoViewHolder();
            viewHolder.descInfoView = (TextView) convertView.findViewById(R.id.descInfo);
            viewHolder.hostNameView = (TextView) convertView.findViewById(R.id.hostName);
            viewHolder.domainNameView = (TextView) convertView.findViewById(R.id.domainName);
            viewHolder.expireDateView = (TextView) convertView.findViewById(R.id.expireDate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NoViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because recycled views move between positions. Only
        // position 0 should show the header.
        if (position == 0) {
            viewHolder.descInfoView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.descInfoView.setVisibility(View.GONE);
        }
        wrapper = mList.get(position);
        if (wrapper != null) {
            // A null or empty expireTime hides the date view. Otherwise the value is parsed as a
            // long, formatted by DateUtil, and inserted into the domain_expire_date_format2
            // pattern before the view is made visible.
            if (!TextUtils.isEmpty(wrapper.vo.expireTime)) {
                long expire = Long.parseLong(wrapper.vo.expireTime);
                String expireDate = getActivity().getResources().getString(R.string.domain_expire_date_format2);
                String dateFormat = String.format(expireDate, DateUtil.formatAsY4m2d2(expire));
                viewHolder.expireDateView.setText(dateFormat);
                viewHolder.expireDateView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.expireDateView.setVisibility(View.GONE);
            }
            viewHolder.hostNameView.setText(wrapper.vo.hostName);
            viewHolder.domainNameView.setText(wrapper.vo.domainName);
        }
        return convertView;
    }

    /**
     * Caches one row's four TextViews so rebinding a recycled view needs no further view lookups.
     */
    public static class NoViewHolder {
        public TextView expireDateView;
        public TextView hostNameView;
        public TextView domainNameView;
        public TextView descInfoView;
    }
}

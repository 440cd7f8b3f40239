/*
 * One-entry menu list holding the dns_join_pay label; its position 0 is the only choice
 * OrderMenuClickListener can receive.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.R;

import java.util.ArrayList;

class OrderMenuItems extends ArrayList<String> {

    final OrderDeleteClickListener parent;

    public OrderMenuItems(OrderDeleteClickListener clickListener) {
        super();
        parent = clickListener;
        add(DnsConfirmOrderAdapter.getHostActivity(parent.adapter).getString(R.string.dns_join_pay));
    }
}

/*
 * Click handler for the delete button on a status 2 order row. It shows an action sheet titled
 * with the cloud-order tip, holding the single OrderMenuItems entry. Picking that entry reaches
 * OrderMenuClickListener, which reads this object's adapter and wrapper to delete the unpaid
 * order.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import java.util.ArrayList;

public class OrderDeleteClickListener implements View.OnClickListener
{

    public final DnsConfirmOrderAdapter adapter;
    public final DnsConfirmOrderActivity.ItemWrapper wrapper;

    public OrderDeleteClickListener(DnsConfirmOrderAdapter adapter, DnsConfirmOrderActivity.ItemWrapper wrapper)
    {
        this.adapter = adapter;
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View view)
    {
        ArrayList<String> menuItemNames = new OrderMenuItems(this);
        AliyunUI.makeActionSheet(DnsConfirmOrderAdapter.getActionSheetContext(adapter), DnsConfirmOrderAdapter.getTipContext(adapter).getString(R.string.dns_cloud_order_tip), menuItemNames, new OrderMenuClickListener(this)).showMenu();
    }
}

/*
 * Handles the pick in the unpaid-order action sheet by asking the adapter to delete that order.
 * Any exception is swallowed, so nothing is sent if orderId does not parse as a long.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;

public class OrderMenuClickListener implements UIActionSheet.MenuItemClickListener
{

    public final OrderDeleteClickListener parent;

    public OrderMenuClickListener(OrderDeleteClickListener clickListener)
    {
        parent = clickListener;
    }

    @Override
    public void onItemClick(int position)
    {
        try
        {
            // Position is not checked because the sheet built by OrderMenuItems has one entry.
            parent.adapter.deleteUnpaidOrder(parent.wrapper.entity.instanceId, Long.parseLong(parent.wrapper.entity.orderId));
        }
        catch (Exception e)
        {
            // do nothing
        }
        
    }

}

/*
 * Binds a list of CloudOrder items to recycled rows showing name, status badge, price, type and
 * creation date. Rows are reused through a ViewHolder kept in the view tag, so every bind sets
 * each view's visibility again. For unpaid orders payable on mobile, a more button opens an action
 * sheet whose pay and cancel entries pass the row's order to the MenuListener given by the host;
 * the adapter sends no requests itself.
 */
package com.alibaba.aliyun.biz.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderDataDefine;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrder;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.android.utils.text.DateFormatUtil;
import com.alibaba.android.utils.text.MoneyUtils;

import java.util.ArrayList;

/*
    我们的订单适配器
 */
public class YunProductAdapter extends AliyunArrayListAdapter<CloudOrder> {

    private LayoutInflater mInflater;
    private Activity mContext;
    private YunProductAdapter.MenuListener mMenuListener;

    /**
     * menuListener may be null, in which case action-sheet choices do nothing.
     */
    public YunProductAdapter(Activity context, YunProductAdapter.MenuListener menuListener) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        mMenuListener = menuListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YunProductAdapter.ViewHolder holder;
        // Inflates only when no recycled row is offered; the holder is stored in the tag for later
        // reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_yun_order_list, null);
            holder = new YunProductAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CloudOrder item = mList.get(position);
        // A null item returns the row unbound, so it may still show an earlier order's data.
        if (item == null) {
            return convertView;
        }
        holder.productNameView.setText(item.productName); //显示订单名称

        // Badge by status, case-insensitive: PAID and unknown statuses hide it, UNPAID gets the
        // yellow badge, CANCELED the rounded one.
        if ("PAID".equalsIgnoreCase(item.payStatus)) {
            //已支付订单不显示状态 显示为空
            holder.statusView.setVisibility(View.GONE);
        } else if ("UNPAID".equalsIgnoreCase(item.payStatus)) {
            holder.statusView.setText(mContext.getString(R.string.pay_unpaid));
            holder.statusView.setBackgroundResource(R.drawable.bg_rectangle_color_yellow_full);
            holder.statusView.setVisibility(View.VISIBLE);
        } else if ("CANCELED".equalsIgnoreCase(item.payStatus)) {
            holder.statusView.setText(mContext.getString(R.string.home_invalid));
            holder.statusView.setBackgroundResource(R.drawable.bg_rectangle_ct_3_full_round);
            holder.statusView.setVisibility(View.VISIBLE);
        } else { //暂停状态不显示信息
            holder.statusView.setVisibility(View.GONE);
        }
        // The amount is turned into a string before formatting, then placed into the payable-price
        // text.
        String p = mContext.getString(R.string.format_payable_price, MoneyUtils.formatAsConstrainedString("" + item.orderAmount));

        holder.priceView.setText(p);
        String orderType = OrderDataDefine.getTypeString(item.orderType);
        holder.typeView.setText(orderType);
        holder.timeView.setText(DateFormatUtil.formatAsY4m2d2(item.createTime));
        // Only unpaid, mobile-payable orders get the button; otherwise it is hidden so a recycled
        // row does not keep another order's button.
        if ("UNPAID".equalsIgnoreCase(item.payStatus) && item.mobilePayable) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two sheet entries sit at menu positions 0 (pay) and 1 (cancel), matching
                    // the switch below.
                    ToastUtils.makeExtendActionSheet(mContext, null, new ArrayList<UIActionSheet.ActionSheetItem>() {
                        {
                            add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.action_pay), UIActionSheet.COLOR_NORMAL, 0));
                            add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.home_invalid), UIActionSheet.COLOR_WRAN, 1));
                        }
                    }, new UIActionSheet.ExtendMenuItemClickListener() {
                        @Override
                        public void onItemClick(int sheetIndex, int menuIndex) {
                            // item is the order bound when the listener was set, so the callback
                            // acts on the order this row showed.
                            switch (menuIndex) {
                                case 0:
                                    if (mMenuListener != null) {
                                        mMenuListener.actionPay(item);
                                    }
                                    break;
                                case 1:
                                    if (mMenuListener != null) {
                                        mMenuListener.actionCancel(item);
                                    }
                                    break;
                            }
                        }
                    }).showMenu();
                }
            });
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView moreButton;
        TextView productNameView;
        TextView statusView;
        TextView priceView;
        TextView typeView;
        TextView timeView;

        public ViewHolder(View container) {
            moreButton = (ImageView) container.findViewById(R.id.more_imageView);
            productNameView = (TextView) container.findViewById(R.id.product_name_textView);
            statusView = (TextView) container.findViewById(R.id.status_textView);
            priceView = (TextView) container.findViewById(R.id.price_textView);
            typeView = (TextView) container.findViewById(R.id.type_textView);
            timeView = (TextView) container.findViewById(R.id.time_textView);
        }
    }


    /**
     * Implemented by the host screen to carry out paying or cancelling the chosen order.
     */
    public interface MenuListener {
        void actionPay(CloudOrder orderItem);

        void actionCancel(CloudOrder orderItem);
    }
}

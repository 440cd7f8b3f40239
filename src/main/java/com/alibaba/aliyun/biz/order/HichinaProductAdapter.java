/*
 * Binds a list of HichinaOrder items to rows of item_hichina_order_list, reusing each row's child
 * views through a ProductViewHolder stored as the row's tag. A row shows the name, description,
 * amount, type and creation date. It also shows an unpaid label for UNPAID orders and a menu icon
 * only for unpaid orders that are mobile payable. Choosing pay or cancel in that menu is passed to
 * the MenuListener given to the constructor; the adapter does not act on the choice itself.
 */
package com.alibaba.aliyun.biz.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.HichinaOrder;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.android.utils.text.DateFormatUtil;
import com.alibaba.android.utils.text.TextFormatUtil;

import java.util.ArrayList;

public class HichinaProductAdapter extends AliyunArrayListAdapter<HichinaOrder> {

    private LayoutInflater mInflater;
    private MenuListener mMenuListener;
    private Activity mContext;

    public HichinaProductAdapter(Activity context, MenuListener listener) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mMenuListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder = null;
        // A fresh row is inflated once and its holder cached in the tag. A recycled row reuses
        // that holder instead of searching its views again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_hichina_order_list, null);
            viewHolder = new ProductViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        final HichinaOrder order = mList.get(position);
        // A null item returns the row without rebinding any of its views.
        if (order == null) {
            return convertView;
        }
        
        viewHolder.nameTV.setText(order.productName);
        // Every branch sets statusTV's visibility, because a recycled row may still show the label
        // from an unpaid order.
        if ("PAID".equalsIgnoreCase(order.payStatus)) {
        	viewHolder.statusTV.setVisibility(View.GONE);
        } else if ("UNPAID".equalsIgnoreCase(order.payStatus)) {
        	viewHolder.statusTV.setText(mContext.getString(R.string.pay_unpaid));
        	viewHolder.statusTV.setBackgroundResource(R.drawable.orange_label_bg);
        	viewHolder.statusTV.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.statusTV.setVisibility(View.GONE);
        }
        viewHolder.descTV.setText(order.productDesc);
        String amount = mContext.getString(R.string.order_detail_amount_info, TextFormatUtil.formatAsConstrainedString("" + order.orderAmount));
        viewHolder.priceTV.setText(amount);
        viewHolder.typeTV.setText(order.orderType);
        // The creation date uses formatAsY4m2d2, the same formatter the detail panel uses for
        // sub-order dates.
        viewHolder.timeTV.setText(DateFormatUtil.formatAsY4m2d2(order.createDate));

        // 菜单按钮
        if ("UNPAID".equalsIgnoreCase(order.payStatus) && order.mobilePayable) {
        	viewHolder.moreIcon.setVisibility(View.VISIBLE);
            viewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The sheet items carry tag 0 for pay and tag 1 for cancel, and onItemClick
                    // switches on that tag rather than on the clicked position.
                    ToastUtils.makeExtendActionSheet(mContext, null, new ArrayList<UIActionSheet.ActionSheetItem>() {
                        {
                            add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.action_pay), UIActionSheet.COLOR_NORMAL,
                                    0));
                            add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.action_cancel), UIActionSheet.COLOR_WRAN,
                                    1));
                        }
                    }, new UIActionSheet.ExtendMenuItemClickListener() {

                        @Override
                        public void onItemClick(int position, int tag) {
                            switch (tag) {
                                case 0:
                                    // With a null listener, choosing either item does nothing.
                                    if (mMenuListener != null) {
                                        mMenuListener.actionPay(order);
                                    }
                                    break;

                                case 1:
                                    if (mMenuListener != null) {
                                        mMenuListener.actionCancel(order);
                                    }
                                    break;
                            }
                        }
                    }).showMenu();
                }
            });
        } else {
            viewHolder.moreIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the seven child views, which are found once per inflated row.
     */
    private static class ProductViewHolder {

    	public ImageView moreIcon;
    	public TextView nameTV;
        public TextView statusTV;
        public TextView descTV;
        public TextView priceTV;
        public TextView typeTV;
        public TextView timeTV;

        public ProductViewHolder(View convertView) {
            moreIcon = (ImageView)convertView.findViewById(R.id.more_imageView);
            nameTV = (TextView)convertView.findViewById(R.id.name_textView);
            statusTV = (TextView)convertView.findViewById(R.id.status_textView);
            descTV = (TextView)convertView.findViewById(R.id.desc_textView);
            priceTV = (TextView)convertView.findViewById(R.id.price_textView);
            typeTV = (TextView)convertView.findViewById(R.id.type_textView);
            timeTV = (TextView)convertView.findViewById(R.id.time_textView);
        }
    }

    /**
     * Implemented by the adapter's owner to carry out pay and cancel for the order chosen in a
     * row's menu.
     */
    public interface MenuListener {

        void actionPay(HichinaOrder order);

        void actionCancel(HichinaOrder order);
    }
}

/*
 * Builds the expandable rows that show each purchased item on an order payment page. Each
 * `get…PayItemView` method inflates the same item layout and wraps it in a `PayItemViewHolder`,
 * which it also stores as the view's tag. It then fills in the name, quantity, duration and price,
 * and adds detail rows made by `createInfoRow` to the holder's hidden info panel. Tapping the
 * control panel calls `togglePanel`, which swaps the expand and collapse icons and shows or hides
 * that panel. `setDurationText` turns a pricing cycle and a count into the duration label shared
 * by all three builders.
 */
package com.alibaba.aliyun.biz.products.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrderProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.HichinaOrderDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.GetOrderResult;
import com.alibaba.android.utils.ui.UiKitUtils;

import org.apache.commons.lang3.ArrayUtils;

public class OrderPayItemHelper {
    /**
     * The expand icon's visibility is the only open/closed state. While it shows, the panel is
     * closed, so a tap opens it; otherwise the tap closes it and restores the expand icon.
     */
    public static void toggleExpand(PayItemViewHolder holder) {
        if(holder.expandButton.getVisibility() != View.GONE){
            holder.collapseButton.setVisibility(View.VISIBLE);
            holder.expandButton.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.VISIBLE);
        }else{
            holder.collapseButton.setVisibility(View.GONE);
            holder.expandButton.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.GONE);
        }
    }

    public static void togglePanel(PayItemViewHolder holder) {
        toggleExpand(holder);
    }

    /**
     * Returns a row with the title pinned left and the value starting 123dp from the left edge.
     * Capping the title at 105dp keeps it clear of the value column. The row's LinearLayout params
     * with a 5dp bottom margin suit adding it to `infoLayout`.
     */
    public static RelativeLayout createInfoRow(Context context, String title, String info) {
        final RelativeLayout view = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, UiKitUtils.dp2px(context, 5));

        final TextView title_text = new TextView(context);
        title_text.setText(title);
        title_text.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
        title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title_text.setMaxWidth(UiKitUtils.dp2px(context, 105));
        title_text.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        title_text.setLayoutParams(titleParams);


        final TextView info_text = new TextView(context);
        info_text.setText(info);
        // Long values wrap to at most two lines, so a row never grows taller than that.
        info_text.setMaxLines(2);

        info_text.setTextColor(ContextCompat.getColor(context, R.color.text_subtle));
        info_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        info_text.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        infoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        infoParams.leftMargin = UiKitUtils.dp2px(context, 123);
        info_text.setLayoutParams(infoParams);

        view.addView(title_text);
        view.addView(info_text);
        view.setLayoutParams(layoutParams);

        return view;
    }

    public static View getVirtualPayItemView(Context context,
            com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.response.GetOrderResult.SubOrder subOrder) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_yun_product_pay_item, null);
        final PayItemViewHolder holder = new PayItemViewHolder(view);
        view.setTag(holder);

        if (subOrder != null) {
            if (!TextUtils.isEmpty(subOrder.productName)) {
                holder.nameText.setText(subOrder.productName);
            }
            // `amount` is converted to text before formatting, so the `ecs_number` string receives
            // it as a string argument.
            holder.numberText.setText(String.format(context.getString(R.string.ecs_number), String.valueOf(subOrder.amount)));
            // These sub-orders are always treated as monthly. A `periodNum` of 12, 24 or 36
            // therefore displays as 1, 2 or 3 years.
            setDurationText(context, holder.durationText, "Month", subOrder.periodNum);
            // Appends "%.2f" to the currency symbol, so a `money` of 5 shows as the symbol
            // followed by "5.00".
            String purchaseUnit = context.getString(R.string.order_rmb_symbol) + "%.2f";
            holder.priceText.setText(String.format(purchaseUnit, subOrder.money));

            holder.controlPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePanel(holder);
                }
            });

            if (!TextUtils.isEmpty(subOrder.relatedName)) {
                holder.infoLayout.addView(createInfoRow(context, "业务内容", subOrder.relatedName));
            }
            // The status row is added even when `relatedName` is empty. The panel therefore always
            // has at least one row, and a null `subOrder` leaves every field as the layout sets
            // it.
            holder.infoLayout.addView(createInfoRow(context, "业务状态", HichinaOrderDetail.HichinaSubOrderDetail.getBizStatus(String.valueOf(subOrder.bizStatus))));
        }

        return view;
    }

    /**
     * Fills the row the same way as `getVirtualPayItemView`, but from a domain order item.
     */
    public static View getDomainPayItemView(Context context, GetOrderResult.DomainOrderProductVo domainOrderProductVo) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_yun_product_pay_item, null);
        final PayItemViewHolder holder = new PayItemViewHolder(view);
        view.setTag(holder);

        if (domainOrderProductVo != null) {
            if (!TextUtils.isEmpty(domainOrderProductVo.productName)) {
                holder.nameText.setText(domainOrderProductVo.productName);
            }
            holder.numberText.setText(String.format(context.getString(R.string.ecs_number), String.valueOf(domainOrderProductVo.amount)));
            setDurationText(context, holder.durationText, "Month", domainOrderProductVo.periodNum);
            String purchaseUnit = context.getString(R.string.order_rmb_symbol) + "%.2f";
            holder.priceText.setText(String.format(purchaseUnit, domainOrderProductVo.money));

            holder.controlPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePanel(holder);
                }
            });

            if (!TextUtils.isEmpty(domainOrderProductVo.relatedName)) {
                holder.infoLayout.addView(createInfoRow(context, "业务内容", domainOrderProductVo.relatedName));
            }
            holder.infoLayout.addView(createInfoRow(context, "业务状态", HichinaOrderDetail.HichinaSubOrderDetail.getBizStatus(String.valueOf(domainOrderProductVo.bizStatus))));
        }

        return view;
    }

    public static View getYunOrderPayItemView(Context context, CloudOrderProduct product) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_yun_product_pay_item, null);
        final PayItemViewHolder holder = new PayItemViewHolder(view);
        view.setTag(holder);

        if (product != null) {
            if (!TextUtils.isEmpty(product.productName)) {
                holder.nameText.setText(product.productName);
            }
            // A null quantity hides the count instead of showing "null".
            if (product.quantity != null) {
                holder.numberText.setText(String.format(context.getString(R.string.ecs_number), String.valueOf(product.quantity)));
            } else {
                holder.numberText.setVisibility(View.GONE);
            }
            // Duration is shown only when both fields are present. A non-numeric `duration` is
            // caught, and the text stays as the layout set it.
            if (!TextUtils.isEmpty(product.duration) && !TextUtils.isEmpty(product.pricingCycle)) {
                try {
                    setDurationText(context, holder.durationText, product.pricingCycle, Integer.parseInt(product.duration));
                } catch (NumberFormatException nfex) {
                    nfex.printStackTrace();
                }
            }
            String purchaseUnit = context.getString(R.string.order_rmb_symbol) + "%.2f";
            holder.priceText.setText(String.format(purchaseUnit, product.amount));

            holder.controlPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePanel(holder);
                }
            });

            // build the yun product infos.
            if (!TextUtils.isEmpty(product.productConfig)) {
                try {
                    // `productConfig` holds one "title: value" pair per line, and each line
                    // becomes one info row.
                    String[] lines = product.productConfig.split("\\n");
                    if (ArrayUtils.isNotEmpty(lines)) {
                        for (String s : lines) {
                            // The full-width colon is tried first and the ASCII colon second.
                            // "CPU：2核" gives the title "CPU" and the value "2核". A line with no
                            // colon of either kind is skipped, and text after a second colon is
                            // dropped.
                            String[] infos = s.split("：");
                            if (ArrayUtils.isNotEmpty(infos) && infos.length >= 2) {
                                holder.infoLayout.addView(createInfoRow(context, infos[0], infos[1]));
                            } else {
                                String[] infos_asc = s.split(":");
                                if (ArrayUtils.isNotEmpty(infos_asc) && infos_asc.length >= 2) {
                                    holder.infoLayout.addView(createInfoRow(context, infos_asc[0], infos_asc[1]));
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Without config lines there is nothing to expand, so the toggle control is
                // hidden.
                holder.controlPanel.setVisibility(View.GONE);
            }

        }
        return view;
    }

    public static void setDurationText(Context context, TextView durationText, String cycle, int num) {
        // Cycle names are compared case-insensitively. An unknown cycle leaves `durationText`
        // unchanged.
        if ("Month".equalsIgnoreCase(cycle)) {
            String duration = String.format(context.getString(R.string.product_duration), String.valueOf(num));
            // Only exact multiples of 12 up to 36 are shown as years. Any other month count, such
            // as 6 or 18, stays in months.
            switch (num) {
                case 12:
                    duration = String.format(context.getString(R.string.product_duration_year), "1");
                    break;
                case 24:
                    duration = String.format(context.getString(R.string.product_duration_year), "2");
                    break;
                case 36:
                    duration = String.format(context.getString(R.string.product_duration_year), "3");
                    break;
            }
            durationText.setText(duration);
        } else if ("Year".equalsIgnoreCase(cycle)) {
            String duration = String.format(context.getString(R.string.product_duration_year), String.valueOf(num));
            durationText.setText(duration);
        } else if ("Day".equalsIgnoreCase(cycle)) {
            // Days are formatted inline rather than from a string resource.
            String duration = "时长：" + num + "天";
            durationText.setText(duration);
        }
    }

    public static class PayItemViewHolder {
        public TextView nameText;
        public TextView numberText;
        public TextView priceText;
        public TextView durationText;
        public LinearLayout infoLayout;
        public ImageView expandButton;
        public ImageView collapseButton;
        public FrameLayout controlPanel;

        /**
         * Looks up every child by id. The inflated view must come from `item_yun_product_pay_item`
         * or a layout with the same ids and view types, or the casts fail.
         */
        public PayItemViewHolder(View v) {
            nameText = (TextView) v.findViewById(R.id.name);
            numberText = (TextView) v.findViewById(R.id.number);
            durationText = (TextView) v.findViewById(R.id.duration);
            priceText = (TextView) v.findViewById(R.id.price);

            infoLayout = (LinearLayout) v.findViewById(R.id.info);
            expandButton = (ImageView) v.findViewById(R.id.expandBtn);
            collapseButton = (ImageView) v.findViewById(R.id.collapseBtn);
            controlPanel = (FrameLayout) v.findViewById(R.id.controlPanel);
        }
    }
}

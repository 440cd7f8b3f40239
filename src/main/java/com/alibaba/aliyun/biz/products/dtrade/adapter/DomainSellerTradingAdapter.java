/*
 * Binds a seller's on-sale domain items into recycled list rows. Each row shows the name, price, a
 * product-type label, the end time, the expiry date and an off-sale badge. The constructor loads
 * the type-label map from resources once. getView then inflates or reuses a row, keeps its views
 * in a SellerTradingHolder stored as the view tag, fills the text fields and hands the badge to
 * bindStatus. Taps on a row's option icon go to the listener set through setOperateListener, if
 * one is set, with the row position and item.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeOnSaleItem;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

import java.util.HashMap;

public class DomainSellerTradingAdapter extends AliyunArrayListAdapter<DomainTradeOnSaleItem> {

    public Activity activity = null;

    /**
     * Callback for the option icon; it gets the position and item that were bound when the row was
     * last filled.
     */
    public interface OperateListener {
        void onAction(int position, DomainTradeOnSaleItem item);
    }

    public OperateListener operateListener = null;

    /**
     * Maps a product-type code to its display text, built in the constructor; getView reads it, so
     * it must be loaded before the first bind.
     */
    public HashMap<String,String> typeLabels;

    /**
     * Holds a row's child views so a reused row skips repeated findViewById lookups.
     */
    public class SellerTradingHolder {
        public TextView domainText;
        public TextView priceText;
        public TextView stateText;
        public TextView typeText;
        public TextView endTimeText;
        public TextView expireText;
        public ImageView optionIcon;

        public SellerTradingHolder(View view) {
            domainText = (TextView) view.findViewById(R.id.domain_tv);
            priceText = (TextView) view.findViewById(R.id.price_tv);
            stateText = (TextView) view.findViewById(R.id.state_tv);
            typeText = (TextView) view.findViewById(R.id.type_tv);
            endTimeText = (TextView) view.findViewById(R.id.endtime_tv);
            expireText = (TextView) view.findViewById(R.id.expire_tv);
            optionIcon = (ImageView) view.findViewById(R.id.option);
        }
    }

    public DomainSellerTradingAdapter(Activity context) {
        super(context);
        this.activity = context;
        loadTypeLabels();
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * Pairs two parallel resource string arrays through DomainTradeUtils.getArrayMap; getView
     * looks the result up with item.productType.
     */
    private void loadTypeLabels() {
        Resources res = activity.getResources();
        String[] values = res.getStringArray(R.array.domain_trade_gotten_type_filter_value_2);
        String[] labels = res.getStringArray(R.array.domain_trade_gotten_type_filter);
        typeLabels = DomainTradeUtils.getArrayMap(values, labels);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SellerTradingHolder holder;

        // A null view means there is no row to recycle, so one is inflated and its holder attached
        // as its tag; otherwise the tag set here earlier is read back.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.list_item_domain_seller_trading, null);
            holder = new SellerTradingHolder(view);
            view.setTag(holder);
        } else {
            holder = (SellerTradingHolder) view.getTag();
        }

        final DomainTradeOnSaleItem item = mList.get(position);
        holder.domainText.setText(item.domainName);
        holder.priceText.setText("¥" + item.price);
        holder.typeText.setText(typeLabels.get(item.productType));
        // Long-term items show a fixed resource string instead of their endTime.
        holder.endTimeText.setText((item.isLongTerm() ? activity.getString(R.string.long_term_time) : item.endTime));
        // deadDate has to parse as a decimal long. If it is null or not numeric, the exception is
        // swallowed and expireText is cleared.
        try {
            holder.expireText.setText(DateUtil.format2FullYear(Long.valueOf(item.deadDate)));
        } catch (Exception e) {
            holder.expireText.setText("");
        }

        bindStatus(holder, item);

        // A new listener is set on every bind so a recycled icon reports this row's position and
        // item, not those it showed before.
        holder.optionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(operateListener != null){
                    operateListener.onAction(position, item);
                }
            }
        });

        return view;
    }

    /**
     * The system status is checked before the user status, so an item off sale on both shows only
     * the system label. A null status does not equal "NORMAL", so it also shows a badge; only when
     * both are NORMAL, in any case, is the badge hidden.
     */
    public final void bindStatus(SellerTradingHolder holder, DomainTradeOnSaleItem item) {
        if(!"NORMAL".equalsIgnoreCase(item.sysOpenStatus)) {
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setText(activity.getString(R.string.domain_sys_off_sale));
            holder.stateText.setBackgroundResource(R.drawable.bg_gray_700_full_round_2);
        } else if(!"NORMAL".equalsIgnoreCase(item.userOpenStatus)) {
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setText(activity.getString(R.string.domain_off_sale));
            holder.stateText.setBackgroundResource(R.drawable.bg_gray_700_full_round_2);
        } else {
            // Hiding must be explicit, since a recycled row may still show the badge from a
            // previous item.
            holder.stateText.setVisibility(View.GONE);
        }

    }
}

/*
 * Binds the auctions a buyer has joined into recycled list rows. Each row shows the domain, the
 * leading price, the user's bid (with the proxy bid when it differs), the type, the end date and a
 * status badge. The badge's text and color, and whether the option icon shows, depend on the buyer
 * and auction states. Three label maps are built from resource arrays in the constructor. getView
 * fills the plain fields and calls bindStatus, which uses isTradeEnd to compare the end date with
 * the TimeStampManager timestamp. Option-icon taps go to the listener set by setOperateListener.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem;
import com.alibaba.aliyun.component.timestamp.TimeStampManager;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

import java.util.Date;
import java.util.HashMap;

public class DomainTradeJoinedBidAdapter extends AliyunArrayListAdapter<DomainTradeItem> {

    public Activity activity = null;

    public class JoinedBidHolder {
        public TextView domainText;
        public TextView leadPriceText;
        public TextView stateText;
        public TextView myBidText;
        public TextView endTimeText;
        public TextView typeText;
        public ImageView optionIcon;

        public JoinedBidHolder(View view) {
            domainText = (TextView) view.findViewById(R.id.domain_tv);
            leadPriceText = (TextView) view.findViewById(R.id.price_tv);
            stateText = (TextView) view.findViewById(R.id.state_tv);
            myBidText = (TextView) view.findViewById(R.id.mybid_tv);
            endTimeText = (TextView) view.findViewById(R.id.endtime_tv);
            typeText = (TextView) view.findViewById(R.id.type_tv);
            optionIcon = (ImageView) view.findViewById(R.id.option);
        }
    }

    /**
     * Keyed lookups used by getView and bindStatus; bindStatus also reads buyerStatusLabels with
     * the fixed key "AUCTION_END".
     */
    public HashMap<String,String> buyerStatusLabels;
    public HashMap<String,String> auctionStatusLabels;
    public HashMap<String,String> typeLabels;

    public interface OperateListener {
        void onAction(int position, DomainTradeItem item);
    }

    public OperateListener operateListener = null;

    public DomainTradeJoinedBidAdapter(Activity context) {
        super(context);
        this.activity = context;
        loadLabels();
    }

    /**
     * Each map comes from DomainTradeUtils.getArrayMap over two resource string arrays and is
     * built once, before any row is bound.
     */
    private void loadLabels() {
        Resources res = activity.getResources();
        buyerStatusLabels = DomainTradeUtils.getArrayMap(res.getStringArray(R.array.domain_trade_buyer_status), res.getStringArray(R.array.domain_trade_buyer_status_value));
        auctionStatusLabels = DomainTradeUtils.getArrayMap(res.getStringArray(R.array.domain_trade_auction_status), res.getStringArray(R.array.domain_trade_auction_status_value));
        typeLabels = DomainTradeUtils.getArrayMap(res.getStringArray(R.array.domain_trade_type), res.getStringArray(R.array.domain_trade_type_value));
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        JoinedBidHolder holder;

        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.list_item_domain_trade_joined_bid, null);
            holder = new JoinedBidHolder(view);
            view.setTag(holder);
        } else {
            holder = (JoinedBidHolder) view.getTag();
        }

        final DomainTradeItem item = mList.get(position);
        holder.domainText.setText(item.domainName);
        // A null or empty leadPrice shows as "¥0".
        String leadPrice = (TextUtils.isEmpty(item.leadPrice) ? "0" : item.leadPrice);
        holder.leadPriceText.setText("¥" + leadPrice);
        // When the bid and proxy price differ, ignoring case (for example price "100" and
        // proxyPrice "150"), both go into the two-argument string; equal values use the
        // single-price string.
        if(!item.price.equalsIgnoreCase(item.proxyPrice)) {
            holder.myBidText.setText(activity.getString(R.string.domain_my_price_and_proxy, item.price, item.proxyPrice));
        } else {
            holder.myBidText.setText(activity.getString(R.string.domain_my_price, item.price));
        }
        holder.typeText.setText(typeLabels.get(item.type));
        holder.endTimeText.setText(item.endDate);

        bindStatus(holder, item);

        // Set again on each bind so a recycled icon reports this row's position and item.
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
     * Starts from a gray background and picks the text, color and icon visibility for each state.
     * An AUCTIONING buyer state shows the auction label: green while running, orange 400 when
     * auctionStatus is OUT, and gray with the AUCTION_END label and no icon once isTradeEnd is
     * true. Other buyer states show their own label: blue for WAIT_SELLER_CONFIRM or
     * WAIT_BUYER_PAY, orange 300 for PAY_SUCCESS or AUCTION_SUCCESS, gray otherwise, with the icon
     * shown only for WAIT_BUYER_PAY.
     */
    public final void bindStatus(JoinedBidHolder holder, DomainTradeItem item) {
        int backgroundResId = R.drawable.bg_gray_700_full_round_2;
        if("AUCTIONING".equalsIgnoreCase(item.buyerAuctionStatus)) {
            holder.stateText.setText(auctionStatusLabels.get(item.auctionStatus));
            // Once the end date has passed, the auction label set just above is replaced here.
            if(isTradeEnd(item)) {
                holder.optionIcon.setVisibility(View.GONE);
                holder.stateText.setText(buyerStatusLabels.get("AUCTION_END"));
                backgroundResId = R.drawable.bg_gray_700_full_round_2;
            } else {
                if("OUT".equalsIgnoreCase(item.auctionStatus)) {
                    backgroundResId = R.drawable.bg_orange_400_full_round_2;
                } else {
                    backgroundResId = R.drawable.bg_green_400_full_round_2;
                }
                holder.optionIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.stateText.setText(buyerStatusLabels.get(item.buyerAuctionStatus));
            if("WAIT_SELLER_CONFIRM".equalsIgnoreCase(item.buyerAuctionStatus)
                    || "WAIT_BUYER_PAY".equalsIgnoreCase(item.buyerAuctionStatus)) {
                backgroundResId = R.drawable.bg_blue_600_full_round_2;
            } else if("PAY_SUCCESS".equalsIgnoreCase(item.buyerAuctionStatus)
                    || "AUCTION_SUCCESS".equalsIgnoreCase(item.buyerAuctionStatus)) {
                backgroundResId = R.drawable.bg_orange_300_full_round_2;
            }

            // Every branch sets the icon visibility because the row may be a recycled one still
            // showing another item's state.
            holder.optionIcon.setVisibility(
                    "WAIT_BUYER_PAY".equalsIgnoreCase(item.buyerAuctionStatus) ? View.VISIBLE : View.GONE);
        }

        holder.stateText.setBackgroundResource(backgroundResId);

    }

    /**
     * Returns true when endDate, parsed as "yyyy-MM-dd HH:mm:ss", lies before the current
     * TimeStampManager timestamp. An end 1000 ms earlier gives a difference of -1000 and so true;
     * an equal time gives 0 and so false. If parsing or the comparison throws, the method returns
     * true, so such rows count as ended.
     */
    public static boolean isTradeEnd(DomainTradeItem item) {
        try {
            Date endDate = DateUtil.parseDate(item.endDate, "yyyy-MM-dd HH:mm:ss");
            return  endDate.getTime() - TimeStampManager.getInstance().getCurrentTimeStamp() < 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

}

/*
 * Lists the seller's domain auctions with the name, current price, start price, end date and a
 * coloured status badge. Status labels come from a map built once at construction from two
 * parallel string arrays. bindStatus looks up the label with sellerAuctionStatus and picks the
 * badge background by status group. Only auctions in WAIT_SELLER_CONFIRM show an action icon, and
 * its tap goes to OperateListener with the position and entity.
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
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainTradeAuctionResultEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

import java.util.HashMap;

public class DomainSellerBiddingAdapter extends AliyunArrayListAdapter<DomainTradeAuctionResultEntity> {
    public Activity activity;
    /**
     * Looked up with sellerAuctionStatus to get the badge text.
     */
    public HashMap<String, String> statusMap;

    public DomainSellerBiddingAdapter(Activity activity) {
        super(activity);

        // The activity is assigned before loadStatusMap runs, because that method reads its
        // resources from it.
        this.activity = activity;
        loadStatusMap();
    }

    /**
     * Stays null until setOperateListener is called; taps on the action icon are ignored until
     * then.
     */
    public OperateListener operateListener = null;

    public final void loadStatusMap() {
        Resources res = activity.getResources();
        statusMap = DomainTradeUtils.getArrayMap(res.getStringArray(R.array.domain_trade_buyer_status),
                res.getStringArray(R.array.domain_trade_buyer_status_value));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BiddingViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_domain_seller_bidding, null);
            holder = new BiddingViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BiddingViewHolder) convertView.getTag();
        }

        final DomainTradeAuctionResultEntity entity = mList.get(position);
        holder.domainView.setText(entity.domainName);
        // The price is shown with a currency sign in front, so a price of 100 reads "¥100".
        holder.priceView.setText("\u00A5" + entity.price);
        holder.startPriceView.setText(activity.getString(R.string.domain_start_price, entity.startPrice));
        holder.endTimeView.setText(entity.endDate);

        bindStatus(holder, entity);

        // The match ignores case. The icon is made visible here because a recycled row may have
        // been hidden by the branch below.
        if ("WAIT_SELLER_CONFIRM".equalsIgnoreCase(entity.sellerAuctionStatus)) {
            //等待卖家确认
            holder.optionView.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind, so it captures this row's position and
            // entity.
            holder.optionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != operateListener) {
                        operateListener.onAction(position, entity);
                    }
                }
            });
        } else {
            // Hidden for every other status, so recycled rows do not keep the icon.
            holder.optionView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The status text comes from statusMap. Backgrounds are chosen by group: AUCTIONING is green;
     * WAIT_SELLER_CONFIRM and WAIT_BUYER_PAY are blue; PAY_SUCCESS, AUCTION_SUCCESS and
     * AUCTION_FAIL_BUYER_VIOLATE are orange. Every comparison ignores case and calls
     * equalsIgnoreCase on the constant, so a null or unknown status falls through to gray.
     */
    public final void bindStatus(BiddingViewHolder holder, DomainTradeAuctionResultEntity entity) {
        holder.statusView.setText(statusMap.get(entity.sellerAuctionStatus));
        int resId;
        if ("AUCTIONING".equalsIgnoreCase(entity.sellerAuctionStatus)) {
            //竞拍中
            resId = R.drawable.bg_green_400_full_round_2;
        } else if ("WAIT_SELLER_CONFIRM".equalsIgnoreCase(entity.sellerAuctionStatus) ||
                "WAIT_BUYER_PAY".equalsIgnoreCase(entity.sellerAuctionStatus)) {
            //等待卖家确认
            //等待买家打款
            resId = R.drawable.bg_blue_600_full_round_2;
        } else if ("PAY_SUCCESS".equalsIgnoreCase(entity.sellerAuctionStatus) ||
                "AUCTION_SUCCESS".equalsIgnoreCase(entity.sellerAuctionStatus) ||
                "AUCTION_FAIL_BUYER_VIOLATE".equalsIgnoreCase(entity.sellerAuctionStatus)) {
            //竞拍成功
            //竞拍失败
            resId = R.drawable.bg_orange_300_full_round_2;
        } else {
            resId = R.drawable.bg_gray_700_full_round_2;
        }

        holder.statusView.setBackgroundResource(resId);
    }

    public class BiddingViewHolder {
        public TextView domainView;
        public TextView priceView;
        public TextView statusView;
        public TextView startPriceView;
        public TextView endTimeView;
        public ImageView optionView;

        public BiddingViewHolder(View convertView) {
            domainView = (TextView) convertView.findViewById(R.id.domain_tv);
            priceView = (TextView) convertView.findViewById(R.id.price_tv);
            statusView = (TextView) convertView.findViewById(R.id.state_tv);
            startPriceView = (TextView) convertView.findViewById(R.id.start_price_tv);
            endTimeView = (TextView) convertView.findViewById(R.id.endtime_tv);
            optionView = (ImageView) convertView.findViewById(R.id.option);
        }
    }

    public void setOperateListener(OperateListener listener) {
        operateListener = listener;
    }

    public interface OperateListener {
        void onAction(int position, DomainTradeAuctionResultEntity entity);
    }
}

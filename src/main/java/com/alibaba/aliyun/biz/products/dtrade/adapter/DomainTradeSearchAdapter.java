/*
 * Binds domain search results into recycled rows. Each row shows the name with its suffix in bold,
 * price and product-type text, remaining days and a buy button that opens the trade detail screen.
 * A platinum-terms tag appears only once the item's platinumTerms is known. If it is null at bind
 * time, a CheckDomain request is sent through Mercury and the answer is stored on the item, so
 * later binds skip the request. The holder records which item it shows, so the async callback can
 * skip a row that has since been rebound to another domain.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.DomainTradeDetailActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.CheckDomain;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.CheckDomainResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainDealSearchDomainItem;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

public class DomainTradeSearchAdapter extends AliyunArrayListAdapter<DomainDealSearchDomainItem> {

    public Activity activity = null;

    public class SearchHolder {
        public TextView domainNameText;
        public TextView priceText;
        public TextView statusText;
        public TextView remainingText;
        public TextView buyButton;
        public TextView tagText;

        public TextView extraText;

        /**
         * The item currently bound to this row; getView sets it before starting the request, and
         * the callback and updateTagVisibility read it.
         */
        public DomainDealSearchDomainItem item;

        public SearchHolder(View view) {
            domainNameText = (TextView) view.findViewById(R.id.domain_name);
            priceText = (TextView) view.findViewById(R.id.price_tv);
            statusText = (TextView) view.findViewById(R.id.domain_status);
            remainingText = (TextView) view.findViewById(R.id.endtime_tv);
            tagText = (TextView) view.findViewById(R.id.domain_tag);
            buyButton = (TextView) view.findViewById(R.id.buy);
        }
    }

    public DomainTradeSearchAdapter(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SearchHolder holder;

        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.list_item_domain_trade_search, null);
            holder = new SearchHolder(view);
            view.setTag(holder);
        } else {
            holder = (SearchHolder) view.getTag();
        }

        final DomainDealSearchDomainItem item = mList.get(position);
        holder.item = item;
        // The bold span runs from the last dot to the end: for "example.com" start is 7 and ".com"
        // is bold.
        int start = item.domainName.lastIndexOf(".");
        SpannableString spannableString = new SpannableString(item.domainName);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, item.domainName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.domainNameText.setText(spannableString);
        holder.priceText.setText(item.getPriceText());
        holder.statusText.setText(item.getProductTypeText());
        // The remaining days followed by the buyable text; the format below adds a leading space.
        String endTime = item.endTimeRemainingDay + activity.getString(R.string.buyable);
        holder.remainingText.setText(String.format(" %s", endTime));

        // Hidden first so a recycled row never shows the previous item's tag while this item's
        // lookup is pending.
        holder.tagText.setVisibility(View.GONE);


        holder.buyButton.setOnClickListener(v -> {
            openDetail(item, v);
        });

        // platinumTerms is a Boolean and null means not yet checked. Each bind of an unchecked
        // item sends its own request until a successful answer fills the field.
        if(item.platinumTerms == null) {
            final SearchHolder capturedHolder = holder;
            Mercury.getInstance().fetchData(
                    new CheckDomain(item.domainName),
                    Conditions.make(false, false, false),
                    new GenericsCallback<CommonMobileResult<CheckDomainResult>>() {
                        @Override
                        public void onSuccess(CommonMobileResult<CheckDomainResult> checkDomainResultCommonMobileResult) {
                            // A null response or result leaves platinumTerms null, so the next
                            // bind tries again.
                            if(checkDomainResultCommonMobileResult != null && checkDomainResultCommonMobileResult.result != null) {
                                item.platinumTerms = checkDomainResultCommonMobileResult.result.platinumTerms;
                                // the holder may have been recycled for another row meanwhile
                                if(item.domainName.equalsIgnoreCase(capturedHolder.item.domainName)) {
                                    refreshTag(DomainTradeSearchAdapter.this, capturedHolder);
                                }
                            }
                        }
                    }
            );
        } else {
            updateTagVisibility(holder);
        }

        return view;
    }

    /**
     * Static helper that updates the given holder through the adapter passed in.
     */
    private static void refreshTag(final DomainTradeSearchAdapter adapter, SearchHolder holder) {
        adapter.updateTagVisibility(holder);
    }

    public final void openDetail(DomainDealSearchDomainItem item, View view) {
        DomainTradeDetailActivity.launch(mContext, item.domainName, item.productType);
    }

    /**
     * Shows the tag only when platinumTerms is Boolean true; null, false or a holder with no item
     * keep it hidden.
     */
    public final void updateTagVisibility(SearchHolder holder) {
        if(holder.item != null && holder.item.platinumTerms != null) {
            if(holder.item.platinumTerms == true) {
                holder.tagText.setVisibility(View.VISIBLE);
            } else {
                holder.tagText.setVisibility(View.GONE);
            }
        } else {
            holder.tagText.setVisibility(View.GONE);
        }
    }

}

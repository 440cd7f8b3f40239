/*
 * Holds one searched trade item and derives display values from it: a price label, a product type
 * label looked up from the DomainTradeItem.TRADE_TYPE codes, and a background drawable. The label
 * methods read their strings from AppContext.getInstance().
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem;
import com.alibaba.aliyun.launcher.AppContext;

public class DomainDealSearchDomainItem {

    public String domainName;
    public String strPrice;
    public String strBailPrice;
    public String endTimeRemainingDay;
    public String productType;
    public String introduction;
    public String nextPage;
    /**
     * Boxed, so null, the starting value, stays distinct from an explicit false.
     */
    public Boolean platinumTerms = null;

    /**
     * Returns the same green drawable for every productType; only a null context gives null.
     */
    public Drawable getProductTypeBackgroundDrawable(Context context) {
        if (context != null) {
            return ContextCompat.getDrawable(context, R.drawable.bg_green_400_full_round_2);
        }
        return null;
    }

    public String getPriceText() {
        // Prefixes the yuan sign with no formatting, so "99" gives "¥99" and a null strPrice gives
        // "¥null".
        return "¥" + strPrice;
    }

    public String getProductTypeText() {
        // A null or empty productType, or a value that matches none of the five codes, gives "".
        // Each code is passed through String.valueOf before a case-insensitive compare, and the
        // first matching branch wins.
        if (!TextUtils.isEmpty(productType)) {
            if (productType.equalsIgnoreCase(String.valueOf(DomainTradeItem.TRADE_TYPE.AUCTION.getCode()))) {
                return AppContext.getInstance().getString(R.string.domain_bidding);
            } else if (productType.equalsIgnoreCase(String.valueOf(DomainTradeItem.TRADE_TYPE.BACKORDER.getCode()))) {
                return AppContext.getInstance().getString(R.string.domain_pre_release_domain);
            } else if (productType.equalsIgnoreCase(String.valueOf(DomainTradeItem.TRADE_TYPE.ALIYUN_FIXED_PRICE.getCode()))) {
                return AppContext.getInstance().getString(R.string.domain_one_price_wan);
            } else if (productType.equalsIgnoreCase(String.valueOf(DomainTradeItem.TRADE_TYPE.PARTNER_FIXED_PRICE.getCode()))) {
                return AppContext.getInstance().getString(R.string.domain_one_price_preferred);
            } else if (productType.equalsIgnoreCase(String.valueOf(DomainTradeItem.TRADE_TYPE.FIXED_PRICE_SELECTED.getCode()))) {
                return AppContext.getInstance().getString(R.string.domain_one_price_strict);
            }
        }
        return "";
    }
}

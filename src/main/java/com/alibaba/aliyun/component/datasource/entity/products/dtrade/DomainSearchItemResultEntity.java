/*
 * Holds one search result row and builds its price text, type label and tag background for an
 * Android view.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.aliyun.R;

public class DomainSearchItemResultEntity {
    public String productType;
    public String domainName;
    public String strPrice;
    public String strBailPrice;
    public String introduction;
    public String endTimeRemainingDay;


    /**
     * Only prefixes the yuan sign with no formatting, so "1200" becomes "¥1200".
     */
    public String getPriceText(){
        return "¥" +strPrice;
    }

    /**
     * Handles codes 4, 8, 2 and 5, which are compared ignoring case. A null or empty type, or any
     * other code, returns an empty string.
     */
    public String getProductTypeText(){
        if(!TextUtils.isEmpty(this.productType)){
            if(this.productType.equalsIgnoreCase("4")){
                return "竞价";
            }else if(this.productType.equalsIgnoreCase("8")){
                return "预释放";
            }else if(this.productType.equalsIgnoreCase("2")){
                return "一口价（万网）";
            }else if(this.productType.equalsIgnoreCase("5")){
                return "一口价（合作方）";
            }
        }
        return "";
    }

    /**
     * Every product type gets the same background. A null context returns null instead of a
     * drawable.
     */
    public Drawable getProductTypeBackgroundDrawable(Context context){
        if(context != null){
            return context.getResources().getDrawable(R.drawable.bg_full_tag_success);
        }
        return null;
    }


}

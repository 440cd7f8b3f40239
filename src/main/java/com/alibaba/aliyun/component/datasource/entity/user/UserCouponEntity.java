/*
 * User coupon record with its amounts and its product and trade limits, which supplies picker text
 * and keeps its expiry date without any time part.
 */
package com.alibaba.aliyun.component.datasource.entity.user;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UserCouponEntity {
    public String couponTemplateId;
    public String deliveryTime;//到账时间
    public String couponNumber;
    /**
     * Kept private so that values set through setExpiredTime have the time part cut off.
     */
    private String expiredTime;//过期时间
    public String status;
    public double priceLimit;
    public double totalAmount;//总额
    public double frozenAmount;//已冻结
    public double expiredAmount;//已过期
    public double balanceAmount;//剩余
    public String gmtCreate;
    public String gmtModify;

    //产品限制
    public List<String> productCode = new ArrayList<>();

    //交易类型限制
    public List<String> tradeType = new ArrayList<>();

    public String getPickerViewText() {
        // The no-coupon label is shown only when the coupon number is empty and the balance is
        // zero or below; if either condition fails, the amount line is built.
        if (TextUtils.isEmpty(couponNumber) && balanceAmount <= 0) {//无可用代金券
            return "不使用代金劵";
        }
        // The balance is a double concatenated directly, so 100 shows as "100.0" and 12.5 as
        // "12.5".
        return "可用金额:￥" + balanceAmount + ",失效:" + expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        // Everything from the first "T" on is dropped, so a date-time value keeps only its date
        // part. The argument must not be null.
        if (expiredTime.contains("T")) {
            this.expiredTime = expiredTime.substring(0, expiredTime.indexOf("T"));
        } else {
            this.expiredTime = expiredTime;
        }
    }

    public String getExpiredTime() {
        return expiredTime;
    }
}

/*
 * Holds one order with its amount, validity and check flags, order time, its sub-orders and the
 * user's finance figures. Each sub-order lists the cash coupons it can use. The two
 * getPickerViewText methods turn a coupon or a sub-order into a display string.
 */
package com.alibaba.aliyun.component.datasource.entity.products.vh;

import android.text.TextUtils;

import com.alibaba.android.utils.text.DateUtil;

import java.util.List;

public class HostOrderInfoVo {
    public String orderId;
    public String userId;
    public double money;
    public boolean validFlag;
    public boolean checkFlag;
    public boolean checkType;
    public long checkTime;
    public long orderTime;

    /**
     * Each sub-order carries its own coupon list and its own check fields, separate from the
     * order-level flags above.
     */
    public List<SubOrder> orderProducts;
    public FinanceVo financeVo;


    public static class SubOrder {

        public boolean validFlag;
        public String userId;
        public String orderId;
        public String saleId;
        public double money;

        public String productId;     // 产品唯一标识符
        public String classId;       // 产品级别唯一标识符
        public String actionType;    // 订单的类型
        public String parentSaleId;  // 对于续费或变更订单对应的原订单的saleId
        public double price;         // 产品优惠后的价格
        public long orderTime;       // 下单时间
        public long deadTime;        // 过期时间
        public String productName;
        public int amount;
        public int isIncrement;
        public boolean presentFlag;
        public double checkElse;
        public int periodUnit;
        public int periodNum;


        public int bizStatus;
        public double checkPoint;
        public double checkMoney;
        public long checkTime;
        public boolean checkFlag;
        public String favorable;
        public boolean holdMoney;
        public long updateTime;
        /**
         * Coupons this sub-order may apply, each of which builds its own label through
         * CashCouponVo.getPickerViewText.
         */
        public List<CashCouponVo> canUseCashCoupon;
        public String trackId;
        public String relatedName;

        public static class CashCouponVo {
            public String couponsNo;
            public double money;
            public String description;
            public long expiredTime;

            public String getPickerViewText() {
                // An entry with no coupon number gets an empty label instead of a price line, so
                // the expiry time is never formatted for it.
                if (TextUtils.isEmpty(couponsNo)) {
                    return "";
                } else {
                    // For money 5.0 this yields "￥5.0, " then DateUtil.format2Year(expiredTime)
                    // and the suffix 失效 (expires); concatenating the double always prints at least
                    // one decimal.
                    return "￥" + money + ", " + DateUtil.format2Year(expiredTime) + "失效";

                }
            }
        }

        public String getPickerViewText() {

            // An empty or null relatedName gives the fixed label 不使用代金券 (no cash coupon used);
            // otherwise relatedName is returned unchanged.
            if (TextUtils.isEmpty(relatedName)) {
                return "不使用代金券";
            } else {
                return relatedName;
            }
        }

    }

    public static class FinanceVo {
        public String userId;   // 用户ID
        public double deposit;  // 可用余额
        public double prepay;   // 预存款
        public double dept;     // 欠款
    }
}

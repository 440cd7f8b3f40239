/*
 * Holds an order's data as plain public fields: order-level flags, times and totals, the account's
 * finance figures in FinanceVo, and a list of SubOrder lines. Each SubOrder may carry the
 * CashCouponVo vouchers it can use. The only logic is in the two getPickerViewText methods, which
 * turn a sub-order or a voucher into the text shown for it in a picker.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.response;

import android.text.TextUtils;

import com.alibaba.android.utils.text.DateUtil;

import java.util.List;

public class GetOrderResult {

    public boolean checkFlag;
    public long checkTime;
    public boolean checkType;
    public long orderTime;
    public boolean validFlag;
    public FinanceVo financeVo;
    public double money;
    public String userId;
    public String orderId;
    public List<SubOrder> orderProducts;

    public static class FinanceVo {
        public String userId;
        public double deposit;//存款
        public double prepay;//预扣费
        public double dept;
    }

    public static class SubOrder {
        public String relatedName;
        public String trackId;
        public String userId;
        public int amount;
        public int isIncrement;
        public String productName;
        public double money;
        public boolean holdMoney;
        public double price;
        public double checkElse;
        public double checkMoney;
        public double checkPoint;
        public boolean checkFlag;
        public String classId;
        public String saleId;
        public boolean presentFlag;
        public int bizStatus;
        public String orderId;
        public long orderTime;
        public String actionType;
        public int periodNum;
        public int periodUnit;
        public long checkTime;
        public boolean validFlag;//是否有效
        public String productId;
        public String favorable;
        public long updateTime;
        public long deadTime;
        public String parentSaleId;

        public List<CashCouponVo> canUseCashCoupon;

        /**
         * Falls back to a fixed no-voucher label when relatedName is null or empty, so the picker
         * always gets non-empty text.
         */
        public String getPickerViewText() {
            if (TextUtils.isEmpty(relatedName)) {
                return "不使用代金券";
            }

            return relatedName;
        }

        // 代金券
        public static class CashCouponVo {
            public String couponsNo;
            public double money;
            public String description;
            public long expiredTime;

            /**
             * A voucher with no couponsNo yields an empty string. Otherwise the text is the yuan
             * sign, then the amount in Java's double-to-string form, then expiredTime formatted by
             * DateUtil and an expiry suffix. For example, money 10 gives text starting with
             * "￥10.0, ".
             */
            public String getPickerViewText() {
                if (TextUtils.isEmpty(couponsNo)) {
                    return "";
                }
                return "￥" + money + ", " + DateUtil.format2Year(expiredTime) + "失效";
            }
        }
    }
}

/*
 * Order query result holding the user's balance figures and a list of order products, each listing
 * the cash coupons usable on it. Both the product and the coupon supply getPickerViewText for a
 * picker.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

import android.text.TextUtils;

import com.alibaba.android.utils.text.DateUtil;

import java.util.List;

public class GetOrderResult {
    public String orderId;
    public String userId;
    public Double money;
    public Long orderTime;
    public Long checkTime;
    public Boolean checkType;
    public Boolean checkFlag;
    public Boolean validFlag;
    public DomainFinanceVo domainFinanceVo;
    public List<DomainOrderProductVo> orderProducts;
    /**
     * A non-static inner class, as is DomainOrderProductVo, so creating one needs an enclosing
     * GetOrderResult instance.
     */
    public class DomainFinanceVo{
        public String userId;
        public double prepay;//预存款
        public double deposit;//保证金
        public double dept;//欠款
    }

    public class DomainOrderProductVo{
        public boolean checkFlag;
        public String orderId;
        public String userId;
        public String relatedName;
        public Long orderTime;
        public Long checkTime;
        public String productName;
        public String productId;
        public int bizStatus;
        public int periodNum;
        public int periodUnit;
        public Long deadTime;
        public int amount;
        public double money;
        public int isIncrement;
        public String saleId;
        public String parentSaleId;
        public double price;
        public String trackId;
        public String actionType;
        public String classId;
        public double checkMoney;
        public double checkPoint;
        public double checkElse;
        public boolean presentFlag;
        public String favorable;
        public boolean validFlag;
        public boolean holdMoney;
        public Long updateTime;

        public List<DomainCashCouponVo> canUseCashCoupon;
        /**
         * Also non-static, so each coupon needs an enclosing DomainOrderProductVo.
         */
        public class DomainCashCouponVo{
            public String couponsNo;
            public String description;
            public double money;
            public Long expiredTime;

            /**
             * Returns an empty string when couponsNo is null or empty. Otherwise it joins the
             * escaped character, the amount as Java prints a double, a comma, the expiry date from
             * DateUtil.format2Year and an expiry suffix, so money 10 prints as "10.0".
             */
            public String getPickerViewText(){
                if(TextUtils.isEmpty(couponsNo)){
                    return "";
                }else{
                    return "\uffe5"+money+","+ DateUtil.format2Year(expiredTime)+"失效";
                }
            }
        }

        /**
         * Returns the no-coupon label when relatedName is null or empty. Otherwise it returns the
         * text from the first dot onward, so "abc.com" gives ".com". A name with no dot comes back
         * whole, because indexOf returns -1 and Math.max raises it to 0.
         */
        public String getPickerViewText(){
            if(TextUtils.isEmpty(relatedName)){
                return "不使用代金券";
            }else {
                return relatedName.substring(Math.max(0, relatedName.indexOf(".")));
            }
        }
    }
}

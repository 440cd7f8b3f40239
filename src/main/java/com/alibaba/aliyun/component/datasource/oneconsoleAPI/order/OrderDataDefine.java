/*
 * Gathers the string codes for order type, pay status, date range, product type and pay detail
 * type, and maps four of these groups to Chinese display labels. Each static getter starts from
 * the unknown label and compares its input against the constants with equalsIgnoreCase. Matching
 * therefore ignores case, and a null or unlisted input falls through to the unknown label.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order;

public class OrderDataDefine {
    /**
     * orderType
     */
    public static final String ORDER_BUY = "BUY"; //新购
    public static final String ORDER_RENEW = "RENEW"; //续费
    public static final String ORDER_UPGRADE = "UPGRADE";//升级
    public static final String ORDER_REMEDY = "REMEDY";//补偿续费
    public static final String ORDER_REFUND = "REFUND";//退款
    public static final String ORDER_DOWNGRADE = "DOWNGRADE";//降级
    public static final String ORDER_RESIZE = "RESIZE";//扩容
    public static final String ORDER_TRIAL = "TRIAL";//试用
    public static final String ORDER_CHANGEOS = "CHANGEOS";//更换操作系统
    public static final String ORDER_EXTRA = "EXTRA";//补款
    public static final String ORDER_PURCHASE = "PURCHASE";//转正
    public static final String ORDER_INCREASE_UPGRADE = "INCREASE_UPGRADE";//带宽升级
    public static final String ORDER_RELEASE = "RELEASE";//释放
    public static final String ORDER_CONVERT = "CONVERT";//转换订单
    public static final String ORDER_BANDWIDTH_REMEDY = "BANDWIDTH_REMEDY";//带宽补偿
    public static final String ORDER_EXCHANGE = "EXCHANGE";//换购
    /**
     * payStatus
     */
    public static final String PAY_UPAID = "UNPAID"; //未支付
    public static final String PAY_CANCELED = "CANCELED"; //作废
    public static final String PAY_PAID = "PAID"; //已支付
    /**
     * dates
     */
    public static final String TIME_LATEST_MONTH_AGO = "LATEST_THREE_MONTH"; //3个月内
    public static final String TIME_THREE_MONTH_AGO = "THREE_MONTH_AGO"; //3个月前～6个月内
    public static final String TIME_SIX_MONTH_AGO = "SIX_MONTH_AGO"; //6个月前~1年内
    public static final String TIME_ONE_YEAR_AGO = "ONE_YEAR_AGO"; //1年前
    /**
     * hichina order products
     */
    public static final String HICHINA_PRODUCT_TYPE_HOST = "host";
    public static final String HICHINA_PRODUCT_TYPE_WEB = "web";
    public static final String HICHINA_PRODUCT_TYPE_MAIL = "mail";
    public static final String HICHINA_PRODUCT_TYPE_DNS = "dns";
    public static final String HICHINA_PRODUCT_TYPE_WEBSITE = "website";
    public static final String HICHINA_PRODUCT_TYPE_DOMAIN = "domain";
    public static final String HICHINA_PRODUCT_TYPE_VPSDOMAIN = "vpsdomain";

    /**
     * pay detail type string
     */
    public static final String PAY_DETAIL_CARD = "card";     //储值卡
    public static final String PAY_DETAIL_CASH = "cash";     //现金
    public static final String PAY_DETAIL_COUPON = "coupon"; //代金券

    /**
     * 获取 pay type string
     *
     * @param payDetailType order.payDetail.payType
     */
    public static String getPayInfoString(String payDetailType) {
        // Example: "CARD" matches PAY_DETAIL_CARD despite its case and gives 储值卡; null gives 未知
        // because equalsIgnoreCase returns false for a null argument.
        String str = "未知";
        if (OrderDataDefine.PAY_DETAIL_CARD.equalsIgnoreCase(payDetailType)) {
            str = "储值卡";
        } else if (OrderDataDefine.PAY_DETAIL_CASH.equalsIgnoreCase(payDetailType)) {
            str = "现金";
        } else if (OrderDataDefine.PAY_DETAIL_COUPON.equalsIgnoreCase(payDetailType)) {
            str = "代金券";
        }
        return str;

    }

    /**
     * 获取 order pay status string
     *
     * @param payStatus order payStatus
     */
    public static String getStatusString(String payStatus) {
        // Same pattern: "paid" yields 已支付, while an empty string or null keeps 未知.
        String str = "未知";
        if (OrderDataDefine.PAY_UPAID.equalsIgnoreCase(payStatus)) {
            str = "未支付";
        } else if (OrderDataDefine.PAY_PAID.equalsIgnoreCase(payStatus)) {
            str = "已支付";
        } else if (OrderDataDefine.PAY_CANCELED.equalsIgnoreCase(payStatus)) {
            str = "作废";
        }

        return str;
    }

    /**
     * 获取时间 string
     */
    public static String getTimeString(String strDate) {
        // The checks run in a different order from the constant declarations, which makes no
        // difference because each code can match at most one branch; "SIX_MONTH_AGO" yields
        // 6个月前~1年内.
        String strItem = "未知";
        if (OrderDataDefine.TIME_ONE_YEAR_AGO.equalsIgnoreCase(strDate)) {
            strItem = "1年前";
        } else if (OrderDataDefine.TIME_LATEST_MONTH_AGO.equalsIgnoreCase(strDate)) {
            strItem = "3个月内";
        } else if (OrderDataDefine.TIME_SIX_MONTH_AGO.equalsIgnoreCase(strDate)) {
            strItem = "6个月前~1年内";
        } else if (OrderDataDefine.TIME_THREE_MONTH_AGO.equalsIgnoreCase(strDate)) {
            strItem = "3个月前～6个月内";
        }
        return strItem;
    }

    /**
     * 获取 order type string
     */
    public static String getTypeString(String orderType) {
        // A linear chain over all sixteen order type constants: "renew" gives 续费, and an unlisted
        // code such as "TRANSFER" gives 未知. A new order type needs both a constant and a branch
        // here.
        String str = "未知";

        if (OrderDataDefine.ORDER_BUY.equalsIgnoreCase(orderType)) {
            str = "新购";
        } else if (OrderDataDefine.ORDER_RENEW.equalsIgnoreCase(orderType)) {
            str = "续费";
        } else if (OrderDataDefine.ORDER_UPGRADE.equalsIgnoreCase(orderType)) {
            str = "升级";
        } else if (OrderDataDefine.ORDER_REMEDY.equalsIgnoreCase(orderType)) {
            str = "补偿续费";
        } else if (OrderDataDefine.ORDER_REFUND.equalsIgnoreCase(orderType)) {
            str = "退款";
        } else if (OrderDataDefine.ORDER_DOWNGRADE.equalsIgnoreCase(orderType)) {
            str = "降级";
        } else if (OrderDataDefine.ORDER_RESIZE.equalsIgnoreCase(orderType)) {
            str = "扩容";
        } else if (OrderDataDefine.ORDER_TRIAL.equalsIgnoreCase(orderType)) {
            str = "试用";
        } else if (OrderDataDefine.ORDER_CHANGEOS.equalsIgnoreCase(orderType)) {
            str = "更换操作系统";
        } else if (OrderDataDefine.ORDER_EXTRA.equalsIgnoreCase(orderType)) {
            str = "补款";
        } else if (OrderDataDefine.ORDER_PURCHASE.equalsIgnoreCase(orderType)) {
            str = "转正";
        } else if (OrderDataDefine.ORDER_INCREASE_UPGRADE.equalsIgnoreCase(orderType)) {
            str = "带宽升级";
        } else if (OrderDataDefine.ORDER_RELEASE.equalsIgnoreCase(orderType)) {
            str = "释放";
        } else if (OrderDataDefine.ORDER_CONVERT.equalsIgnoreCase(orderType)) {
            str = "转换订单";
        } else if (OrderDataDefine.ORDER_BANDWIDTH_REMEDY.equalsIgnoreCase(orderType)) {
            str = "带宽补偿";
        } else if (OrderDataDefine.ORDER_EXCHANGE.equalsIgnoreCase(orderType)) {
            str = "换购";
        }
        return str;
    }
}

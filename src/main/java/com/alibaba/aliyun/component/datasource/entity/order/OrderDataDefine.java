/*
 * Defines the string codes used for order time ranges, pay status, order types, payment methods
 * and product types, and turns codes into display labels. Each get method starts from the unknown
 * label and compares its input case-insensitively against a fixed set of codes. Null, empty or
 * unmatched input therefore returns 未知. getTypeString refers to constants declared further down,
 * which Java allows because they are static final compile-time constants.
 */
package com.alibaba.aliyun.component.datasource.entity.order;

public class OrderDataDefine {

    /**
     * 最近3个月内
     */
    public static final String TIME_LATEST_MONTH_AGO = "LATEST_THREE_MONTH";

    public static final String TIME_THREE_MONTH_AGO = "THREE_MONTH_AGO"; // 三个月前~六个月内
    public static final String TIME_SIX_MONTH_AGO = "SIX_MONTH_AGO"; // 六个月前~一年内
    public static final String TIME_ONE_YEAR_AGO = "ONE_YEAR_AGO"; // 一年以上

    /**
     * 未支付
     **/
    public static final String PAY_UPAID = "UNPAID";

    /**
     * 已支付
     **/
    public static final String PAY_PAID = "PAID";

    /**
     * 作废
     **/
    public static final String PAY_CANCELED = "CANCELED";

    /**
     * 新购
     */
    public static final String ORDER_BUY = "BUY";

    /**
     * 转正
     */
    public static final String ORDER_PURCHASE = "PURCHASE";

    /**
     * 续费
     */
    public static final String ORDER_RENEW = "RENEW";

    /**
     * 补偿续费
     */
    public static final String ORDER_REMEDY = "REMEDY";

    /**
     * 升级
     */
    public static final String ORDER_UPGRADE = "UPGRADE";


    /**
     * Matches the same literals as PAY_DETAIL_CARD, PAY_DETAIL_CASH and PAY_DETAIL_COUPON; "CASH"
     * or "Cash" also gives the cash label, because case is ignored.
     */
    public static  String getPayInfoString(String value){
        String payMode = "未知";
        if ("card".equalsIgnoreCase(value)) {
            payMode = "储值卡";
        } else if ("cash".equalsIgnoreCase(value)) {
            payMode = "现金";
        } else if ("coupon".equalsIgnoreCase(value)) {
            payMode = "代金券";
        }
        return payMode;
    }

    /**
     * Maps each of the four TIME_ codes to its range label. equalsIgnoreCase returns false for a
     * null argument, so null falls through to 未知 without an exception.
     */
    public static  String getTimeString(String value){

        String timeMode = "未知";
        if (TIME_LATEST_MONTH_AGO.equalsIgnoreCase(value)) {
            timeMode = "3个月内";
        }else if (TIME_THREE_MONTH_AGO.equalsIgnoreCase(value)) {
            timeMode = "3个月前～6个月内";
        } else if (TIME_SIX_MONTH_AGO.equalsIgnoreCase(value)) {
            timeMode = "6个月前~1年内";
        } else if (TIME_ONE_YEAR_AGO.equalsIgnoreCase(value)) {
            timeMode = "1年前";
        }
        return timeMode;
    }

    /**
     * Maps PAY_UPAID, PAY_PAID and PAY_CANCELED to labels; for example "paid" yields 已支付.
     */
    public static  String getStatusString(String value){

        String statusMode = "未知";
        if (PAY_UPAID.equalsIgnoreCase(value)) {
            statusMode = "未支付";
        }else if (PAY_PAID.equalsIgnoreCase(value)) {
            statusMode = "已支付";
        } else if (PAY_CANCELED.equalsIgnoreCase(value)) {
            statusMode = "作废";
        }
        return statusMode;
    }

    /**
     * Checks fifteen order type codes in turn and returns the label of the first match. The codes
     * are all distinct, so the order of the checks does not change the result. A new type needs
     * both a constant and a branch here, or it shows as 未知.
     */
    public static  String getTypeString(String value){
        String type = "未知";
        if (ORDER_BUY.equalsIgnoreCase(value)) {
            type = "新购";
        }else if (ORDER_RENEW.equalsIgnoreCase(value)) {
            type = "续费";
        } else if (ORDER_UPGRADE.equalsIgnoreCase(value)) {
            type = "升级";
        }else if (ORDER_REMEDY.equalsIgnoreCase(value)) {
            type = "补偿续费";
        }else if (ORDER_REFUND.equalsIgnoreCase(value)) {
            type = "退款";
        }else if (ORDER_DOWNGRADE.equalsIgnoreCase(value)) {
            type = "降级";
        }else if (ORDER_RESIZE.equalsIgnoreCase(value)) {
            type = "扩容";
        }else if (ORDER_TRIAL.equalsIgnoreCase(value)) {
            type = "试用";
        }else if (ORDER_CHANGEOS.equalsIgnoreCase(value)) {
            type = "更换操作系统";
        }else if (ORDER_EXTRA.equalsIgnoreCase(value)) {
            type = "补款";
        }else if (ORDER_PURCHASE.equalsIgnoreCase(value)) {
            type = "转正";
        }else if (ORDER_INCREASE_UPGRADE.equalsIgnoreCase(value)) {
            type = "带宽升级";
        }else if (ORDER_RELEASE.equalsIgnoreCase(value)) {
            type = "释放";
        }else if (ORDER_CONVERT.equalsIgnoreCase(value)) {
            type = "转换订单";
        }else if (ORDER_BANDWIDTH_REMEDY.equalsIgnoreCase(value)) {
            type = "带宽补偿";
        }
        return type;
    }


    /**
     * 退款
     */
    public static final String ORDER_REFUND = "REFUND";

    /**
     * 降级
     */
    public static final String ORDER_DOWNGRADE = "DOWNGRADE";

    /**
     * 扩容
     */
    public static final String ORDER_RESIZE = "RESIZE";

    /**
     * 试用
     */
    public static final String ORDER_TRIAL = "TRIAL";

    /**
     * 更换操作系统
     */
    public static final String ORDER_CHANGEOS = "CHANGEOS";

    /**
     * 补款
     */
    public static final String ORDER_EXTRA = "EXTRA";

    public static final String ORDER_INCREASE_UPGRADE = "INCREASE_UPGRADE"; // 带宽升级
    public static final String ORDER_RELEASE = "RELEASE"; // 释放
    public static final String ORDER_CONVERT = "CONVERT"; // 转换订单
    public static final String ORDER_BANDWIDTH_REMEDY = "BANDWIDTH_REMEDY"; // 带宽补偿

    /**
     * Lowercase payment method codes; getPayInfoString compares against its own copies of these
     * literals, so changing a value here does not change that method.
     */
    public static final String PAY_DETAIL_CASH = "cash"; // 现金
    public static final String PAY_DETAIL_CARD = "card"; // 储值卡
    public static final String PAY_DETAIL_COUPON = "coupon"; // 代金券

    public static final String HICHINA_PRODUCT_TYPE_HOST = "host"; // 主机
    public static final String HICHINA_PRODUCT_TYPE_WEB = "web"; // 虚拟主机
    public static final String HICHINA_PRODUCT_TYPE_MAIL = "mail"; //邮箱
    public static final String HICHINA_PRODUCT_TYPE_DNS = "dns"; // 域名解析
    public static final String HICHINA_PRODUCT_TYPE_WEBSITE = "website"; // 建站服务
    public static final String HICHINA_PRODUCT_TYPE_VPSDOMAIN = "vpsdomain"; // 域名
    public static final String HICHINA_PRODUCT_TYPE_DOMAIN = "domain"; // 域名

}

/*
 * Handles payment helpers: it works out the amount still owed after balance, vouchers and cash
 * cards, rounds and compares doubles, and builds an input filter for amount fields. It also sends
 * an order either to a native payment screen or to an H5 web payment page. gotoYunProductPay reads
 * the cached AppPayConfig from ViperConsts.getPayConfig. With no config it opens the default H5
 * page; with a config listing the product type, and no forced web view, it picks a native
 * activity; otherwise it opens H5 at the configured base URL or the default one.
 */
package com.alibaba.aliyun.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.common.AliyunPayDetailActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainPayActivity;
import com.alibaba.aliyun.biz.products.vh.VirtualHostPayActivity;
import com.alibaba.aliyun.utils.viper.AppPayConfig;
import com.alibaba.aliyun.utils.viper.ViperConsts;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.io.CacheUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Uitls for Pay!
 */
public class PayUtils {


    /**
     * Each constant carries a lowercase string, which isNativePayProduct matches
     * case-insensitively against the configured product list.
     */
    public enum NativePayType {
        DNS("dns"), ECS("ecs"), RDS("rds"), VM("vm"),DOMAIN("domain"), CLOUD_PRODUCT("order_center"), H5("h5");

        private String value;
        private NativePayType(String value) {
            this.value = value;
        }
        /**
         * Static form of getValue; a null argument throws NullPointerException.
         */
        public static String getTypeValue(NativePayType paytype) {
            return paytype.value;
        }
        public String getValue() { return value; }
    }
    /**
     * 计算实付款金额。
     * @param price 款项金额
     * @param balance 余额
     * @param voucher 代金券
     */
    public static double calculateActualPrice(double price , double balance, double voucher) {
         double d= balance + voucher;
        // Returns the uncovered rest only when neither the balance alone nor balance plus voucher
        // reaches the price. For example, price 100, balance 30 and voucher 20 give 50, while
        // balance 120 gives 0.
        return !(balance >= price) && !(d >= price) ?  price-d:0;
    }



    /**
     * 减少到2位
     */
    public static double formatDouble2(double price) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 stays 2.675 and HALF_UP rounds
        // it to 2.68; building from the raw binary double would give 2.67.
        BigDecimal div = BigDecimal.valueOf(price);
        div = div.setScale(2, RoundingMode.HALF_UP);
        return div.doubleValue();
    }

    /**
     * 比较两个双精度型数的大小
     */
    public static int compare(double d1,double d2) {
        int retd = 0;
        // new BigDecimal(double) keeps the exact binary value, so the result follows exact double
        // ordering (-1, 0 or 1). NaN or infinite input throws NumberFormatException here.
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        if (b1.compareTo(b2) < 0) {
            retd = -1;
        }
        if (b1.compareTo(b2) == 0) {
            retd = 0;
        }
        if (b1.compareTo(b2) > 0) {
            retd = 1;
        }
        return retd;
    }

    /**
     * 从缓存配置,读是否可以原生跳转
     * @param type 类型
     * @return 是否可以原生跳转
     */
    public static boolean isNativePayProduct(PayUtils.NativePayType type, @NonNull AppPayConfig config) {
        List<String> nativePayConfig = config.nativePayProduct;
        // A null or empty list, or no case-insensitive match, gives false; null entries are
        // skipped.
        if (nativePayConfig != null && nativePayConfig.size() > 0) {
            for (String item : nativePayConfig) {
                if (item != null && item.equalsIgnoreCase(PayUtils.NativePayType.getTypeValue(type))) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 计算实付款
     * @param totalCash 订单金额
     * @param balance 余额
     * @param userVoucher 总优惠
     */
    public static double calculateActualPrice(double totalCash, double balance, double userVoucher, double cashCardUsedTotal) {
         // Sums all three deductions. For example, total 200, balance 50, cash card 30 and voucher
         // 20 leave 100; a sum at or above the total gives 0.
         double payedTotal = balance+cashCardUsedTotal+userVoucher;
        return payedTotal >=totalCash ?  0:totalCash-payedTotal;
    }

    /**
     * 开启受限在原生支付页,只能使用储值卡支付的功能
     */
    public static boolean isOpenOnlyStoredCardRestricted() {
        String isOpen = CacheUtils.app.getString("nativePay:supportOnlyStoredCardPay","false");
        // Boolean.valueOf is true only for "true", ignoring case; any other cached text, or the
        // "false" default, gives false.
        return Boolean.valueOf(isOpen);
    }


    public static String getHichinaPayH5Url(String order_Id) {
        // The order id is appended as is, without URL encoding.
        return "https://domain-console.example/core/order/h5pay?order_id=" + order_Id;
    }


    /**
     * 新的支付H5
     */
    public static String getYunPayNewH5Url() {
        // The base ends with "order_id=", so callers must append the order id directly.
        return "https://billing.example/order/trade_pay.htm?order_id=";
    }

    /**
     * 强制走h5支付！
     * @param context
     * @param payUrl
     * @param order_id
     */
    public static void startYunPayH5(Activity context, String payUrl, String order_id) {
        // A null or empty payUrl is replaced with the default base; both branches launch the web
        // page at base plus order id with the same pay title.
        if (TextUtils.isEmpty(payUrl)) {
            payUrl = PayUtils.getYunPayNewH5Url();
            WindvaneActivity.launch(context, payUrl + order_id, context.getResources().getString(R.string.order_pay_title));
            return;
        } else {
            WindvaneActivity.launch(context, payUrl+order_id, context.getResources().getString(R.string.order_pay_title));
        }
    }


    /**
     * 统一走这个入口,
     * 接收订单,打开云产品支付
     * @param context   activity
     * @param contractId  主订单号
     *
     */
    public static void gotoYunProductPay(Activity context, String contractId, PayUtils.NativePayType nativePayType) {
        // Both flags false: native payment is allowed if configured, and main-config pay methods
        // are off.
        gotoYunProductPay(context, contractId, nativePayType,false, false);
    }

    /**
     * 统一走这个入口,
     * 接收订单,打开云产品支付
     * @param context   activity
     * @param contractId  主订单号
     *
     */
    public static void gotoYunProductPay(Activity context, String contractId, PayUtils.NativePayType nativePayType, boolean supportPayMethodConfigByMain, boolean isForceWindvane) {
        AppPayConfig payConfig = ViperConsts.getPayConfig();
        // getPayConfig returns null until a remote config has been fully parsed, so this path uses
        // the default H5 page.
        if (payConfig == null) {
            PayUtils.startYunPayH5(context, PayUtils.getYunPayNewH5Url(), contractId);
        } else if (PayUtils.isNativePayProduct(nativePayType,payConfig) && !isForceWindvane) {
            // The values are distinct, so these string checks select VM or DOMAIN; every other
            // listed type goes to the generic detail screen with the main-config flag.
            if (PayUtils.NativePayType.VM.getValue().equalsIgnoreCase(PayUtils.NativePayType.getTypeValue(nativePayType))) {
                VirtualHostPayActivity.launch(context,contractId);
            } else if(PayUtils.NativePayType.DOMAIN.getValue().equalsIgnoreCase(PayUtils.NativePayType.getTypeValue(nativePayType))) {
                DomainPayActivity.launch(context,contractId,null);
            } else {
                AliyunPayDetailActivity.launch(context, contractId,supportPayMethodConfigByMain);
            }
        } else {
            // Passing null makes startYunPayH5 fall back to the default base URL.
            if (TextUtils.isEmpty(payConfig.h5PayUrl)) {
                PayUtils.startYunPayH5(context, null, contractId);
            } else {
                PayUtils.startYunPayH5(context, payConfig.h5PayUrl, contractId);
            }
        }
    }

    public static InputFilter[] getPayEditTextInputFilter() {
        // Each call builds a new filter wrapped in a one-element array.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Typing "." into an empty field inserts "0." instead.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    // mlength counts the dot plus the digits after it. For "12.34", index is 2 and
                    // ".34" has length 3, so any insertion at dstart 3 or later returns "" and is
                    // rejected; edits before the dot still pass.
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3 && dstart > index) {
                        return "";
                    }
                }
                // Returning null accepts the source text unchanged.
                return null;
            }
        };
        return new InputFilter[]{inputFilter};
    }
}

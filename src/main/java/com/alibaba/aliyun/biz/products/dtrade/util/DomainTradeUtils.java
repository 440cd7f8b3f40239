/*
 * Static helpers for the domain trade screens: fixed page addresses, reads of the
 * "biz_domain_trade_config" settings, a countdown formatter and day-boundary timestamps. Each
 * config reader catches every Throwable and falls back to a fixed default or null, so a missing or
 * malformed setting never throws to the caller. The time helpers work on millisecond values and
 * keep no state.
 */
package com.alibaba.aliyun.biz.products.dtrade.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainFilterEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainTradeFilterConvertEntity;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public final class DomainTradeUtils {
    /**
     * URL_BREAK_RULE, URL_MORE_BID_RULE, URL_BID_RATE and URL_WHATS_PROXY_PRICE hold the same
     * string but are separate constants, so each must be changed on its own;
     * URL_BIND_ALIPAY_ACCOUNT is also repeated as a literal in getAlipayAccountUrl.
     */
    public static final String URL_BREAK_RULE = "https://help.aliyun.com/document_detail/51141.html";//域名违约规则链接
    public static final String URL_MODIFY_SERVICE_RULE = "https://terms.aliyun.com/legal-agreement/terms/SD/SD201612020859_86060.html";
    public static final String URL_MORE_BID_RULE = "https://help.aliyun.com/document_detail/51141.html";//多次出价协议的链接
    public static final String URL_BID_RATE = "https://help.aliyun.com/document_detail/51141.html";//出价服务费率说明的链接
    public static final String URL_CLOSE_FOBIDDEN_TRANSFER = "https://help.aliyun.com/knowledge_detail/35854.html";//关闭域名转入保护的链接
    public static final String URL_BIND_ALIPAY_ACCOUNT = "https://account.console.aliyun.com/#/bind";//绑定支付宝账号的链接
    public static final String URL_WHATS_PROXY_PRICE = "https://help.aliyun.com/document_detail/51141.html";
    public static final String URL_PARTNER_FIXED_PRICE_SERVICE_RULE = "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201803301433_24472.html?spm=0.0.0.0.v0vNxk";
    public static final String URL_ALIYUN_FIXED_PRICE_SERVICE_RULE = "https://terms.aliyun.com/legal-agreement/terms/SD/SD201612021629_71589.html";
    public static final String URL_ALIYUN_FIXED_PRICE_SELECTED = "https://terms.alicdn.com/legal-agreement/terms/product/20221101142609813/20221101142609813.html";
    public static final String URL_BID_SERVICE_RULE = "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201703151616_74554.html";
    public static final String URL_BACKORDER_BREAK_RULE = "https://help.aliyun.com/knowledge_detail/58097.html";//待下单违约规则链接
    public static final String URL_BACKORDER_SERVICE_RULE = "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201708161854_17922.html";
    public static final String URL_REGISTER_RESERVE="https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201703271518_97597.html";//注册局资质预留金说明链接
    public static final String URL_REPORT="https://survey.aliyun.com/survey/AwHv~myby";

    /**
     * Pairs items by index, using array1 for keys: a shorter array2 gives null values and its
     * extra items are ignored, and a repeated key keeps the later value. For example ["a","b","c"]
     * with ["x","y"] gives a=x, b=y, c=null; a null array gives an empty map.
     */
    public static <T> HashMap<T, String> getArrayMap(T[] array1, String[] array2) {
        HashMap<T, String> map = new HashMap<>();
        if (array1 != null && array2 != null) {
            for (int i = 0; i < array1.length; i++) {
                map.put(array1[i], i < array2.length ? array2[i] : null);
            }
        }
        return map;
    }

    /**
     * The app cache is tried only when the config object exists but has no domainFilters; if
     * reading the config throws, null comes back without the cache being tried.
     */
    public static DomainFilterEntity getDomainFilters() {
        DomainFilterEntity filterEntity = null;
        try {
            JSONObject json = ViperUtils.getValueJSONObject("biz_domain_trade_config");
            filterEntity = json.getObject("domainFilters", DomainFilterEntity.class);
            if (filterEntity == null) {
                filterEntity = CacheUtils.app.getObject("biz_domain_trade_config" + ":" + "domainFilters", DomainFilterEntity.class);
            }
        } catch (Throwable t) {
        }
        return filterEntity;
    }

    /**
     * Puts the "not limited" label at index 0 ahead of the configured suffixes; gives null when
     * the list is empty or any read fails.
     */
    public static String[] getSupportDomainSuffix(Context context) {
        String[] arrays = null;
        try {
            String supportSuffixStr = ViperUtils.getValueJSONObject("biz_domain_trade_config").getJSONArray("support_domain_suffix").toJSONString();
            List<String> suffixList = JSON.parseArray(supportSuffixStr, String.class);
            if (suffixList != null && suffixList.size() > 0) {
                suffixList.add(0, context.getString(R.string.domain_not_limited));//加上不限选项
                arrays = new String[suffixList.size()];
                arrays = suffixList.toArray(arrays);
            }
        } catch (Throwable t) {
        }
        return arrays;
    }

    public static String getAlipayAccountUrl() {
        String url = "https://account.console.aliyun.com/#/bind";
        try {
            url = ViperUtils.getValueJSONObject("biz_domain_trade_config").getString("bind_alipay_account_url");
        } catch (Throwable t) {
        }
        // The hard-coded bind address is used both when the config read throws and when it returns
        // an empty value.
        return !TextUtils.isEmpty(url) ? url : "https://account.console.aliyun.com/#/bind";
    }

    public static String getNeedAlipay() {
        String needAlipay = "0";
        try {
            needAlipay = ViperUtils.getValueJSONObject("biz_domain_trade_config").getString("need_alipay_app");
        } catch (Throwable t) {
        }
        // Defaults to "0" when the setting is missing, empty or unreadable.
        return !TextUtils.isEmpty(needAlipay) ? needAlipay : "0";
    }

    /**
     * Round-trips the JSON object through a string to map it onto the entity; gives null on any
     * failure.
     */
    public static DomainTradeFilterConvertEntity getConvertConfig() {
        DomainTradeFilterConvertEntity entity = null;
        try {
            JSONObject json = ViperUtils.getValueJSONObject("biz_domain_trade_config").getJSONObject("domainConvertConfig");
            entity = JSON.parseObject(json.toJSONString(), DomainTradeFilterConvertEntity.class);
        } catch (Throwable t) {
        }
        return entity;
    }

    /**
     * 用于获取倒计时文字
     */
    public static String getRemainTimeStr(long endSeekTime) {
        // Splits the remaining milliseconds into days, hours, minutes and seconds, each unit taken
        // modulo the next larger one. For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1
        // second.
        long day = endSeekTime / 86400000L;
        long hour = endSeekTime % 86400000L / 3600000L;
        long minute = endSeekTime % 3600000L / 60000L;
        long second = endSeekTime % 60000L / 1000L;
        String timeShow = "";
        if (day > 0) {
            timeShow += day + "天";
        }
        // A unit is shown once any larger unit is non-zero, so inner zeros are kept: 3600000 ms
        // gives "1小时0分钟0秒". Values under one second, and negative ones, give "已结束".
        if (day > 0 || hour > 0) {
            timeShow += hour + "小时";
        }
        if (day > 0 || hour > 0 || minute > 0) {
            timeShow += minute + "分钟";
        }
        if (day > 0 || hour > 0 || minute > 0 || second > 0) {
            timeShow += second + "秒";
        }
        if (TextUtils.isEmpty(timeShow))
            timeShow = "已结束";
        return timeShow;
    }

    /**
     * 获取当天的最早时间
     */
    public static long getDayEarliestTime(Calendar calendar) {
        // Only year, month and day come from the argument; the new Calendar uses the default time
        // zone, and set does not clear MILLISECOND, so the result keeps the current millisecond (0
        // to 999).
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        Calendar c = Calendar.getInstance();
        c.set(currentYear, currentMonth, currentDay, 0, 0, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取当天的最晚时间
     */
    public static long getDayLastTime(Calendar calendar) {
        // Same as getDayEarliestTime but at 23:59:59; the millisecond field again keeps its
        // current value rather than being set to 999.
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        Calendar c = Calendar.getInstance();
        c.set(currentYear, currentMonth, currentDay, 23, 59, 59);
        return c.getTimeInMillis();
    }
}

/*
 * Holds the requestId and a WafRegions wrapper whose region list gives each region's name, region
 * string and display flag, alongside int constants for purchase type and instance status.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response;

import java.util.List;

public class WafRegionResult {
    public static final int TYPE_NO_BUY = 0; //没有购买实例
    public static final int TYPE_PREPAID = 1; //已购买实例
    public static final int TYPE_POSTPAID = 2; //已购买PayAsYouGo实例
    public static final int STATUS_NORMAL = 1; //实例状态正常
    public static final int STATUS_DEBT = 2; //实例欠费状态
    public String requestId;
    public WafRegions regions;

    public static class WafRegions {
        public List<WafRegion> region;
    }

    public static class WafRegion {
        public boolean display;
        public String name;
        public String region;
    }
}

/*
 * Plain holder of one package's times, names, links and template map, with no logic.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response;

import java.util.Map;

public class PackageInfo {

    /**
     * Fixed type strings; nothing in this class compares a field with them.
     */
    public static final String TYPE_ABSOLUTE = "absolute";
    public static final String TYPE_PERIODMONTHLYACC = "periodMonthlyAcc";
    public static final String TYPE_DEALDLINEACC = "deadlineAcc";

    /**
     * The boxed Long and Integer fields stay null when absent.
     */
    public Long endTime;
    public String commodityName;
    public Long initCapacity;
    public Long startTime; //startTime为0或负数相当于非法。
    public String packageTitle; //packageTitle可能为null。
    public String commodityCode;
    public String ossbagType;
    public String ossbagName;
    public String renewalH5Url;
    public String updateH5Url;
    public Integer packageTimeOut; //packageTimeOut可能为null。
    public Map<String, Object> template;
    public String resourceType;

}

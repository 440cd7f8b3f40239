/*
 * Holds the requestId and one InstanceInfo, whose fields are kept as strings apart from endDate,
 * which is a long.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response;

public class DescribeInstanceInfoResult {
    public String requestId;
    public InstanceInfo instanceInfo;

    public static class InstanceInfo {
        public String region;
        public String inDebt;
        public long endDate;
        public String instanceId;
        public String payType;
        public String remainDay;
        public String status;
        public String trial;
    }
}

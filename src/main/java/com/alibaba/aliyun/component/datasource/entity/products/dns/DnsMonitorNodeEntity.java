package com.alibaba.aliyun.component.datasource.entity.products.dns;

public class DnsMonitorNodeEntity {

    /**
     * isp : CT
     * cityName : 成都
     * city : ChengDu
     * ispName : 中国电信
     */

    public String isp;
    public String cityName;
    public String city;
    public String ispName;

    public DnsMonitorNodeEntity() {
    }

    /**
     * Joins the two names with no separator, so 成都 and 中国电信 give 成都中国电信; a null field prints
     * "null".
     */
    @Override
    public String toString() {
        return cityName + ispName;
    }
}

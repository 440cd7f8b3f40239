package com.alibaba.aliyun.component.datasource.entity.products.dns;

/**
 * 说明:DNS监控区域和网络的地址信息
 */
public class DnsMonitorIspCityEntity {
    /**
     * Isp : CT
     * City : ShangHai
     * IspName : 中国电信
     * CityName : 上海
     */
    public String Isp;
    /**
     * Isp and City hold codes such as CT and ShangHai; IspName and CityName hold display text.
     */
    public String City;
    public String IspName;
    public String CityName;
}

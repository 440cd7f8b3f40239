/*
 * Monitoring locations grouped by carrier, three levels deep. IspCityInfos wraps an IspCityInfo
 * list; each entry names an ISP and holds Cities, which wraps a City list of
 * DnsMonitorIspCityEntity. In the sample, CT has four cities while CM and CU have three each, and
 * every city repeats its parent's Isp and IspName.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import java.util.List;

/**
 * 说明:DNS监控地区网络信息列表
 */
public class DnsMonitorIspCityListEntity {

    /**
     * IspCityInfo : [{"Cities":{"City":[{"Isp":"CT","City":"ShangHai","IspName":"中国电信","CityName":"上海"},{"Isp":"CT","City":"BeiJing2","IspName":"中国电信","CityName":"北京"},{"Isp":"CT","City":"GuangDong","IspName":"中国电信","CityName":"广东"},{"Isp":"CT","City":"ZheJiang","IspName":"中国电信","CityName":"浙江"}]},"Isp":"CT","IspName":"中国电信"},{"Cities":{"City":[{"Isp":"CM","City":"BeiJing2","IspName":"中国移动","CityName":"北京"},{"Isp":"CM","City":"Guangzhou","IspName":"中国移动","CityName":"广州"},{"Isp":"CM","City":"ZheJiang","IspName":"中国移动","CityName":"浙江"}]},"Isp":"CM","IspName":"中国移动"},{"Cities":{"City":[{"Isp":"CU","City":"BeiJing2","IspName":"中国联通","CityName":"北京"},{"Isp":"CU","City":"GuangDong","IspName":"中国联通","CityName":"广东"},{"Isp":"CU","City":"ShangHai","IspName":"中国联通","CityName":"上海"}]},"Isp":"CU","IspName":"中国联通"}]
     */
    public IspCityInfoList IspCityInfos;

    /**
     * The field is named City, but its items are whole DnsMonitorIspCityEntity objects, each with
     * its own Isp, City and display names.
     */
    public static class CityInfoList {
        /**
         * Isp : CT
         * City : ShangHai
         * IspName : 中国电信
         * CityName : 上海
         */
        public List<DnsMonitorIspCityEntity> City;
    }

    public static class IspCityInfoList {
        public List<IspCityInfoEntity> IspCityInfo;
    }

    /**
     * Isp is the short code and IspName the display name, as with CT paired with 中国电信 in the
     * sample.
     */
    public static class IspCityInfoEntity {
        /**
         * Cities : {"City":[{"Isp":"CT","City":"ShangHai","IspName":"中国电信","CityName":"上海"},{"Isp":"CT","City":"BeiJing2","IspName":"中国电信","CityName":"北京"},{"Isp":"CT","City":"GuangDong","IspName":"中国电信","CityName":"广东"},{"Isp":"CT","City":"ZheJiang","IspName":"中国电信","CityName":"浙江"}]}
         * Isp : CT
         * IspName : 中国电信
         */
        public CityInfoList Cities;
        public String Isp;
        public String IspName;

    }
}

/*
 * Availability trend of a monitored site, reported two ways: NodeTrends per monitoring node and
 * IspTrends per carrier. Both use TrendListEntity, and each item is a TrendEntity with a time, an
 * availability rate, region and carrier codes, the matching display names in IspRegionEntity, and
 * a monitor count. In the sample each list has nine items, covering three regions by three
 * carriers.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import java.util.List;

/**
 * 说明:域名网站监控总体趋势
 * <p/>
 * TotalTime : 1391791034979
 * AvailableRate : 0.98
 * Region : beijing
 * Isp : CT
 * IspRegion : {"Region":"北京市","Isp":"中国电信","City":"北京"}
 * MonitorNumber : 204
 * <p/>
 * RequestId : 17C268B4-0485-46DC-BB4F-F8D57DED16CA
 * NodeTrends : {"NodeTrend":[{"TotalTime":1391791616045,"AvailableRate":0.98,"Region":"beijing","Isp":"CT","IspRegion":{"Region":"北京市","Isp":"中国电信","City":"北京"},"MonitorNumber":206},{"TotalTime":1391791597003,"AvailableRate":0.98,"Region":"beijing","Isp":"CU","IspRegion":{"Region":"北京市","Isp":"中国联通","City":"北京"},"MonitorNumber":197},{"TotalTime":1391791503455,"AvailableRate":0.98,"Region":"beijing","Isp":"CM","IspRegion":{"Region":"北京市","Isp":"中国移动","City":"北京"},"MonitorNumber":197},{"TotalTime":1391791577944,"AvailableRate":0.99,"Region":"guangzhou","Isp":"CT","IspRegion":{"Region":"广州市","Isp":"中国电信","City":"广州"},"MonitorNumber":206},{"TotalTime":1391791591652,"AvailableRate":0.99,"Region":"guangzhou","Isp":"CU","IspRegion":{"Region":"广州市","Isp":"中国联通","City":"广州"},"MonitorNumber":197},{"TotalTime":1391791553223,"AvailableRate":0.98,"Region":"guangzhou","Isp":"CM","IspRegion":{"Region":"广州市","Isp":"中国移动","City":"广州"},"MonitorNumber":197},{"TotalTime":1391791560520,"AvailableRate":1,"Region":"shanghai","Isp":"CT","IspRegion":{"Region":"上海市","Isp":"中国电信","City":"上海"},"MonitorNumber":174},{"TotalTime":1391791520873,"AvailableRate":1,"Region":"shanghai","Isp":"CU","IspRegion":{"Region":"上海市","Isp":"中国联通","City":"上海"},"MonitorNumber":190},{"TotalTime":1391791610627,"AvailableRate":1,"Region":"shanghai","Isp":"CM","IspRegion":{"Region":"上海市","Isp":"中国移动","City":"上海"},"MonitorNumber":196}]}
 * IspTrends : {"IspTrend":[{"TotalTime":1391791034979,"AvailableRate":0.98,"Region":"beijing","Isp":"CT","IspRegion":{"Region":"北京市","Isp":"中国电信","City":"北京"},"MonitorNumber":204},{"TotalTime":1391791034979,"AvailableRate":0.98,"Region":"beijing","Isp":"CU","IspRegion":{"Region":"北京市","Isp":"中国联通","City":"北京"},"MonitorNumber":197},{"TotalTime":1391791236797,"AvailableRate":0.98,"Region":"beijing","Isp":"CM","IspRegion":{"Region":"北京市","Isp":"中国移动","City":"北京"},"MonitorNumber":204},{"TotalTime":1391791034979,"AvailableRate":0.99,"Region":"guangzhou","Isp":"CT","IspRegion":{"Region":"广州市","Isp":"中国电信","City":"广州"},"MonitorNumber":204},{"TotalTime":1391791277897,"AvailableRate":0.99,"Region":"guangzhou","Isp":"CU","IspRegion":{"Region":"广州市","Isp":"中国联通","City":"广州"},"MonitorNumber":197},{"TotalTime":1391791034979,"AvailableRate":0.98,"Region":"guangzhou","Isp":"CM","IspRegion":{"Region":"广州市","Isp":"中国移动","City":"广州"},"MonitorNumber":204},{"TotalTime":1391791034979,"AvailableRate":1,"Region":"shanghai","Isp":"CT","IspRegion":{"Region":"上海市","Isp":"中国电信","City":"上海"},"MonitorNumber":196},{"TotalTime":1391791195972,"AvailableRate":1,"Region":"shanghai","Isp":"CU","IspRegion":{"Region":"上海市","Isp":"中国联通","City":"上海"},"MonitorNumber":190},{"TotalTime":1391791318449,"AvailableRate":1,"Region":"shanghai","Isp":"CM","IspRegion":{"Region":"上海市","Isp":"中国移动","City":"上海"},"MonitorNumber":204}]}
 */
public class DnsSiteMonitorTrendEntity {
    /**
     * Per-node items are read through NodeTrends.NodeTrend.
     */
    public TrendListEntity NodeTrends;
    /**
     * Per-carrier items are read through IspTrends.IspTrend.
     */
    public TrendListEntity IspTrends;
    public String RequestId;

    /**
     * Shared by both wrappers. In the sample only NodeTrend is present under NodeTrends and only
     * IspTrend under IspTrends, so the other list is left null.
     */
    public static class TrendListEntity {
        public List<TrendEntity> NodeTrend;
        public List<TrendEntity> IspTrend;
    }

    public static class TrendEntity {

        /**
         * TotalTime : 1391791616045
         * AvailableRate : 0.98
         * Region : beijing
         * Isp : CT
         * IspRegion : {"Region":"北京市","Isp":"中国电信","City":"北京"}
         * MonitorNumber : 206
         */

        public long TotalTime;
        /**
         * A float, so values such as 0.98 are held approximately; the sample ranges from 0.98 to
         * 1.
         */
        public float AvailableRate;
        /**
         * Region and Isp here are codes such as beijing and CT, while IspRegion carries the
         * matching display names.
         */
        public String Region;
        public String Isp;
        public IspRegionEntity IspRegion;
        /**
         * An int count; sample values fall between 174 and 206.
         */
        public int MonitorNumber;
    }

    /**
     * Display-name counterpart of a TrendEntity's codes; its Region and City differ in the sample,
     * for example 北京市 versus 北京.
     */
    public static class IspRegionEntity {
        /**
         * Region : 北京市
         * City : 北京
         * Isp : 中国电信
         */
        public String Region;
        public String City;
        public String Isp;
    }
}

/*
 * Holds the special-zone payload: a live section with a title, icon, native link and live items,
 * plus a list of hot-zone items.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

import java.util.List;

/**
 * 专区 内容接口 顶层统计
 *
 */
public class ZhuanQuConEntity {
    public HotZoneLiveSectionVo hotZoneLiveSectionVo;
    public List<HotzoneItemVo> hotList;



    public static class HotZoneLiveSectionVo {
        public String title;
        public List<HotzoneLiveItemVo> hotLiveList;
        public String nativeUrl;
        public String icon;
    }

    /**
     * Each live item holds an author, a summary, a native link and a time kept as a string.
     */
    public static class HotzoneLiveItemVo{
        public String author;
        public String summary;
        public String nativeUrl;
        public String time;
    }

}

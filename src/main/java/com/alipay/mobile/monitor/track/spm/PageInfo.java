package com.alipay.mobile.monitor.track.spm;

import java.util.Map;

/**
 * What the SPM integrator keeps for one page: its ids, start and stay times, the refer and src values of the pages and
 * clicks that led to it, the trace params it carries (slot 0 its own, slot i the one from i pages back) and the flags
 * of how it was last resumed.
 */
public class PageInfo {
    public String pageKey;
    public String pageId;
    public String miniPageId;
    public String spm;
    public int pageType;
    public long pageStartTime10;
    public String pageStartTime64;
    public long pageStartUpTime10;
    public long pageStayTime;
    public long pageStayUpTime;
    public boolean justRpc;
    public boolean isEnd;
    public boolean isFirst = true;
    public boolean pageBack;
    public boolean multistepBack;
    public boolean pageRepeat;
    public boolean reEnter;
    public boolean tabSwitch;
    public PageInfo referPageInfo;
    public String refer;
    public String refer2;
    public String referPage;
    public String referClickSpm;
    public String lastClickSpm;
    public String srcSpm;
    public String referSpmId;
    public String chinfoNode;
    public String newChinfo;
    public String scm;
    public String biz_page_refer;
    public String frame_page_refer;
    public String biz_click_refer;
    public String frame_click_refer;
    public String biz_page_src;
    public String frame_page_src;
    public String biz_click_src;
    public String frame_click_src;
    public Map<String, String> nextPageExtParams;
    public String[] traceParams = new String[SpmTrackIntegrator.MAX_TRACE_STEP];
    public int[] traceSteps = new int[SpmTrackIntegrator.MAX_TRACE_STEP];

    /** A copy of the page as it is now (its own trace arrays; its refer page is not copied further). */
    public static PageInfo clonePageInfo(PageInfo source) {
        if (source == null) {
            return null;
        }
        PageInfo copy = new PageInfo();
        copy.pageKey = source.pageKey;
        copy.pageId = source.pageId;
        copy.miniPageId = source.miniPageId;
        copy.spm = source.spm;
        copy.pageType = source.pageType;
        copy.pageStartTime10 = source.pageStartTime10;
        copy.pageStartTime64 = source.pageStartTime64;
        copy.pageStartUpTime10 = source.pageStartUpTime10;
        copy.pageStayTime = source.pageStayTime;
        copy.pageStayUpTime = source.pageStayUpTime;
        copy.isEnd = source.isEnd;
        copy.refer = source.refer;
        copy.referPage = source.referPage;
        copy.referClickSpm = source.referClickSpm;
        copy.lastClickSpm = source.lastClickSpm;
        copy.srcSpm = source.srcSpm;
        copy.chinfoNode = source.chinfoNode;
        copy.traceParams = source.traceParams.clone();
        copy.traceSteps = source.traceSteps.clone();
        return copy;
    }

    /** The refer a page gives the pages it leads to: its page id ("" for none). */
    public static String getRefer(PageInfo pageInfo) {
        return pageInfo == null || pageInfo.pageId == null ? "" : pageInfo.pageId;
    }

    public void cleanTraceParams() {
        traceParams = new String[SpmTrackIntegrator.MAX_TRACE_STEP];
        traceSteps = new int[SpmTrackIntegrator.MAX_TRACE_STEP];
    }
}

/*
 * Sends page-experience measurements as custom analytics hits named "aliyun-uxlog". The three
 * native helpers fill in page type, action name and count, and all of them pass through report,
 * which packs these values into the hit's page name and two argument properties.
 */
package com.alibaba.aliyun.measure;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class UXLogger {
    public enum PageType {
        Native,
        Web,
        Weex,
        MiniApp
    }

    //上报格式："page.action.count"
    public static void report(PageType page, String spm, String name, int count, long cost, String trace) {
        // Joins the page type ordinal, action and count, so Native, "load" and 12 give
        // "0.load.12"; the cost goes into arg3 as decimal text.
        String arg2 = String.format("%d.%s.%d", page.ordinal(), name, count);
        String arg3 = String.valueOf(cost);
        UTHitBuilders.UTCustomHitBuilder utCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder("aliyun-uxlog");
        // The spm string becomes the page name of the hit.
        utCustomHitBuilder.setEventPage(spm);
        utCustomHitBuilder.setProperty("_field_arg2", arg2);
        utCustomHitBuilder.setProperty("_field_arg3", arg3);
        //回传aliTrace
        utCustomHitBuilder.setProperty("trace", trace);

        UTAnalytics.getInstance().getDefaultTracker().send(utCustomHitBuilder.build());
    }

    static public void reportNativeError(final int count, final String trace, final String lable, final String message) {
        // A null label or message becomes empty, so label "login" with a null message gives page
        // "login//". The error count is sent in the cost field, and the count part is fixed at 0.
        String _lable = lable == null ? "" : lable;
        String _message = message == null ? "" : message;
        final String spm = _lable + "//" + _message;
        report(PageType.Native, spm, "error", 0, count, trace);
    }

    static public void reportNativeOpener(final int code, final String spm, final long time) {
        final String _spm = spm == null ? "unknown" : spm;
        // A null spm is reported as "unknown". The code is offset by 10 into the count part, so
        // code 2 reports "0.load.12", with the time as cost.
        report(PageType.Native, _spm, "load", code + 10, time, null);
    }

    static public void reportNativeUnused(final String spm) {
        // The spm is passed on as given, with zero count and zero cost.
        report(PageType.Native, spm, "unused", 0, 0, null);
    }
}

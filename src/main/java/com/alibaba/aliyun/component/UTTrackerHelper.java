/*
 * Builds user-tracking events for control clicks and view exposures, each with an "spm" property
 * made of dot-separated segments. Click reports get their page segment from a page name or from an
 * SPM annotation on the calling Context or Fragment class, then pass to TrackUtils.count. The View
 * overloads first turn the view id into its resource entry name. Exposure reports go straight to
 * the default UT tracker, and no state is kept between calls.
 */
package com.alibaba.aliyun.component;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.android.utils.app.TrackUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class UTTrackerHelper {

    /**
     * Keeps the first two dot-separated segments, so "a2c3c.page.btn" gives "a2c3c.page". Null, ""
     * or text with no dot gives an empty string.
     */
    public static String getSpmPrefix(String spm) {
        if (spm == null) {
            return "";
        }

        String[] split = spm.split("\\.");

        if (split.length >= 2) {
            return String.format("%s.%s", split[0], split[1]);
        } else {
            return "";
        }
    }

    /**
     * Returns the second segment, so "a2c3c.page.btn" gives "page". Fewer than two segments gives
     * "".
     */
    public static String getSpmBlock(String spm) {
        if (spm == null) {
            return "";
        }

        String[] split = spm.split("\\.");

        if (split.length >= 2) {
            return split[1];
        } else {
            return "";
        }
    }

    /**
     * With value "a2c3c.page" and content "btn", the click is counted under "page" with spm
     * "a2c3c.page.btn". A one-segment value gives ".btn". Caller properties are added after spm,
     * so a caller key spm replaces it, and a null map throws NullPointerException.
     */
    public static void reportControlClick(String content, Map<String, String> properties, SPM spm) {
        String blockName = getSpmBlock(spm.value());
        UTHitBuilders.UTHitBuilder hitBuilder = new UTHitBuilders.UTControlHitBuilder(blockName, content);
        Map<String, String> properties2 = new HashMap<String, String>();
        properties2.put("spm", String.format("%s.%s", getSpmPrefix(spm.value()), content));
        properties2.putAll(properties);
        TrackUtils.count(blockName, content, properties2);
        hitBuilder.setProperties(properties2);
    }

    /**
     * 控件点击上报
     *
     * @param pageName
     * @param argContent   控件名称
     * @param properties   扩展信息
     */
    public static void viewClickReporter(String pageName, String argContent, Map<String, String> properties) {
        UTHitBuilders.UTHitBuilder hitBuilder = new UTHitBuilders.UTControlHitBuilder(pageName, argContent);
        Map<String, String> properties2 = new HashMap<String, String>();
        // The prefix is fixed here, giving "a2c3c.<pageName>.<argContent>".
        properties2.put("spm", String.format("a2c3c.%s.%s", pageName, argContent));
        properties2.putAll(properties);
        TrackUtils.count(pageName, argContent, properties2);
        hitBuilder.setProperties(properties2);
    }

    /**
     * 控件点击上报
     *
     * @param context    Activity
     * @param v          控件
     * @param properties 扩展信息
     */
    public static void viewClickReporter(Context context, View v, Map<String, String> properties) {
        // getResourceEntryName throws Resources.NotFoundException when the id maps to no resource,
        // as for a view without an id.
        viewClickReporter(context, context.getResources().getResourceEntryName(v.getId()), properties);
    }

    /**
     * 控件点击上报
     *
     * @param fragment   fragment
     * @param v          控件
     * @param properties 扩展信息
     */
    public static void viewClickReporter(Fragment fragment, View v, Map<String, String> properties) {
        viewClickReporter(fragment, fragment.getResources().getResourceEntryName(v.getId()), properties);
    }

    /**
     * 控件点击上报
     *
     * @param context    Activity
     * @param control   控件名称
     * @param properties 扩展信息
     */
    public static void viewClickReporter(Context context, String control, Map<String, String> properties) {
        // getAnnotation returns null when the runtime class has no SPM annotation, and then
        // nothing is reported.
        SPM spmAnnotation = context.getClass().getAnnotation(SPM.class);
        if (spmAnnotation != null) {
            reportControlClick(control, properties, spmAnnotation);
        }
    }


    /**
     * 控件点击上报
     *
     * @param fragment   fragment
     * @param control    控件名称
     * @param properties 扩展信息
     */
    public static void viewClickReporter(Fragment fragment, String control, Map<String, String> properties) {
        SPM spmAnnotation = fragment.getClass().getAnnotation(SPM.class);
        if (spmAnnotation != null) {
            reportControlClick(control, properties, spmAnnotation);
        }
    }

    public static void viewExposureReporter(View view, String page, String argSpm, String spmId, Map<String, String> properties) {
        Map<String, String> properties2 = new HashMap<String, String>();
        // Makes four segments. argSpm and spmId also go separately to setExposureTag.
        properties2.put("spm", String.format("a2c3c.%s.%s.%s", page, argSpm, spmId));
        properties2.putAll(properties);
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, argSpm, spmId, properties2);
    }

    public static void viewExposureManualReporter(String page, String controlName, Map<String, String> properties) {
        Map<String, String> properties2 = new HashMap<String, String>();
        properties2.put("spm", String.format("a2c3c.%s.%s", page, controlName));
        properties2.putAll(properties);
        // Builds a custom hit from the page, 2201, the control name, two empty strings and the
        // merged map, then sends it at once.
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(page, 2201, controlName, "", "", properties2);
        UTAnalytics.getInstance()
                .getDefaultTracker().send(builder.build());
    }
}

/*
 * Implements the Triver monitor interface over three back ends. Performance calls go to
 * RVPerformanceTracker, keyed by the app's most recent URL. Error reports are packed into an
 * ErrorReport and handed to the IPandESender given to the constructor. Page and hit tracking go to
 * the default UTAnalytics tracker, and pageAppear also attaches a utparam-cnt property when the
 * object is a Page. The page-tracking methods return true unconditionally, while customAdvance
 * returns false when it rejects an event.
 */
package com.alibaba.triver.inside.impl;

import android.net.Uri;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVPerformanceTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.AppAdapter;
import com.alibaba.triver.app.PageAdapter;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.monitor.ErrorReport;
import com.alibaba.triver.monitor.IPandESender;
import com.alibaba.triver.utils.AppUrlUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class TriverMonitorProxyImpl implements ITriverMonitorProxy {

    /**
     * Receives every error report; it is set once in the constructor.
     */
    private IPandESender sender;

    public TriverMonitorProxyImpl(IPandESender sender) {
        this.sender = sender;
    }

    @Override
    public void addData2Performance(App appModel, String name, String data) {
        // Each performance method resolves the URL with AppUrlUtils.getRecentUrl at call time, so
        // the data is attached to the app's most recent URL at that moment.
        RVProxy.get(RVPerformanceTracker.class).addData2Performance(appModel, AppUrlUtils.getRecentUrl(appModel), name, data);
    }

    @Override
    public void addDatas2Performance(App appModel, String name, Map<String, String> datas) {
        RVProxy.get(RVPerformanceTracker.class).addDatas2Performance(appModel, AppUrlUtils.getRecentUrl(appModel), name, datas);
    }

    @Override
    public void addStagePerformance(App appModel, String name) {
        RVLogger.d(RVLogger.makeLogTag("TRMonitor"), "stagePerformance name:" + name + ", timestamp:" + System.currentTimeMillis());
        RVProxy.get(RVPerformanceTracker.class).track(appModel, AppUrlUtils.getRecentUrl(appModel), name);
    }


    @Override
    public void addStagePerformance(App appModel, String name, long timestamp) {
        RVLogger.d(RVLogger.makeLogTag("TRMonitor"), "stagePerformance name:" + name + ", timestamp:" + System.currentTimeMillis());
        RVProxy.get(RVPerformanceTracker.class).track(appModel, AppUrlUtils.getRecentUrl(appModel), name, timestamp);
    }

    @Override
    public void addEvent2Performance(App appModel, String name, Map<String, String> data) {
        RVLogger.d(RVLogger.makeLogTag("TRMonitor"), "eventPerformance name:" + name + ", timestamp:" + System.currentTimeMillis());
        RVProxy.get(RVPerformanceTracker.class).addEvent2Performance(appModel, AppUrlUtils.getRecentUrl(appModel), name, data);
    }

    @Override
    public void error(String errorType, String errorAggregationCode, String errorDetail, Map<String, Object> commonData, Map<String, Object> extData) {
        // The aggregation type and version are fixed; only the error type, aggregation code and
        // detail vary per call.
        ErrorReport errorReportInfo = new ErrorReport();
        errorReportInfo.errorType = errorType;
        errorReportInfo.aggregationType = "CONTENT";
        errorReportInfo.errorAggregationCode = errorAggregationCode;
        errorReportInfo.errorDetail = errorDetail;

        errorReportInfo.version = "0.0.1";
        HashMap<String, String> stringMap = new HashMap<>();
        // Both maps are serialised to JSON text because the report args hold only strings. A
        // missing commonData is logged, but the report is still sent without the commonDatas key.
        if (commonData != null) {
            stringMap.put("commonDatas", JSONObject.toJSONString(commonData));
        } else {
            RVLogger.e("TRMonitor", "error report but without common datas");
        }
        if (extData != null) {
            stringMap.put("extDatas", JSONObject.toJSONString(extData));
        }
        errorReportInfo.args = stringMap;
        // The application context is fetched from the environment service each time a report is
        // sent.
        sender.sendErr(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), errorReportInfo);
    }

    @Override
    public boolean pageAppear(Object pageObject) {
        RVLogger.d(RVLogger.makeLogTag("TRMonitor"), "pageAppear");
        // The appear call comes first, and the property update below then targets the same page
        // object.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(pageObject);
        if (pageObject instanceof Page) {
            // Wraps the kernel page and its app in adapters, which are then used to read home-page
            // status, the app id and the template id.
            com.alibaba.triver.kit.api.Page utPage = new PageAdapter((Page) pageObject, new AppAdapter(((Page) pageObject).getApp()));
            Map<String, String> pageProperties = new HashMap<>();
            JSONObject cntObject = new JSONObject();
            // For example, the home page of an app whose template id is "t" gets
            // miniapp_object_type "index", its app id and miniapp_template_id "t". Any other page
            // gets "subpage", and the template key is omitted when the id is null.
            cntObject.put("miniapp_object_type", utPage.isHomePage() ? "index" : "subpage");
            cntObject.put("miniapp_id", utPage.getApp().getAppId());
            if (utPage.getApp().getTemplateId() != null) {
                cntObject.put("miniapp_template_id", utPage.getApp().getTemplateId());
            }
            pageProperties.put("utparam-cnt", cntObject.toJSONString());
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, pageProperties);
        }
        return true;
    }

    @Override
    public boolean pageDisappear(Object pageObject) {
        RVLogger.d(RVLogger.makeLogTag("TRMonitor"), "pageDisappear");
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageObject);
        return true;
    }

    @Override
    public boolean skipPage(Object pageObject) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(pageObject);
        return true;
    }

    @Override
    public boolean updatePageName(Object pageObject, String name) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageObject, name);
        return true;
    }

    @Override
    public boolean updatePageUrl(Object pageObject, String url) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(pageObject, Uri.parse(url));
        return true;
    }

    @Override
    public boolean updatePageProperties(Object pageObject, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, properties);
        return true;
    }

    @Override
    public boolean updateNextPageProperties(Object pageObject, Map<String, String> properties) {
        // Only the properties are forwarded, to the tracker's next-page update; pageObject is not
        // passed along.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
        return true;
    }

    @Override
    public boolean updatePageUtparam(Object pageObject, String utparam) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(pageObject, utparam);
        return true;
    }

    @Override
    public boolean updateNextPageUtparam(Object pageObject, String utparam) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(utparam);
        return true;
    }

    @Override
    public boolean controlHit(String pageName, Map<String, String> properties) {
        // Every control hit passes the fixed "Page_MiniApp" as the first builder argument and
        // pageName as the second.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_MiniApp", pageName);
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        return true;
    }

    @Override
    public boolean customAdvance(String eventId, String pageName, String arg1, String arg2, String arg3,
                                 Map<String, String> properties) {
        // Delegates with no extra args map.
        return customAdvance(eventId, pageName, arg1, arg2, arg3, properties, null);
    }

    @Override
    public boolean customAdvance(String eventId, String pageName, String arg1, String arg2, String arg3,
                                 Map<String, String> properties, Map<String, Object> args) {
        // Only event ids 2101, 2201 and 19999 are sent. For example, "2201" passes the switch and
        // "2100" returns false. "abc" throws NumberFormatException, which is printed and also
        // returns false.
        int intEventId;
        try {
            intEventId = Integer.parseInt(eventId);
            switch (intEventId) {
                case 2101:
                case 2201:
                case 19999:
                    break;
                default:
                    return false;
            }
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        // The builder receives the parsed int id, not the string, together with the three args and
        // the properties.
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, intEventId, arg1, arg2, arg3, properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        return true;
    }

}

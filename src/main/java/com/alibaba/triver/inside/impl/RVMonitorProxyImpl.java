/*
 * Implements the runtime's monitor callbacks by turning performance records, behavior events,
 * errors and flow or error logs into outgoing reports or local log lines. performance wraps its
 * maps in a JSON envelope and hands it to the injected sender under a path from buildPerfUrl. The
 * envelope headers come from environment values that fillAppInfo caches in three fields. For the
 * startup topic it can also forward a stage summary over IPC. behavior dispatches on the type
 * string to the monitor proxy, error adds page and app details to extParams before forwarding, and
 * flowLog and errorLog only write JSON records to the log.
 */
package com.alibaba.triver.inside.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcClientKernelUtils;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.monitor.IPandESender;
import com.alibaba.triver.utils.CommonUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RVMonitorProxyImpl implements RVMonitor {

    /**
     * Receives every performance payload; it is set once in the constructor and never replaced.
     */
    private IPandESender sender;
    /**
     * appKey, appVersion and envIndex are cached here by fillAppInfo and reused by later
     * performance calls.
     */
    private String appKey;
    private String appVersion;
    private String envIndex;

    public RVMonitorProxyImpl(IPandESender sender){
        this.sender = sender;
    }

    @Override
    public void performance(String topic, Map<String, Object> commonDatas, Map<String, Object> extDatas, Map<String, Long> stages, Map<String, Object> events) {

        try {
            // Must run before the headers are built so they carry the cached values; a value that
            // is still empty is queried again on the next call.
            fillAppInfo();
            JSONObject result = new JSONObject();
            result.put("version", "1.0");
            result.put("topic", topic);
            JSONObject headers = new JSONObject();
            headers.put("X-timestamp", System.currentTimeMillis());
            headers.put("X-appKey", appKey);
            headers.put("X-appVersion", appVersion);
            headers.put("X-envIndex", envIndex);
            result.put("headers", headers);
            JSONObject value = new JSONObject();
            // fastjson converts a Map into a JSONObject, which is why each of the four maps is
            // cast to that type.
            value.put("commonDatas", (JSONObject) JSON.toJSON(commonDatas));
            value.put("extDatas", (JSONObject) JSON.toJSON(extDatas));
            value.put("stages", (JSONObject) JSON.toJSON(stages));
            value.put("events", (JSONObject) JSON.toJSON(events));
            result.put("value", value);
            // The report is sent before the optional IPC step, so a failure in that step cannot
            // stop it.
            sender.sendPerf(buildPerfUrl(topic), result.toString());
            try{
                // Only the startup topic triggers the extra IPC message, and only when the marker
                // file exists on the device.
                if("RV_APP_STARTUP".equals(topic) && (new File("/data/local/tmp/.apm_online")).exists()){
                    JSONArray stagesAray = new JSONArray();
                    // One stage named firstScreen spans these two timestamps, for example
                    // jumpAppStart 1000 and firstScreen 1800 give beginTime 1000 and endTime 1800;
                    // a missing key is stored as null.
                    Long start = stages.get("jumpAppStart");
                    Long end = stages.get("firstScreen");
                    JSONObject one = new JSONObject();
                    one.put("stageName", "firstScreen");
                    one.put("beginTime", start);
                    one.put("endTime", end);
                    stagesAray.add(one);
                    JSONObject extra = new JSONObject();
                    // extDatas is merged after commonDatas, so on a shared key the value from
                    // extDatas wins.
                    extra.putAll(commonDatas);
                    extra.putAll(extDatas);
                    Bundle bundle = new Bundle();
                    bundle.putString("stage", stagesAray.toJSONString());
                    bundle.putString("extra", extra.toJSONString());
                    // The stage list and extra data travel as JSON strings in the bundle, sent to
                    // the IPC server under this channel name and message code.
                    IpcClientKernelUtils.sendMsgToServer("AriverMsg_App", 203, bundle);
                }
            }catch (Throwable t){
                // Catches every Throwable so the IPC step never reaches the outer handler, which
                // only catches JSONException.
                RVLogger.e("Triver:RVMonitor", "msg log for tmq error", t);
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Builds the send path: a null or empty topic gives "default"; otherwise it is
     * "RV_APM/<utdId>/monitor/procedure/<topic>", so topic RV_APP_STARTUP with utdId u1 gives
     * RV_APM/u1/monitor/procedure/RV_APP_STARTUP.
     */
    private String buildPerfUrl(String topic){

        if(TextUtils.isEmpty(topic)){
            return "default";
        }

        return "RV_APM/" + RVProxy.get(IEnvProxy.class).getEnvValue("utdId") + "/monitor/procedure/" + topic;

    }

    /**
     * Fills each cached value from the environment proxy only while it is null or empty, so a
     * value that was once non-empty is never re-read.
     */
    private void fillAppInfo() {
        if(TextUtils.isEmpty(appKey)){
            appKey = RVProxy.get(IEnvProxy.class).getEnvValue("appKey");
        }

        if(TextUtils.isEmpty(appVersion)){
            appVersion = RVProxy.get(IEnvProxy.class).getEnvValue("appVersion");
        }

        if(TextUtils.isEmpty(envIndex)){
           envIndex = RVProxy.get(IEnvProxy.class).getEnvValue("envIndex");
        }
    }

    /**
     * A null or empty type, or a type matching no branch, does nothing; each branch reads only the
     * args keys it needs.
     */
    @Override
    public void behavior(Page page, String type, Map<String, Object> level, Map<String, Object> args, BridgeCallback bridgeCallback) {
        RVLogger.d("TRMonitor", "behavior: [type]" + type);
        if (!TextUtils.isEmpty(type)) {
            if ("pageAppear".equals(type)) {
                RVProxy.get(ITriverMonitorProxy.class).pageAppear(page);
            } else if ("pageDisappear".equals(type)) {
                RVProxy.get(ITriverMonitorProxy.class).pageDisappear(page);
            } else if ("skipPage".equals(type)) {
                RVProxy.get(ITriverMonitorProxy.class).skipPage(page);
            } else if ("customAdvance".equals(type)) {
                // eventId, pageName and arg1 to arg3 are read as strings, the nested "args" entry
                // is converted from a JSONObject into a string map, and level is passed on
                // unchanged.
                String argt = (String) args.get("eventId");
                String pageName = (String) args.get("pageName");
                String arg1 = (String) args.get("arg1");
                String arg2 = (String) args.get("arg2");
                String arg3 = (String) args.get("arg3");
                Map<String, String> argsType1 = JSONUtils.jsonToMap((JSONObject) args.get("args"), new HashMap<String, String>());
                RVProxy.get(ITriverMonitorProxy.class).customAdvance(argt, pageName, arg1, arg2, arg3, argsType1, level);
            } else if ("updatePageName".equals(type)) {
                String pageName = (String) args.get("pageName");
                RVProxy.get(ITriverMonitorProxy.class).updatePageName(page, pageName);
            } else if ("updatePageUrl".equals(type)) {
                String pageUrl = (String) args.get("pageUrl");
                RVProxy.get(ITriverMonitorProxy.class).updatePageUrl(page, pageUrl);
            } else if ("updatePageProperties".equals(type)) {
                // The four property and utparam branches all flatten args into a string map; the
                // two utparam variants then pass it on as a JSON string.
                HashMap<String, String> map = toStringMap(args);
                RVProxy.get(ITriverMonitorProxy.class).updatePageProperties(page, map);
            } else if ("updateNextPageProperties".equals(type)) {
                HashMap<String, String> map = toStringMap(args);
                RVProxy.get(ITriverMonitorProxy.class).updateNextPageProperties(page, map);
            } else if ("updatePageUtparam".equals(type)) {
                HashMap<String, String> map = toStringMap(args);
                RVProxy.get(ITriverMonitorProxy.class).updatePageUtparam(page, JSON.toJSONString(map));
            } else if ("updateNextPageUtparam".equals(type)) {
                HashMap<String, String> map = toStringMap(args);
                RVProxy.get(ITriverMonitorProxy.class).updateNextPageUtparam(page, JSON.toJSONString(map));
            }
        }
    }

    /**
     * Null args give an empty map; every value is converted with toString.
     */
    private HashMap<String, String> toStringMap(Map<String, Object> args) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (args != null) {
            for (String str : args.keySet()) {
                map.put(str, args.get(str).toString());
            }
        }
        return map;
    }

    /**
     * Only fills keys the caller has not already set in extParams, so caller-supplied appId, url,
     * templateId or version are kept.
     */
    @Override
    public void error(Page page, String version, String errorCode, String errorMsg, Map<String, Object> extParams, Map<String, Object> tools) {
        if (extParams == null) {
            extParams = new HashMap<String, Object>();
        }
        if (page == null) {
            // Without an explicit page, the current page is used; if there is none, only the
            // version default is added.
            page = AppLifecycleExtension.getCurrentPage();
        }
        if (page != null) {
            if (!extParams.containsKey("appId") && page.getApp() != null) {
                extParams.put("appId", page.getApp().getAppId());
            }
            if (!extParams.containsKey("url")) {
                extParams.put("url", page.getPageURI());
            }
            try {
                // The Throwable catch covers a failure anywhere in this chain of lookups, in which
                // case templateId is simply left out.
                AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery(page.getApp().getAppId()));
                if (!extParams.containsKey("templateId")) {
                    String templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                    extParams.put("templateId", templateId);
                }
            } catch (Throwable t) {
                ThrowableExtension.printStackTrace(t);
            }
        }
        // version is always present when forwarded, defaulting to an empty string.
        if (!extParams.containsKey("version")) {
            extParams.put("version", "");
        }
        RVProxy.get(ITriverMonitorProxy.class).error(version, errorCode, errorMsg, extParams, tools);
    }

    /**
     * Null or empty string arguments become "" in the record. Note the key mapping: processName is
     * stored as info and message as stage, while the processName key holds the actual current
     * process name.
     */
    @Override
    public void flowLog(String eventId, String processName, String message,String id1, String id2,Map<String, Object> ext){
        try {
            // Defaulted here so the copy loop below works on an empty map.
            if (ext == null) {
                ext = new HashMap<String, Object>();
            }
            JSONObject msgd = new JSONObject();
            msgd.put("eventId", TextUtils.isEmpty(eventId) ? "" : eventId);
            msgd.put("info", TextUtils.isEmpty(processName) ? "" : processName);
            msgd.put("stage", TextUtils.isEmpty(message) ? "" : message);
            msgd.put("appId", TextUtils.isEmpty(id1) ? "" : id1);
            msgd.put("pageName", TextUtils.isEmpty(id2) ? "" : id2);
            msgd.put("timeStamp",System.currentTimeMillis());
            JSONObject params = new JSONObject();
            try {
                // Copies ext into params; if reading it throws, params keeps the entries copied so
                // far and logging continues.
                Set<Map.Entry<String, Object>> set = ext.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    if (entry != null) {
                        params.put(entry.getKey(),entry.getValue());
                    }
                }
            } catch (Exception e) {

            }
            msgd.put("ext", params);
            msgd.put("processName", ProcessUtils.getProcessName());
            // The extra Log.e output appears only when that release flag is on; the RVLogger line
            // below is always written.
            if(CommonUtils.isCatchToolsLogForRelease()) {
                Log.e("Triver.flowLog", msgd.toJSONString());
            }
            RVLogger.d("flowLog", msgd.toJSONString());
        }catch (Throwable t){

        }
    }


    /**
     * Same record shape as flowLog but with different keys: eventId becomes errorCode and
     * processName becomes subType.
     */
    @Override
    public void errorLog(String eventId, String errorMsg, String processName, String id1,String id2,Map<String, Object> ext){
        try {
            JSONObject msgd = new JSONObject();
            msgd.put("errorCode", TextUtils.isEmpty(eventId) ? "" : eventId);
            msgd.put("errorMsg", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
            msgd.put("subType", TextUtils.isEmpty(processName) ? "" : processName);
            msgd.put("appId", TextUtils.isEmpty(id1) ? "" : id1);
            msgd.put("pageName", TextUtils.isEmpty(id2) ? "" : id2);
            msgd.put("timeStamp",System.currentTimeMillis());
            JSONObject params = new JSONObject();
            try {
                // ext is not defaulted here; any exception while reading it is swallowed, leaving
                // params empty or partly filled.
                Set<Map.Entry<String, Object>> set = ext.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    if (entry != null) {
                        params.put(entry.getKey(),entry.getValue());
                    }
                }
            } catch (Exception e) {

            }
            msgd.put("ext", params);
            msgd.put("processName", ProcessUtils.getProcessName());
            if(CommonUtils.isCatchToolsLogForRelease()) {
                Log.e("Triver.errorLog", msgd.toJSONString());
            }
            // Logged at error level, unlike flowLog's debug level.
            RVLogger.e("errorLog", msgd.toJSONString());
        }catch (Throwable t){

        }
    }


}

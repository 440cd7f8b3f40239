/*
 * Runs network probes a web page asks for through the JS bridge: DNS, ping, TCP ping, MTR, HTTP
 * and UDP. networkDiagnosis chooses the probe from the case-insensitive "method" parameter, the
 * matching create*Config builds a config from the string parameters, and a Diagnosis.start* call
 * launches it. If a required parameter is empty or a number fails to parse, the builder returns
 * null and the page gets RET_PARAM_ERR right away. Each config carries its own AppDetectCallback
 * holding that request's taskId, context text and WVCallBackContext, so the later result is
 * wrapped with them and posted to the page on the main thread; the handler keeps no state of its
 * own between requests.
 */
package com.alibaba.aliyun.biz.h5;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.netspeed.network.DetectCallback;
import com.alibaba.netspeed.network.Diagnosis;
import com.alibaba.netspeed.network.DnsConfig;
import com.alibaba.netspeed.network.HttpConfig;
import com.alibaba.netspeed.network.MtrConfig;
import com.alibaba.netspeed.network.PingConfig;
import com.alibaba.netspeed.network.TcpPingConfig;
import com.alibaba.netspeed.network.UdpDetectConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDiagnosisJsBridgeHandler extends AbstractJsBridgeBizHandler {

    /**
     * Used when maxTimes is absent or empty for ping, MTR, UDP and TCP ping; it goes through
     * Integer.parseInt like page-supplied values. DNS and HTTP configs take no maxTimes.
     */
    public static final String DEFAULT_MAX_TIMES = "10";

    public NetworkDiagnosisJsBridgeHandler() {
        super();
    }

    /**
     * One instance per request; it carries the page's callback so the asynchronous result reaches
     * the page that started the probe.
     */
    public static class AppDetectCallback implements DetectCallback {

        public String taskId;
        public String contextData;
        public WVCallBackContext callbackContext;

        public AppDetectCallback(String taskId, String contextData, WVCallBackContext callbackContext) {
            this.taskId = taskId;
            this.contextData = contextData;
            this.callbackContext = callbackContext;
        }

        /**
         * The page receives {taskId, context, result, status}. contextData and s must both be JSON
         * object text. Otherwise the page is answered with RET_PARAM_ERR.
         */
        @Override
        public int complete(Object o, String s) {
            try {
                // Example: taskId "t1", contextData {"a":1} and s {"rtt":5} give
                // {"taskId":"t1","context":{"a":1},"result":{"rtt":5},"status":"SUCCESS"}. The
                // payload is built on the calling thread, and only the WVCallBackContext call is
                // posted through MainLooper.
                final WVResult result = new WVResult();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("taskId", taskId);
                jsonObject.put("context", new JSONObject(contextData));
                jsonObject.put("result", new JSONObject(s));
                // Status is the fixed string SUCCESS whatever s contains; the first argument o is
                // never read.
                jsonObject.put("status", "SUCCESS");
                result.setData(jsonObject);

                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackContext.success(result);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackContext.error(WVResult.RET_PARAM_ERR);
                    }
                });
            }

            // 0 is returned on both the success path and the JSON error path.
            return 0;
        }
    }

    @ALYWVEvent
    public void networkDiagnosis(@NonNull Map<String, String> paramMap, WVCallBackContext callBackContext) {
        // Only errors are answered here, synchronously; a started probe answers later through its
        // AppDetectCallback. An empty or unknown method gets RET_PARAM_ERR, and matching ignores
        // case, so "PING" and "ping" both work.
        String method = paramMap.get("method");
        if (TextUtils.isEmpty(method)) {
            callBackContext.error(WVResult.RET_PARAM_ERR);
        } else if ("dns".equalsIgnoreCase(method)) {
            DnsConfig dnsConfig = createDnsConfig(paramMap, callBackContext);
            if (dnsConfig == null) {
                callBackContext.error(WVResult.RET_PARAM_ERR);
            } else {
                Diagnosis.startDns(dnsConfig);
            }
        } else if ("ping".equalsIgnoreCase(method)) {
            PingConfig pingConfig = createPingConfig(paramMap, callBackContext);
            if (pingConfig == null) {
                callBackContext.error(WVResult.RET_PARAM_ERR);
            } else {
                Diagnosis.startPing(pingConfig);
            }
        } else if ("tcpping".equalsIgnoreCase(method)) {
            TcpPingConfig tcpPingConfig = createTcpPingConfig(paramMap, callBackContext);
            if (tcpPingConfig == null) {
                callBackContext.error(WVResult.RET_PARAM_ERR);
            } else {
                Diagnosis.startTcpPing(tcpPingConfig);
            }
        } else if ("mtr".equalsIgnoreCase(method)) {
            MtrConfig mtrConfig = createMtrConfig(paramMap, callBackContext);
            if (mtrConfig == null) {
                callBackContext.error(WVResult.RET_PARAM_ERR);
            } else {
                Diagnosis.startMtr(mtrConfig);
            }
        } else if ("http".equalsIgnoreCase(method)) {
            HttpConfig httpConfig = createHttpConfig(paramMap, callBackContext);
            if (httpConfig == null) {
                callBackContext.error(WVResult.RET_PARAM_ERR);
            } else {
                Diagnosis.startHttpPing(httpConfig);
            }
        } else if ("udp".equalsIgnoreCase(method)) {
            UdpDetectConfig udpDetectConfig = createUdpDetectConfig(paramMap, callBackContext);
            if (udpDetectConfig == null) {
                callBackContext.error(WVResult.RET_PARAM_ERR);
            } else {
                Diagnosis.startUdpDetect(udpDetectConfig);
            }
        } else {
            callBackContext.error(WVResult.RET_PARAM_ERR);
        }
    }

    public final PingConfig createPingConfig(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        String taskId = paramMap.get("taskId");
        String target = paramMap.get("target");
        String maxTimes = paramMap.get("maxTimes");
        String timeout = paramMap.get("timeout");
        String contextData = paramMap.get("context");
        String size = paramMap.get("size");
        String multiplePortsDetect = paramMap.get("multiplePortsDetect");


        // Required: taskId, target, context and timeout. maxTimes falls back to DEFAULT_MAX_TIMES,
        // and size is optional.
        if (TextUtils.isEmpty(taskId)
                || TextUtils.isEmpty(target)
                || TextUtils.isEmpty(contextData)
                || TextUtils.isEmpty(timeout)) {
            return null;
        }

        if(TextUtils.isEmpty(maxTimes)) {
            maxTimes = DEFAULT_MAX_TIMES;
        }

        try {
            DetectCallback callback = new AppDetectCallback(taskId, contextData, callBackContext);
            PingConfig config = null;
            // A non-empty size selects the constructor that also takes a packet size. Any parse
            // failure, for example timeout "abc", is caught and turned into null, which the caller
            // reports as RET_PARAM_ERR.
            if (TextUtils.isEmpty(size)) {
                config = new PingConfig(taskId, target, Integer.parseInt(maxTimes), Integer.parseInt(timeout), callback, contextData);
            } else {
                config = new PingConfig(taskId, target, Integer.parseInt(size), Integer.parseInt(maxTimes), Integer.parseInt(timeout), callback, contextData);
            }
            // Boolean.parseBoolean makes any value other than a case-insensitive "true" false; an
            // absent value leaves the config's own default.
            if (!TextUtils.isEmpty(multiplePortsDetect)) {
                config.multiplePortsDetect = Boolean.parseBoolean(multiplePortsDetect);
            }
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    public final DnsConfig createDnsConfig(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        String taskId = paramMap.get("taskId");
        String target = paramMap.get("target");
        String protocolStack = paramMap.get("type");
        String timeout = paramMap.get("timeout");
        String contextData = paramMap.get("context");
        String dns = paramMap.get("host");
        String multiplePortsDetect = paramMap.get("multiplePortsDetect");

        // host and type are optional and passed to DnsConfig unchanged, possibly null; timeout is
        // the only number parsed.
        if (TextUtils.isEmpty(taskId)
                || TextUtils.isEmpty(target)
                || TextUtils.isEmpty(contextData)
                || TextUtils.isEmpty(timeout)) {
            return null;
        }

        try {
            DetectCallback callback = new AppDetectCallback(taskId, contextData, callBackContext);
            DnsConfig config = new DnsConfig(taskId, dns, target, protocolStack, Integer.parseInt(timeout), callback, contextData);
            if (!TextUtils.isEmpty(multiplePortsDetect)) {
                config.multiplePortsDetect = Boolean.parseBoolean(multiplePortsDetect);
            }

            return config;
        } catch (Exception e) {
            return null;
        }

    }

    public final MtrConfig createMtrConfig(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        String taskId = paramMap.get("taskId");
        String target = paramMap.get("target");
        String maxTimes = paramMap.get("maxTimes");
        String timeout = paramMap.get("timeout");
        String contextData = paramMap.get("context");
        String maxTtl = paramMap.get("maxTtl");
        String maxPaths = paramMap.get("maxPaths");
        String multiplePortsDetect = paramMap.get("multiplePortsDetect");


        // MTR also requires maxTtl and maxPaths, both parsed as ints along with maxTimes and
        // timeout.
        if (TextUtils.isEmpty(taskId)
                || TextUtils.isEmpty(target)
                || TextUtils.isEmpty(contextData)
                || TextUtils.isEmpty(timeout)
                || TextUtils.isEmpty(maxTtl)
                || TextUtils.isEmpty(maxPaths)) {
            return null;
        }

        if(TextUtils.isEmpty(maxTimes)) {
            maxTimes = DEFAULT_MAX_TIMES;
        }

        try {
            DetectCallback callback = new AppDetectCallback(taskId, contextData, callBackContext);
            MtrConfig config = new MtrConfig(taskId, target, Integer.parseInt(maxTtl), Integer.parseInt(maxPaths), Integer.parseInt(maxTimes), Integer.parseInt(timeout), callback, contextData);
            if (!TextUtils.isEmpty(multiplePortsDetect)) {
                config.multiplePortsDetect = Boolean.parseBoolean(multiplePortsDetect);
            }
            // The protocol is set to "icmp" after construction, replacing whatever the constructor
            // set.
            config.protocol = "icmp";
            return config;
        } catch (Exception e) {
            return null;
        }

    }

    public final HttpConfig createHttpConfig(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        String taskId = paramMap.get("taskId");
        String contextData = paramMap.get("context");
        String url = paramMap.get("url");
        String ip = paramMap.get("ip");
        String key = paramMap.get("key");
        String connectionType = paramMap.get("connectionType");

        // Either url or ip is enough, and the other may be null. No timeout or maxTimes is read,
        // so the catch only guards the constructor.
        if (TextUtils.isEmpty(taskId)
                || TextUtils.isEmpty(contextData)
                || (TextUtils.isEmpty(url) && TextUtils.isEmpty(ip))) {
            return null;
        }

        try {
            DetectCallback callback = new AppDetectCallback(taskId, contextData, callBackContext);
            HttpConfig config = new HttpConfig(taskId, url, ip, callback, contextData);

            // key and connectionType overwrite the config only when non-empty, so HttpConfig's
            // defaults stay otherwise.
            if (!TextUtils.isEmpty(key)) {
                config.key = key;
            }
            if (!TextUtils.isEmpty(connectionType)) {
                config.connectionType = connectionType;
            }
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    public final UdpDetectConfig createUdpDetectConfig(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        String taskId = paramMap.get("taskId");
        String target = paramMap.get("target");
        String contextData = paramMap.get("context");
        String maxTimes = paramMap.get("maxTimes");
        String timeout = paramMap.get("timeout");
        String port = paramMap.get("port");
        String payload = paramMap.get("payload");
        String multiplePortsDetect = paramMap.get("multiplePortsDetect");


        // timeout is not in this check, so a missing timeout reaches Integer.parseInt(null),
        // throws, and returns null, which ends in the same RET_PARAM_ERR as the other required
        // fields.
        if (TextUtils.isEmpty(taskId)
                || TextUtils.isEmpty(target)
                || TextUtils.isEmpty(contextData)
                || TextUtils.isEmpty(port)
                || TextUtils.isEmpty(payload)) {
            return null;
        }

        if(TextUtils.isEmpty(maxTimes)) {
            maxTimes = DEFAULT_MAX_TIMES;
        }

        try {
            DetectCallback callback = new AppDetectCallback(taskId, contextData, callBackContext);
            // payload is passed on as the page's string without parsing; port, maxTimes and
            // timeout are parsed as ints.
            UdpDetectConfig config = new UdpDetectConfig(taskId, target, Integer.parseInt(port), payload, Integer.parseInt(maxTimes), Integer.parseInt(timeout), callback, contextData);
            if (!TextUtils.isEmpty(multiplePortsDetect)) {
                config.multiplePortsDetect = Boolean.parseBoolean(multiplePortsDetect);
            }
            return config;
        } catch (Exception e) {
            return null;
        }

    }

    public final TcpPingConfig createTcpPingConfig(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        String taskId = paramMap.get("taskId");
        String target = paramMap.get("target");
        String maxTimes = paramMap.get("maxTimes");
        String timeout = paramMap.get("timeout");
        String contextData = paramMap.get("context");
        String multiplePortsDetect = paramMap.get("multiplePortsDetect");
        String port = paramMap.get("port");

        // TCP ping also requires port.
        if (TextUtils.isEmpty(taskId)
                || TextUtils.isEmpty(target)
                || TextUtils.isEmpty(contextData)
                || TextUtils.isEmpty(timeout)
                || TextUtils.isEmpty(port)) {
            return null;
        }

        try {
            DetectCallback callback = new AppDetectCallback(taskId, contextData, callBackContext);
            TcpPingConfig config = null;
            // The maxTimes default is applied inside the try here, with the same result as in the
            // other builders.
            if(TextUtils.isEmpty(maxTimes) ) {
                maxTimes = DEFAULT_MAX_TIMES;
            }
            config = new TcpPingConfig(taskId, target, Integer.parseInt(port), Integer.parseInt(maxTimes), Integer.parseInt(timeout), callback, contextData);
            if (!TextUtils.isEmpty(multiplePortsDetect)) {
                config.multiplePortsDetect = Boolean.parseBoolean(multiplePortsDetect);
            }
            return config;
        } catch (Exception e) {
            return null;
        }
    }

}

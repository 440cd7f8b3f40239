/*
 * Runs network probes (DNS, ping, TCP ping, UDP, QUIC, HTTP and MTR) against targets and turns
 * their JSON results into reports and callbacks. Public start methods only push a config onto
 * configQueue, and a worker thread started by startTask hands each config to its Inner method.
 * Each Inner method builds a DetectionFunc and calls startDetect, which picks one network or
 * several and runs the function once per network. Each run registers a TaskConfig in taskMap under
 * a fresh key and starts a native probe with that key; notify later takes the result for that key,
 * enriches it and delivers it. Policy JSON drives periodic probes through the doTask loop, and a
 * separate interval-detection mode keeps its state under intervalDetectionLock.
 */
package com.alibaba.netspeed.network;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.aliyun.sls.android.exporter.otlp.OtlpSLSSpanExporter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class acts as one process-wide instance. The fields declared at
 * the bottom are shared by the caller threads and by the background threads that startTask starts.
 */
public class Diagnosis {

    /**
     * Entry in mCmdList for a cellular network request that is still held. createTime lets the
     * release thread drop the entry after 30 s, and netId is filled in by updateCmdList once the
     * network is available.
     */
    public static class CmdNode {
        long createTime;
        long netId;
        Channel.ConnectivityManagerDelegate cmd;

        /**
         * Private, so nodes are only created inside Diagnosis, in requestCellular.
         */
        private CmdNode() {
        }
    }

    /**
     * Result buffer shared by every per-network run of one startDetect call. counter is the number
     * of registered tasks not yet notified, and resultCount is the number of results stored. Once
     * counter drops to zero, notify joins the stored results into one JSON array. There are eight
     * result slots.
     */
    public static class CombineResult {
        public int resultCount = 0;
        public int counter = 0;
        public String[] results = new String[8];
    }

    /**
     * Two overloads, one per way of binding a probe to a network. OverLayDetect calls the
     * SocketFactory form for HttpConfig and the netId form for every other config. Each
     * implementation leaves the form it does not use empty.
     */
    public interface DetectionFunc {
        void detection(String taskId, String target, long netId, JSONObject netInfo, Object detectConfig, CombineResult combineResult);

        void detection(String taskId, String target, SocketFactory socketFactory, JSONObject netInfo, Object detectConfig, CombineResult combineResult);
    }

    /**
     * Per-run record kept in taskMap from the start of a probe until notify handles its result. It
     * carries the connection-type label, the network info for the report, and the timestamp that
     * addToTaskMap sets.
     */
    public static class TaskConfig {
        public String taskId;
        public String net;
        public DetectConfig config;
        public JSONObject netInfo;
        public CombineResult combineResult;
        public String reportType;
        public long ts;

        public TaskConfig(String taskId, String net, JSONObject netInfo, CombineResult combineResult, DetectConfig config) {
            this.taskId = taskId;
            this.net = net;
            this.config = config;
            this.netInfo = netInfo;
            // combineResult is kept only when the config asks for a combined callback. Otherwise
            // it stays null, so addToTaskMap, getAndDelTaskConfig and notify skip all counting and
            // joining for this task.
            if (null != config && config.combineCallback) {
                this.combineResult = combineResult;
            }
        }
    }

    /**
     * Dispatches on the config type. HTTP goes through OkHttp and needs a SocketFactory bound to
     * the network, while native probes take the numeric netId. Any non-HttpConfig takes the netId
     * path, even when a SocketFactory was given.
     */
    private static void OverLayDetect(DetectionFunc detection, String taskId, String target, SocketFactory socketFactory, long netId, JSONObject netInfo, Object detectionConfig, CombineResult combineResult) {
        if (detectionConfig instanceof HttpConfig) {
            detection.detection(taskId, target, socketFactory, netInfo, detectionConfig, combineResult);
        } else {
            detection.detection(taskId, target, netId, netInfo, detectionConfig, combineResult);
        }
    }

    /**
     * Records one pending cellular request and when it was made. isNetReqOverflow reads both
     * values to refuse a new request until the counter is cleared and MIN_REQ_NETWORK_INTERVAL has
     * passed.
     */
    private static synchronized void addCurrNetReqNum() {
        mCurrNetworkRequestNum += 1;
        lastReqCellularTime = System.currentTimeMillis();
    }

    /**
     * Registers a task under a random UUID key and returns that key; the key is never null. The
     * map is created on first use. ts is stamped here and later reported as the result time. The
     * combine counter is raised under the CombineResult monitor, so notify can tell how many
     * sibling results are still missing.
     */
    private static synchronized String addToTaskMap(TaskConfig task) {
        String key = UUID.randomUUID().toString();
        if (null == taskMap) {
            taskMap = new HashMap<String, TaskConfig>();
        }
        task.ts = System.currentTimeMillis();
        taskMap.put(key, task);
        if (task.combineResult != null) {
            synchronized (task.combineResult) {
                ++task.combineResult.counter;
            }
        }
        return key;
    }

    /**
     * Decides whether the business policy may run before the main policy in doTask. With no
     * policy, or no "auxiliary" key, the answer is true.
     */
    public static boolean auxiliaryPolicy() {
        boolean auxiliary = true;
        JSONObject policy = getPolicy();
        if (null == policy) return auxiliary;
        try {
            auxiliary = policy.optBoolean("auxiliary", true);
        } catch (Throwable t) {
            Log.e(TAG, "policyExPolicy: " + t.toString());
        }
        return auxiliary;
    }

    /**
     * OkHttp resolver that ignores the requested hostname and always returns the one configured
     * address. The URL's host still goes into the request, so the connection reaches a chosen IP
     * while the Host header and TLS name stay as in the URL.
     */
    public static class DetectionDns implements Dns {

        private String ip;

        public DetectionDns(String ip) {
            this.ip = ip;
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // For a literal IP address this only parses it. For any other text it performs a real
            // lookup, and an unknown name throws UnknownHostException back to OkHttp.
            InetAddress inetAddress = InetAddress.getByName(ip);
            List<InetAddress> inetAddresses = new ArrayList<InetAddress>();
            inetAddresses.add(inetAddress);
            return inetAddresses;
        }
    }

    /**
     * Builds a span exporter with scope "ipa" from the given endpoint, project, logstore and
     * credentials. Any failure while building is printed and turned into a null return, so callers
     * must check for null.
     */
    public static OtlpSLSSpanExporter genExporter(String endpoint, String project, String logstore, String accessKeyId, String accessKeySecret, String stsToken) {
        try {
            return  OtlpSLSSpanExporter.builder()
                    .setScope("ipa")
                    .setEndpoint(endpoint)
                    .setProject(project)
                    .setLogstore(logstore)
                    .setAccessKey(accessKeyId, accessKeySecret, stsToken)
                    .build();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads "taskId" and "url" with getString, so a missing key throws and is only logged. The
     * HTTP probe then goes onto the queue with no callback and no context.
     */
    private static void callHttpPing(Object context, String protocol, JSONObject object) {
        try {
            String taskId = object.getString("taskId");
            String url = object.getString("url");
            HttpConfig config = new HttpConfig(taskId, url, null, null);
            startHttpPing(config);
        } catch (Throwable t) {
            Log.e(TAG, "" + t.getMessage());
        }
    }

    /**
     * Defaults when a key is absent: maxPaths 1, maxTimesEachIP 10, maxTtl 30 and timeout 1000 ms.
     * The message context becomes the config context and is passed back on report; no callback is
     * set.
     */
    private static void callMtr(Object context, String protocol, JSONObject object) {
        String host = object.optString("target");
        String taskId = object.optString("trace_id");
        int maxPaths = object.optInt("maxPaths", 1);
        int maxTimes = object.optInt("maxTimesEachIP", 10);
        int maxTtl = object.optInt("maxTtl", 30);
        int timeout = object.optInt("timeout", 1000); // ms
        if (null == host) {
            Log.e(TAG, "callMtr host null");
            return;
        }
        MtrConfig config = new MtrConfig(taskId, host, maxTtl, maxPaths, maxTimes, timeout, null, context);
        Log.i(TAG, "handleMessage: mtr " + host + " with traceId: " + taskId);
        startMtr(config);
    }

    /**
     * Defaults are 10 probes with a 1000 ms timeout. The caller's context goes into the config,
     * and the request is queued rather than run on this thread.
     */
    private static void callPing(Object context, String protocol, JSONObject object) {
        String host = object.optString("target");
        String taskId = object.optString("trace_id");
        int maxTimes = object.optInt("maxTimes", 10);
        int timeout = object.optInt("timeout", 1000);
        if (null == host) {
            Log.e(TAG, "call Ping host null");
            return;
        }
        PingConfig config = new PingConfig(taskId, host, maxTimes, timeout, null, context);
        Log.i(TAG, "handleMessage: ping " + host + " with traceId: " + taskId);
        startPing(config);
    }

    /**
     * Defaults are port 80, 10 probes and a 1000 ms timeout. The single port is probed as given;
     * the "port1/port2" form is only parsed on the policy path in executeTcpPing.
     */
    private static void callTcpPing(Object context, String protocol, JSONObject object) {
        String host = object.optString("target");
        String taskId = object.optString("trace_id");
        int maxTimes = object.optInt("maxTimes", 10);
        int port = object.optInt("port", 80);
        int timeout = object.optInt("timeout", 1000); // ms
        if (null == host) {
            Log.e(TAG, "call Tcpping host null");
            return;
        }
        TcpPingConfig config = new TcpPingConfig(taskId, host, port, maxTimes, timeout, null, context);
        Log.i(TAG, "handleMessage: tcpping " + host + ":" + port + " with traceId: " + taskId);
        startTcpPing(config);
    }

    /**
     * Defaults are port 443, 10 probes and a 1000 ms timeout. The payload text is passed to the
     * native UDP probe as it is. Exceptions are caught and logged so a bad message cannot reach
     * handleMessage's caller.
     */
    public static void callUdpDetect(Object context, String protocol, JSONObject object) {
        try {
            String host = object.optString("target");
            String taskId = object.optString("trace_id");
            int maxTimes = object.optInt("maxTimes", 10);
            int timeout = object.optInt("timeout", 1000);
            String payload = object.optString("payload");
            int port = object.optInt("port", 443);
            if (null == host) {
                Log.e(TAG, "call udp host null");
                return;
            }
            UdpDetectConfig config = new UdpDetectConfig(taskId, host, port, payload, maxTimes, timeout, null, context);
            Log.i(TAG, "handleMessage: udp detect " + host + " with traceId: " + taskId);
            startUdpDetect(config);
        } catch (Throwable t) {
            Log.e(TAG, "" + t.getMessage());
        }
    }

    /**
     * Called when a cellular callback fires or a held request is released. Resetting to zero lets
     * isNetReqOverflow accept new requests once the time window has also passed.
     */
    private static synchronized void cleanNetReqNum() {
        mCurrNetworkRequestNum = 0;
    }

    /**
     * Resets mCellularNetId to 0 first, then releases every held network callback and empties the
     * list under its monitor. requestCellular calls this so that only one cellular request is held
     * at a time.
     */
    private static void destroyCmdList() {
        try {
            mCellularNetId = 0;
            synchronized (mCmdList) {
                for (CmdNode node : mCmdList) {
                    node.cmd.releaseCallback();
                }
                mCmdList.clear();
            }
        } catch (Throwable t) {
            Log.e(TAG, "destroyCmdList: " + t.toString());
        }
    }

    /**
     * Reports an error to the caller without running a probe. The first matching instanceof picks
     * the method name; any config type not in the chain returns with no callback. Example: a
     * DnsConfig with errCode -90005 yields
     * {"method":"dns","domain":...,"errCode":-90005,"errMsg":...}.
     */
    private static void directCallback(DetectConfig config, int errCode, String errMsg) {
        if (null == config.callback) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            if (config instanceof DnsConfig) {
                object.put("method", "dns");
            } else if (config instanceof MtrConfig) {
                object.put("method", "mtr");
            } else if (config instanceof PingConfig) {
                object.put("method", "ping");
            } else if (config instanceof TcpPingConfig) {
                object.put("method", "tcpping");
            } else if (config instanceof HttpConfig) {
                object.put("method", "http");
            } else {
                return;
            }
            object.put("domain", config.domain);
            object.put("errCode", errCode);
            object.put("errMsg", errMsg);
            config.callback.complete(config.context, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void disableExNetworkInfo() {
        Utils.setDisableExNetInfo();
    }

    /**
     * Runs once per second on a startTask thread. The business policy runs first only when one
     * exists and auxiliaryPolicy allows it. The main policy then goes through executePolicy, whose
     * gates decide whether anything actually runs this tick.
     */
    private static void doTask() {
        if (null != Policy.getBusinessPolicy() && auxiliaryPolicy()) {
            Policy.executeBusinessPolicy(Policy.getBusinessPolicy());
        }
        executePolicy(getPolicy());
    }

    /**
     * Only acts once the native library has loaded, since enableLogDebug is native; true becomes 1
     * and false becomes 0.
     */
    public static void enableDebug(boolean enable) {
        if (!loadLib()) {
            return;
        }
        Diagnosis.enableLogDebug(enable ? 1 : 0);
    }

    /**
     * Expands one policy method into queued probes over the policy's destinations. getJSONArray
     * throws when the array is missing, and the outer catch then ends the whole call. Example:
     * detectionInterval 1000 and method "mtr" give a 5000 ms pause between MTR starts.
     */
    private static void executeDetect(JSONObject config, String method, boolean once) {
        try {
            Log.d(TAG, "executeDetect: method=" + method + ", detectAll=" + once);
            int interval = config.optInt("detectionInterval", 1000);
            if (method.equalsIgnoreCase("mtr")) {
                interval *= 5;
            }
            // TCP ping reads "tcpdest", which procTcpDetectPolicy builds from the "ips" entries
            // that carry a port; every other method reads "destination".
            JSONArray destination = config.getJSONArray("destination");
            if (method.equalsIgnoreCase("tcpping")) {
                destination = config.getJSONArray("tcpdest");
            }
            if (destination == null) {
                return;
            }
            String taskId = null;
            if (config.has("taskId")) {
                taskId = config.getString("taskId");
            }
            String src = "policy";
            if (config.has("src")) {
                src = config.getString("src");
            }
            boolean multiPort = false;
            if (config.has("multiPort")) {
                multiPort = config.getBoolean("multiPort");
            }
            for (int i = 0; i < destination.length(); ++i) {
                JSONObject dest = destination.getJSONObject(i);
                String siteId;
                // Site filter: when a local siteId is set, a destination tagged with another site
                // is skipped unless its tag is "public". With no local siteId, every destination
                // is used.
                if (null != Utils.getSiteId() && dest.has("siteId")) {
                    siteId = dest.getString("siteId");
                    if (!siteId.equalsIgnoreCase("public")
                            && !siteId.equalsIgnoreCase(Utils.getSiteId())) {
                        Log.d(TAG, "executeDetect: ignore policy siteId " + siteId + ", local is " + Utils.getSiteId());
                        continue;
                    }
                }
                // "urls" entries are probed through normal DNS resolution. The "urlips" entries
                // below carry an address that startHttp pins through DetectionDns. Each start is
                // followed by a pause of one interval.
                if (method.equalsIgnoreCase("http") && dest.has("urls")) {
                    JSONArray urls = dest.getJSONArray("urls");
                    for (int k = 0; k < urls.length(); ++k) {
                        String url = urls.getString(k);
                        DetectConfig httpConfig = new HttpConfig(taskId, url, null, null);
                        httpConfig.setSrc(src);
                        httpConfig.setMultiplePortsDetect(multiPort);
                        startHttpPing(httpConfig);
                        sleep(interval);
                    }
                }
                if (method.equalsIgnoreCase("http") && dest.has("urlips")) {
                    JSONArray urlips = dest.getJSONArray("urlips");
                    for (int k = 0; k < urlips.length(); ++k) {
                        JSONObject urlip = urlips.getJSONObject(k);
                        String url = urlip.getString("url");
                        String ip = urlip.getString("ip");
                        DetectConfig httpConfig = new HttpConfig(taskId, url, ip, null, null);
                        httpConfig.setSrc(src);
                        httpConfig.setMultiplePortsDetect(multiPort);
                        startHttpPing(httpConfig);
                        sleep(interval);
                    }
                }
                // Picks the target list for the method: "udps" for udp, "quics" for quic, and
                // "ips" for mtr, ping and tcpping. Any other method leaves ips null, so only the
                // HTTP branches above can have run.
                JSONArray ips = null;
                if (method.equalsIgnoreCase("udp") && dest.has("udps")) {
                    ips = dest.getJSONArray("udps");
                } else if (method.equalsIgnoreCase("quic") && dest.has("quics")) {
                    ips = dest.getJSONArray("quics");
                } else if ((method.equalsIgnoreCase("mtr") || method.equalsIgnoreCase("ping") || method.equalsIgnoreCase("tcpping")) && dest.has("ips")) {
                    ips = dest.getJSONArray("ips");
                }
                if (ips != null) {
                    // once is true when the policy is not periodic: every target runs back to back
                    // with no pause. A periodic policy probes a single random target per
                    // destination and then pauses.
                    if (once) {
                        for (int j = 0; j < ips.length(); ++j) {
                            executeDetectMethod(method, taskId, ips.getString(j), src, multiPort);
                        }
                    } else {
                        Random random = new Random();
                        // Example: three targets give nextInt(3), which is 0, 1 or 2. An empty
                        // list makes nextInt(0) throw, and the outer catch then ends the whole
                        // method.
                        executeDetectMethod(method, taskId, ips.getString(random.nextInt(ips.length())), src, multiPort);
                        sleep(interval);
                    }
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "executeDetect" + t.getMessage());
        }
    }

    /**
     * Builds a config with fixed settings for one target: MTR with maxTtl 30, 1 path, 10 probes
     * and 1000 ms; ping with 10 probes and 2000 ms. tcpping, udp and quic are parsed by their own
     * helpers. An unknown method name does nothing.
     */
    private static void executeDetectMethod(String method, String taskId, String target, String src, boolean multiPort) {
        if (method.equalsIgnoreCase("mtr")) {
            DetectConfig config = new MtrConfig(taskId, target, 30,  1, 10, 1000, null, null);
            config.setSrc(src);
            config.setMultiplePortsDetect(multiPort);
            startMtr(config);
        } else if (method.equalsIgnoreCase("ping")) {
            DetectConfig config = new PingConfig(taskId, target, 10, 2000, null, null);
            config.setSrc(src);
            config.setMultiplePortsDetect(multiPort);
            startPing(config);
        }  else if (method.equalsIgnoreCase("tcpping")) {
            executeTcpPing(taskId, target, src, multiPort);
        } else if (method.equalsIgnoreCase("udp")) {
            executeUdpDetect(taskId, target, src, multiPort);
        } else if (method.equalsIgnoreCase("quic")) {
            executeQuicDetect(taskId, target, src, multiPort);
        }
    }

    /**
     * Only a body whose "action" is "once" (case-insensitive) is passed to Policy.parsePolicy.
     * Anything else is ignored, and bad JSON is only printed.
     */
    public static void executeOncePolicy(String body) {
        try {
            JSONObject policy = new JSONObject(body);
            String action = policy.optString("action", "");
            if (action.equalsIgnoreCase("once")) {
                Policy.parsePolicy(policy);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Gates run in order and any failing gate ends the call. policyInterval comes last because it
     * records the run time, so the time only moves forward when every other gate has passed. A
     * policy whose "periodicity" is true runs in random-sample mode; otherwise every target is
     * probed.
     */
    private static void executePolicy(JSONObject policy) {
        if (null == policy) return;
        if (!policySwitch()) return;
        if (!policyValid()) return;
        if (!policyGray()) return;
        if (!Utils.isPersistentDetection()) return;
        if (!policyInterval()) return;
        Log.d(TAG, "execute policy");
        try {
            Policy.syncPolicyOnce();
            boolean once = true;
            if (policy.has("periodicity")) {
                once = !policy.getBoolean("periodicity");
            }
            // PK probes run before the per-method loop. Each entry of "methods" must be a String,
            // because the cast below otherwise throws and the catch ends the loop.
            procPKDetection(policy);
            JSONArray methods = policy.getJSONArray("methods");
            for (int i = 0; i < methods.length(); ++i) {
                executeDetect(policy, (String) methods.get(i), once);
            }
        } catch (Throwable t) {
            Log.e(TAG, "executePolicy: " + t.getMessage());
        }
    }

    /**
     * Target form is "host:port1/port2". Example: "host:443/8443" queues two QUIC probes, on 443
     * and 8443, each with 10 probes and a 2000 ms timeout. A target with no colon throws on
     * items[1], and executeDetect's catch ends the policy run.
     */
    private static void executeQuicDetect(String taskId, String target, String src, boolean multiPort) {
        String[] items = target.split(":");
        String host = items[0];
        String[] ports = items[1].split("/");
        for (int i = 0; i < ports.length; ++i) {
            int port = Integer.parseInt(ports[i]);
            DetectConfig config = new QuicDetectConfig(taskId, host, port, 10, 2000, null, null);
            config.setSrc(src);
            config.setMultiplePortsDetect(multiPort);
            startQuicDetect(config);
        }
    }

    /**
     * Same "host:port1/port2" form as executeQuicDetect, with one TCP ping config per port: 10
     * probes and a 1000 ms timeout each.
     */
    private static void executeTcpPing(String taskId, String target, String src, boolean multiPort) {
        String[] items = target.split(":");
        String host = items[0];
        String[] ports = items[1].split("/");
        for (int i = 0; i < ports.length; ++i) {
            int port = Integer.parseInt(ports[i]);
            DetectConfig config = new TcpPingConfig(taskId, host, port, 10, 1000, null, null);
            config.setSrc(src);
            config.setMultiplePortsDetect(multiPort);
            startTcpPing(config);
        }
    }

    /**
     * Accepts "[host]:port|payload" or "host:port|payload". Example: "[h]:53|p" splits on "[" or
     * "]:" into "", "h", "53|p", giving host h, port 53 and payload p. A bracketed target with
     * fewer than three pieces is dropped without a report.
     */
    private static void executeUdpDetect(String taskId, String target, String src, boolean multiPort) {
        int port;
        String host;
        String payload;
        if (target.startsWith("[")) {
            String[] items = target.split("\\[|\\]\\:");
            if (items.length < 3) {
                return;
            }
            host = items[1];
            items = items[2].split("\\|");
            port = Integer.parseInt(items[0]);
            payload = items[1];
        } else {
            String[] items = target.split(":");
            host = items[0];
            items = items[1].split("\\|");
            port = Integer.parseInt(items[0]);
            payload = items[1];
        }
        DetectConfig config = new UdpDetectConfig(taskId, host, port, payload, 10, 2000, null, null);
        config.setSrc(src);
        config.setMultiplePortsDetect(multiPort);
        startUdpDetect(config);
    }

    /**
     * Adds metadata in place to a native result before delivery. "method" must be present, because
     * getString throws and notify then delivers the unchanged result string. Network, device and
     * app details are added only when privacy is authorized. trace_id, device id, src, ts and the
     * SDK version fields are always written last.
     */
    private static void fillExtensionInfo(JSONObject object, TaskConfig task) throws JSONException {

        String src;

        String method = object.getString("method");
        DetectConfig config = task.config;
        if (config == null) {
            Log.e(TAG, "fillExtensionInfo exception, detectConfig is null");
            return;
        }
        if (null == method) {
            if (method.equalsIgnoreCase("dns")) {
            } else {
            }
        }
        // An empty or missing src is reported as "app"; policy-started probes set their own src,
        // such as "policy".
        if (null == config.src || config.src.equalsIgnoreCase("")) {
            src = "app";
        } else {
            src = config.src;
        }

        JSONObject netInfo = task.netInfo;
        if (netInfo != null && gPrivacyAuthorized) {
            object.put("netInfo", netInfo);
        }
        
        // aliyun id
        if (Utils.getAliyunUid() != null && !Utils.getAliyunUid().equalsIgnoreCase("") && config.context != null
                && (config.context instanceof JSONObject)) {
            JSONObject context = (JSONObject) config.context;
            String ipaAid = context.optString("ipaAid");
            String reportType = context.optString("reportType");
            if (reportType != null && reportType.equalsIgnoreCase("system")) {
                object.put("aliyunId", ipaAid);
                object.put("srcAliyunId", Utils.getAliyunUid());
            }

        } else if (Utils.getAliyunUid() != null && !Utils.getAliyunUid().equalsIgnoreCase("")) {
            object.put("aliyunId", Utils.getAliyunUid());
        }

        // appid
        if (Utils.getIpaAppId() != null && !Utils.getIpaAppId().equalsIgnoreCase("")) {
            object.put("ipaAppId", Utils.getIpaAppId());
        }

        // Device block: brand, model, OS release and API level. It is written only with privacy
        // authorized, so preInit callers never send it.
        if (gPrivacyAuthorized) {
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("brand", Build.getBRAND());
            deviceInfo.put("model", Build.getMODEL());
            deviceInfo.put("os_type", "Android");
            deviceInfo.put("osv", Build.VERSION.getRELEASE());
            deviceInfo.put("api", android.os.Build.VERSION.SDK_INT);
            object.put("deviceInfo", deviceInfo);
        }
        // A label resource of 0 or a missing package throws here. The catch keeps that failure
        // from stopping the remaining fields.
        try {
            if (gPrivacyAuthorized) {
                PackageManager packageManager = Utils.getApplication().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(Utils.getApplication().getPackageName(), 0);
                int labelRes = packageInfo.applicationInfo.labelRes;
                String appName = Utils.getApplication().getResources().getString(labelRes);
                String versionName = packageInfo.versionName;
                int versionCode = packageInfo.versionCode;
                String packageName = packageInfo.packageName;

                JSONObject appInfo = new JSONObject();
                appInfo.put("appName", appName);
                appInfo.put("appId", packageName);
                appInfo.put("appVersion", versionName);
                appInfo.put("appVersionCode", versionCode);
                object.put("appInfo", appInfo);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (null != config.detectExtension) {
            object.put("detectEx", config.detectExtension);
        }
        if (null != Utils.getUserEx()) {
            object.put("userEx", Utils.getUserEx());
        }
         // QUIC probes run through the UDP path, so the method name is rewritten to "quic"
         // whenever the UDP config was marked with exType "quic".
         if (config instanceof UdpDetectConfig) {
            UdpDetectConfig udpConfig = (UdpDetectConfig) config;
            if (udpConfig.exType != null && udpConfig.exType.equalsIgnoreCase("quic")) {
                object.put("method", "quic");
            }
        }
        object.put("trace_id", task.taskId);
        // When the config belongs to a trace flow, trace_id becomes "traceId#spanId", for example
        // "t1#s1". MTR results also stamp that id on every entry of "paths"; a parse failure there
        // is only logged.
        if (null != config.flowNode && !Utils.isEmpty(config.flowNode.traceId) && !Utils.isEmpty(config.flowNode.spanId)) {
            String traceId = config.flowNode.traceId + "#" + config.flowNode.spanId;
            object.put("trace_id", traceId);
            if (config instanceof MtrConfig) { // mtr
                try {
                    JSONArray paths = object.getJSONArray("paths");
                    for (int i = 0; i < paths.length(); ++i) {
                        paths.getJSONObject(i)
                                .put("trace_id", traceId);
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "fillExtensionInfo mtr parse error: " + t.getMessage());
                }
            }
        }
        object.put("deviceId", Utils.getDeviceId());

        object.put("src", src);
        object.put("ts", task.ts);
        object.put("sdkVer", Version.getVersion());
        object.put("sdkBuild", Version.getBuildTime());
    }

    /**
     * Strips a port: "host:443" becomes "host". A value with more than one colon, such as an IPv6
     * literal, splits into more than two parts and is returned unchanged.
     */
    private static String fixDomain(String domain) {
        if (null == domain) return domain;
        // aaa.bbb:443
        if (domain.contains(":")) {
            String[] items = domain.split(":");
            if (2 == items.length) {
                return items[0];
            }
        }
        return domain;
    }

    /**
     * Template for the interval ping report. Its empty "result" object is filled by
     * procOncePingDetection, keyed by interface name, and is split per interface by
     * preReportProcIntervalDetection. A JSON error returns null.
     */
    private static JSONObject genIntervalPing(IntervalDetectionConfig config) {
        JSONObject object = new JSONObject();
        try {
            object.put("method", "intervalPing");
            object.put("host", config.getPingAddress());
            object.put("roomId", config.getRoomId());
            object.put("trace_id", config.getTaskId());
            object.put("result", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    /**
     * Same template as genIntervalPing, plus the TCP port, under method "intervalTcpPing".
     */
    private static JSONObject genIntervalTcpPing(IntervalDetectionConfig config) {
        JSONObject object = new JSONObject();
        try {
            object.put("method", "intervalTcpPing");
            object.put("host", config.getTcpPingAddress());
            object.put("port", config.getTcpPort());
            object.put("roomId", config.getRoomId());
            object.put("trace_id", config.getTaskId());
            object.put("result", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    /**
     * Removes the task and lowers its combine counter under the CombineResult monitor, mirroring
     * addToTaskMap. A second call with the same key returns null, so a key is delivered at most
     * once. Error paths also call this to drop a task that never started.
     */
    private static synchronized TaskConfig getAndDelTaskConfig(String key) {
        if (null == taskMap) {
            return null;
        }
        if (taskMap.containsKey(key)) {
            TaskConfig task = taskMap.remove(key);
            if (null != task.combineResult) {
                synchronized (task.combineResult) {
                    --task.combineResult.counter;
                }
            }
            return task;
        }
        return null;
    }

    /**
     * Returns the cellular netId as it is now. When the given netId equals it and more than
     * MIN_REQ_NETWORK_INTERVAL has passed since the last request, a new cellular request starts in
     * the background. The value returned is the old one, and the callback replaces it later.
     */
    private static long getCellularNetId(long netId) {
        if (netId == mCellularNetId) {
            final Channel.ConnectivityManagerDelegate cmd = new Channel.ConnectivityManagerDelegate(Utils.getApplication().getApplicationContext());
            if (System.currentTimeMillis() > lastReqCellularTime + MIN_REQ_NETWORK_INTERVAL) {
                Log.i(TAG, "getCellularNetId request new network");
                requestCellular(cmd, new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        cleanNetReqNum();
                        try {
                            long netId = Channel.networkToNetId(network);
                            // A network that is offered but not connected is left out: no list
                            // update and no netId change.
                            boolean isActive = cmd.getNetworkState(network).isConnected();
                            if (!isActive) {
                                Log.e(TAG, "startDetect can not active cellular");
                                return;
                            }

                            updateCmdList(cmd, netId);
                            setCellularNetId(netId);

                        } catch (Throwable t) {
                            Log.e(TAG, "getCellularNetId onAvailable exception:" + t.getMessage() + "\n" + t.toString());
                        }
                    }
                });
            }
        }
        Log.d(TAG, "######getCellularNetId: " + mCellularNetId);
        return mCellularNetId;
    }

    /**
     * Caches the policy on first success. A null result is not cached, so Policy.getPolicy is
     * asked again on the next call.
     */
    private static JSONObject getPolicy() {
        if (null == mPolicy) {
            mPolicy = Policy.getPolicy();
        }
        return mPolicy;
    }

    /**
     * Loaded from the ".switch" file under the storage path and cached after the first non-null
     * read. storeSwitchPolicy replaces the cache.
     */
    private static JSONObject getSwitchPolicy() {
        if (null == mSwitchPolicy) {
            mSwitchPolicy = Utils.readJsonObject(Utils.getStoragePath() + "/.switch");
        }
        return mSwitchPolicy;
    }

    /**
     * Messages whose "type" contains "policy" go to procPolicy. Other messages need a "method",
     * and the five names below are matched case-insensitively; any other name, or a missing
     * method, is ignored. Probes are queued, so this returns before they run.
     */
    public static void handleMessage(Object context, String protocol, String body) {
        try {
            Log.i(TAG, "handleMessage: " + body);
            JSONObject object = new JSONObject(body);
            if (object.has("type")) {
                String type = object.getString("type");
                if (null != type && type.contains("policy")) {
                    procPolicy(object);
                    return;
                }
            }
            if (!object.has("method")) {
                return;
            }
            String method = object.getString("method");
            if (null == method) {
                Log.e(TAG, "handleMessage method null");
                return;
            }
            Log.i(TAG, "handleMessage: call " + method);
            if (method.equalsIgnoreCase("mtr")) {
                callMtr(context, protocol, object);
            } else if (method.equalsIgnoreCase("ping")) {
                callPing(context, protocol, object);
            } else if (method.equalsIgnoreCase("tcpping")) {
                callTcpPing(context, protocol, object);
            } else if (method.equalsIgnoreCase("http")) {
                callHttpPing(context, protocol, object);
            } else if (method.equalsIgnoreCase("udp")) {
                callUdpDetect(context, protocol, object);
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Verifies the secret key only after the native library has loaded.
     */
    private static void init(String app) {
        if (!loadLib()) {
            return;
        }
        Crypto.verifySDKSecretKey(app);
    }

    /**
     * Only the 2G to 5G types count as cellular here; CONNECTION_UNKNOWN_CELLULAR returns false.
     * startDetect uses this to send a cellular default network down the single-network path.
     */
    public static boolean isCellularNetwork(Channel.ConnectionType type) {
        if (type == Channel.ConnectionType.CONNECTION_2G
                || type == Channel.ConnectionType.CONNECTION_3G
                || type == Channel.ConnectionType.CONNECTION_4G
                || type == Channel.ConnectionType.CONNECTION_5G) {
            return true;
        }
        return false;
    }

    /**
     * A new cellular request is allowed only when no request is pending and
     * MIN_REQ_NETWORK_INTERVAL has passed. Example: a request at t=0 blocks new requests until its
     * callback clears the counter and t reaches 15000 ms.
     */
    private static boolean isNetReqOverflow() {
        synchronized (Diagnosis.class) {
            if (mCurrNetworkRequestNum <= 0 &&
                    System.currentTimeMillis() >= lastReqCellularTime + MIN_REQ_NETWORK_INTERVAL) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPrivacyAuthorized() {
        return gPrivacyAuthorized;
    }

    /**
     * Called before every native entry point. After the first successful load, later
     * System.loadLibrary calls for the same name are ignored, so repeated calls only cost the
     * check.
     */
    private static boolean loadLib() {
        try {
            System.loadLibrary("alinetworkdiagnosis");
            return true;
        } catch (Throwable t) {
            Log.e(TAG, "" + t.getMessage());
        }
        return false;
    }

    /**
     * Takes the result for a task key. It is synchronized on the class, the same monitor that
     * addToTaskMap and getAndDelTaskConfig use. Steps: remove the task, enrich the JSON, let
     * interval detection consume it, add room fields, join combined results, then report and call
     * back. An unknown or already delivered key returns silently.
     */
    public static synchronized void notify(String taskId, String key, String result) {
        try {
            Log.d(TAG, "notify taskId " + taskId + ", key " + key + ", result: " + result);
            TaskConfig task = getAndDelTaskConfig(key);
            if (null == task) {
                return;
            }
            DetectConfig detectConfig = task.config;
            if (detectConfig == null) {
                return;
            }
            JSONObject detectResult = null;
            if (null != result) {
                try {
                    detectResult = new JSONObject(result);
                    fillExtensionInfo(detectResult, task);
                    result = detectResult.toString();
                } catch (JSONException jex) {
                    jex.printStackTrace();
                }
            }

            // Only results that are not combined and that parsed as JSON reach interval handling.
            // A result that procOncePingDetection consumes gets no report and no callback; it only
            // appears later in the interval summary.
            if (!detectConfig.combineCallback && detectResult != null) {
                if (procOncePingDetection(taskId, detectResult)) {
                    return;
                }
                if (null != detectConfig.context && detectConfig.context instanceof IntervalDetectionConfig) {
                    IntervalDetectionConfig intervalDetectionConfig = (IntervalDetectionConfig) detectConfig.context;
                    result = procSynthesizeDetection(intervalDetectionConfig, detectResult);
                }
            }
            // Combined mode: each result is stored, and only the call that sees counter at zero
            // delivers. Example: three networks register three tasks, so the first two results are
            // stored and return, and the third is joined as "[r1,r2,r3]".
            if (detectConfig.combineCallback && null != task.combineResult) {
                synchronized (task.combineResult) {
                    task.combineResult.results[task.combineResult.resultCount++] = result;
                    Log.d(TAG, "combine: resultCount " + task.combineResult.resultCount
                            + ", counter " + task.combineResult.counter);
                    if (task.combineResult.counter > 0) {
                        return;
                    }
                    String val = "";
                    // Joins all but the last result with commas, then wraps them and the last one
                    // in brackets, so a single result becomes "[r1]".
                    for (int i = 0; i < task.combineResult.resultCount - 1; ++i) {
                        Log.d(TAG, "combine " + (i + 1) + ": " + task.combineResult.results[i]);
                        val = val + task.combineResult.results[i] + ",";
                    }

                    val = "[" + val + task.combineResult.results[task.combineResult.resultCount - 1] + "]";
                    Log.d(TAG, "combine " + task.combineResult.resultCount + ": "
                            + task.combineResult.results[task.combineResult.resultCount - 1]);
                    result = val;
                }
            }

            // The report is sent before the callbacks. The policy callback gets its own
            // policyContext, and only when the config enabled it and a callback was registered.
            Log.report(detectConfig.context, result);

            Log.d(TAG, "callback with context:" + detectConfig.context + ", and result:" + result);
            if (null != detectConfig.callback) {
                detectConfig.callback.complete(detectConfig.context, result);
            }
            if (detectConfig.enablePolicyCallback && null != Diagnosis.gPolicyDetectCallback) {
                Diagnosis.gPolicyDetectCallback.complete(detectConfig.policyContext, result);
            }
        } catch (Throwable t) {
            Log.e(TAG, "notify exception: " + t.getMessage());
        }
    }

    /**
     * The device takes part when its id is in "whitelist" (case-insensitive) or when the absolute
     * id hash modulo 1000 is below "ratio". Example: ratio 100 takes about one device in ten. A
     * missing whitelist or ratio, or a null device id, throws and gives false.
     */
    private static boolean policyGray() {
        JSONObject policy = getPolicy();
        if (null == policy) return false;
        try {
            String deviceId = Utils.getDeviceId();
            JSONArray whitelist = policy.getJSONArray("whitelist");
            if (null != whitelist) {
                for (int i = 0; i < whitelist.length(); ++i) {
                    String hit = whitelist.getString(i);
                    if (hit.equalsIgnoreCase(deviceId)) {
                        Log.d(TAG, "policyGray hit the whitelist");
                        return true;
                    }
                }
            }
            // ratio is per mille of devices
            int ratio = policy.getInt("ratio");
            int hash = deviceId.hashCode();
            return  (hash < 0 ? -hash : hash) % 1000 < ratio;
        } catch (Throwable t) {
            Log.e(TAG, "policyGray: " + t.getMessage());
        }
        return false;
    }

    /**
     * Works in seconds. Example: last run at 1000 with interval 3600 runs again once now reaches
     * 4600. A stored time later than now also passes, and the new time is saved on each pass. A
     * missing "interval" returns false.
     */
    private static boolean policyInterval() {
        JSONObject policy = getPolicy();
        if (null == policy) return false;
        try {
            long interval = policy.getLong("interval");
            long now = System.currentTimeMillis() / 1000;
            if (mLastExecutePolicy > now || mLastExecutePolicy + interval <= now) {
                mLastExecutePolicy = now;
                Policy.saveLastPolicyExecuteTime(null, mLastExecutePolicy);
                return true;
            }
        } catch (Throwable t) {
            Log.e(TAG, "policyInterval: " + t.getMessage());
        }
        return false;
    }

    /**
     * No switch file, or no "switch" key, means on. Any value other than "on" (case-insensitive)
     * turns policy runs off.
     */
    private static boolean policySwitch() {
        JSONObject policy = getSwitchPolicy();
        if (null == policy) return true;
        try {
            String switchVal = policy.getString("switch");
            if (null != switchVal) {
                boolean val = switchVal.equalsIgnoreCase("on");
                return val;
            }
        } catch (Throwable t) {
            Log.e(TAG, "" + t.getMessage());
        }
        return true;
    }

    /**
     * "expiration" is in seconds and must be later than now. A missing or unreadable expiration
     * falls into the catch and counts as valid.
     */
    private static boolean policyValid() {
        JSONObject policy = getPolicy();
        if (null == policy) return false;
        try {
            long expiration = policy.getLong("expiration");
            long now = System.currentTimeMillis() / 1000;
            if (expiration - now > 0) return true;
        } catch (Throwable t) {
            return true;
        }
        return false;
    }

    /**
     * Same as the public init except that privacy stays unauthorized. Network, device and app
     * details are then left out of reports, and DNS probes must name a server.
     */
    public static void preInit(String secretKey, String deviceId, String siteId, Map<String, String> extension) {
        gPrivacyAuthorized = false;
        Utils.setDeviceId(deviceId);
        init(secretKey);
        if (extension != null) {
            Utils.setUserEx(extension);
        }
        Diagnosis.init(Utils.getIpaAppId(), deviceId, siteId);
    }

    private static native void enableLogDebug(int enable);

    /**
     * Number of native probes still running. The release thread reads it so it never drops a held
     * cellular network while probes may be using it.
     */
    private static native int executingTasksNum();

    @SuppressLint("NewApi")
    private static void fixPrefer(DetectConfig detectConfig, Channel.ConnectivityManagerDelegate cmd, Network network) {
    }

    /**
     * Splits the aggregated interval result into one report per interface and skips the helper
     * maps hostIp and netInfo. "result" is removed from the template before each copy. Example:
     * counts 0 to 4 with rtts 10, 20, 30 and two non-positive entries give total 5, loss 0.4, avg
     * 20, min 10, max 30, stddev about 8.16.
     */
    private static List<JSONObject> preReportProcIntervalDetection(JSONObject ping) {
        List<JSONObject> objs = new ArrayList<JSONObject>();
        try {
            synchronized (intervalDetectionLock) {
                JSONObject result = ping.optJSONObject("result");
                ping.remove("result");
                if (null != result) {
                    Iterator<String> keys = result.keys();
                    while (keys.hasNext()) {
                        String interfaceName = keys.next();
                        if (null != interfaceName) {
                            if (interfaceName.equalsIgnoreCase("hostIp") || interfaceName.equalsIgnoreCase("netInfo")) {
                                continue;
                            }
                            JSONObject item = new JSONObject(ping.toString());
                            objs.add(item);

                            JSONArray array = result.getJSONArray(interfaceName);
                            JSONObject hostIpObject = result.optJSONObject("hostIp");
                            if (null != hostIpObject) {
                                String hostIp = hostIpObject.optString(interfaceName);
                                if (null != hostIp) {
                                    item.put("host_ip", hostIp);
                                }
                            }
                            JSONObject netInfoObject = result.optJSONObject("netInfo");
                            if (null != netInfoObject) {
                                String netInfo = netInfoObject.optString(interfaceName);
                                if (null != netInfo) {
                                    item.put("netInfo", netInfo);
                                }
                            }
                            item.put("interface", interfaceName);
                            item.put("result", array);

                            int counter = 0;
                            int failCnt = 0;
                            double avg = -1.0;
                            double max = -1.0;
                            double min = -1.0;
                            double stddev = 0.0f;
                            for (int i = 0; i < array.length(); ++i) {
                                JSONObject node = array.optJSONObject(i);
                                if (null == node) continue;
                                int count = node.getInt("count");
                                // total is the highest count plus one, because counts start at 0
                                // from the sender's sequence. failCnt counts entries with a
                                // positive rtt, and the other entries add to loss.
                                if (count > counter) {
                                    counter = count;
                                }
                                double rtt = node.getDouble("rtt");
                                if (rtt <= 0.0f) continue;
                                ++failCnt;
                                if (min < 0 || rtt < min) {
                                    min = rtt;
                                }
                                if (max < 0 || rtt > max) {
                                    max = rtt;
                                }
                                if (avg < 0) {
                                    avg = rtt;
                                } else {
                                    avg += rtt;
                                }
                            }
                            item.put("total", ++counter);
                            item.put("loss", 1d - (double)failCnt / counter);
                            // With no positive rtt, avg, min and max stay -1, stddev stays 0 and
                            // loss is 1.
                            if (failCnt > 0) {
                                avg = avg / (double) failCnt;
                            }
                            stddev = 0.0f;
                            for (int i = 0; i < array.length(); ++i) {
                                JSONObject node = array.optJSONObject(i);
                                if (null == node || node.getDouble("rtt") <= 0.0f) continue;
                                stddev += ((avg - node.getDouble("rtt")) * (avg - node.getDouble("rtt")));
                            }
                            if (failCnt > 0) {
                                stddev = Math.sqrt(stddev / (double) failCnt);
                            }
                            item.put("avg", avg);
                            item.put("min", min);
                            item.put("max", max);
                            item.put("stddev", stddev);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objs;
    }

    /**
     * Returns false only when no interval detection is running or the key is not one of its
     * probes, which tells notify to deliver normally. Otherwise the result is consumed and true is
     * returned, even on a JSON error. The stored template is copied first, so a second result for
     * the same key still starts clean.
     */
    private static boolean procOncePingDetection(String key, JSONObject result) {
        JSONObject item = null;
        try {
            synchronized (intervalDetectionLock) {
                if (intervalDetectionFinished) return false;
                if (null == intervalDetectionMap) return false;
                item = intervalDetectionMap.get(key);
                if (null == item) return false;
                item = new JSONObject(item.toString());
                String protocol = result.optString("method");
                String interfaceName = result.optString("interface");
                String netInfo = result.optString("netInfo");
                String hostIp = result.optString("host_ip");
                int size = result.optInt("size");

                // The probe's "avg" becomes this sample's rtt; a result without "avg" throws and
                // is consumed without being recorded.
                double rtt = result.getDouble("avg");
                item.put("rtt", rtt);
                item.put("size", size);

                JSONObject detectionResult = null;
                // ping samples go to intervalPing and tcpping samples to intervalTcpPing. Any
                // other method is consumed and dropped.
                if (protocol.equalsIgnoreCase("ping")) {
                    detectionResult = intervalPing;
                } else if (protocol.equalsIgnoreCase("tcpping")) {
                    detectionResult = intervalTcpPing;
                } else {
                    return true;
                }
                JSONObject resultObject = detectionResult.optJSONObject("result");
                if (null == resultObject) {
                    Log.e(TAG, "procOncePingDetection get detection result failed");
                    return true;
                }
                JSONObject hostIpObject = resultObject.optJSONObject("hostIp");
                if (null == hostIpObject) {
                    hostIpObject = new JSONObject();
                    resultObject.put("hostIp", hostIpObject);
                }
                hostIpObject.put(interfaceName, hostIp);
                JSONObject netInfoObject = resultObject.optJSONObject("netInfo");
                if (null == netInfoObject) {
                    netInfoObject = new JSONObject();
                    resultObject.put("netInfo", netInfoObject);
                }
                netInfoObject.put(interfaceName, netInfo);

                // results are grouped by interface
                JSONArray array = resultObject.optJSONArray(interfaceName);
                if (null == array) {
                    array = new JSONArray();
                    resultObject.put(interfaceName, array);
                }
                array.put(item);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    private static void procPKDetection(JSONObject config) {
        try {
            Log.d(TAG, "procPKDetection: ");
            JSONArray destination = config.getJSONArray("destination");
            if (destination == null) {
                return;
            }
            String taskId = null;
            if (config.has("taskId")) {
                taskId = config.getString("taskId");
            }
            if (config.has("src")) {
                config.getString("src");
            }
            boolean multiPort = false;
            if (config.has("multiPort")) {
                multiPort = config.getBoolean("multiPort");
            }
            int interval = config.optInt("detectionInterval", 1000);
            for (int i = 0; i < destination.length(); ++i) {
                JSONObject dest = destination.getJSONObject(i);
                String siteId;
                if (null != Utils.getSiteId() && dest.has("siteId")) {
                    siteId = dest.getString("siteId");
                    if (!siteId.equalsIgnoreCase("public")
                            && !siteId.equalsIgnoreCase(Utils.getSiteId())) {
                        Log.d(TAG, "executeDetect: ignore policy siteId " + siteId + ", local is " + Utils.getSiteId());
                        continue;
                    }
                }

                JSONArray ips = null;
                if(dest.has("pk")){
                    JSONObject pkObject = null;
                    pkObject = dest.getJSONObject("pk");
                    int num = 10;
                    if(pkObject.has("num")){
                        num = pkObject.optInt("num", 10);
                    }
                    Random random = new Random();
                    // run with a probability of 1/num
                    if(random.nextInt(num) == 0){
                        if(pkObject.has("ips"))
                            ips = pkObject.getJSONArray("ips");
                    }
                }
                if (ips != null) {
                    for (int j = 0; j < ips.length(); ++j) {
                        try {
                            String target = ips.getString(j);
                            String[] protoDomainPort = target.split("://");
                            if(protoDomainPort.length < 2){
                                Log.e(TAG, "procPKDetection parse destination failed, target: " + target);
                                continue;
                            }
                            String proto = protoDomainPort[0];
                            String domain = protoDomainPort[1];
                            if (proto.startsWith("http")) {
                                proto = "http";
                            } else {
                                target = domain;
                            }

                            Log.i(TAG, "pk detection proto: " + proto + ", host: " + target);
                            // The numeric arguments are fixed values passed to
                            // Policy.executeOneTask. The pause afterwards spaces PK probes by
                            // detectionInterval, which defaults to 1000 ms.
                            Policy.executeOneTask(proto, target, taskId, 0, multiPort,10,1000,16,2000,false,null,null);
                            sleep(interval);
                        } catch (Throwable dns) {
                            Log.e(TAG, "procPKDetection 1: " + dns.toString());
                            continue;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "procPKDetection: " + t.toString());
        }
    }

    /**
     * Handles a pushed policy. The "switch" value is stored on its own, and "tcpdest" is derived
     * before anything runs. A non-periodic policy runs at once and is not stored. A periodic one
     * is stored when none is cached, or when its version is higher (cached 3 and incoming 4
     * replaces; 3 does not), unless the business policy takes priority.
     */
    private static void procPolicy(JSONObject policy) {
        if (null == policy) return;
        Log.d(TAG, "########### start proc policy");
        try {
            if (policy.has("switch")) {
                String switchVal = policy.getString("switch");
                JSONObject object = new JSONObject();
                object.put("switch", switchVal);
                procSwitchPolicy(object);
            }
            policy = procTcpDetectPolicy(policy);

            if (!policy.has("periodicity") || !policy.getBoolean("periodicity")) {
                executePolicy(policy);
                return;
            }

            if (null != Policy.getBusinessPolicy() && Policy.isBusinessFirst()) {
                return;
            }
            if (null == mPolicy) {
                storePolicy(policy);
                return;
            }
            if (!policy.has("version")) {
                return;
            }
            int version = policy.getInt("version");
            if (version > mPolicy.getInt("version")) {
                storePolicy(policy);
            }
        } catch (Throwable t) {
            Log.e(TAG, "procPolicy: " + t.getMessage());
        }
    }

    private static void procSwitchPolicy(JSONObject policy) {
        storeSwitchPolicy(policy);
    }

    /**
     * Adds the room id, and the type when one is set, to the result before delivery. A JSON error
     * still returns the result as it then stands.
     */
    private static String procSynthesizeDetection(IntervalDetectionConfig intervalDetectionConfig, JSONObject result) {
        try {
            result.put("roomId", intervalDetectionConfig.getRoomId());
            String type = intervalDetectionConfig.getType();
            if (null != type) {
                result.put("type", type);
            }
            return result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Builds "tcpdest" from the "ips" entries that contain a colon, copying each destination so
     * fields such as siteId are kept. Example: ips ["a","b:80/443"] yields a tcpdest entry whose
     * ips is ["b:80/443"]. The same policy object is changed and returned; nothing is added when
     * no entry has a port.
     */
    private static JSONObject procTcpDetectPolicy(JSONObject policy) {
        if (null == policy) return policy;
        if (!policy.has("destination")) return policy;
        try {
            JSONArray destinations = policy.getJSONArray("destination");
            JSONArray tcpDesinations = new JSONArray();
            for (int i = 0; i < destinations.length(); ++i) {
                JSONObject destination = destinations.getJSONObject(i);
                if (!destination.has("ips")) continue;
                JSONObject tcpDestination = new JSONObject(destination.toString());
                tcpDestination.remove("ips");
                JSONArray ips = destination.getJSONArray("ips");
                JSONArray tcpIps = new JSONArray();
                for (int j = 0; j < ips.length(); ++j) {
                     String ip = ips.getString(j);
                     if (null != ip && ip.contains(":")) {
                         tcpIps.put(ip);
                     }
                 }
                 if (tcpIps.length() > 0) {
                     tcpDestination.put("ips", tcpIps);
                     tcpDesinations.put(tcpDestination);
                 }
            }
            if (tcpDesinations.length() > 0) {
                policy.put("tcpdest", tcpDesinations);
            }
        } catch (JSONException e) {
            Log.e(TAG, "procTcpDetectPolicy: " + e.getMessage());
        }
        return policy;
    }

    public static void refreshSecretKey(String secretKey) {
        Crypto.refreshSecretKey(secretKey);
    }

    /**
     * startHttp consults this callback only when the config carries no SSL context of its own.
     */
    public static void registerHttpCredentialCallback(HttpCredentialCallback callback) { gHttpCredentialCallback = callback; }

    /**
     * Needs the native library. startTask is guarded by mInited, so registering a logger after
     * init does not start the threads a second time.
     */
    public static void registerLogger(Object context, Logger logger) {
        if (!loadLib()) {
            return;
        }
        mContext = context;
        Log.register(logger);
        startTask();
    }

    public static void registerPolicyDetectCallback(PolicyDetectCallback callback) {
        gPolicyDetectCallback = callback;
    }

    /**
     * Sends the per-interface summaries for both ping kinds, each tagged with the current room id
     * and sent with the interval config's context.
     */
    private static void reportIntervalDetection() {
        List<JSONObject> pings = preReportProcIntervalDetection(intervalPing);
        for (JSONObject ping : pings) {
            try {
                ping.put("roomId", intervalDetectionConfig.getRoomId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.report(intervalDetectionConfig.getContext(), ping.toString());
        }
        pings = preReportProcIntervalDetection(intervalTcpPing);
        for (JSONObject ping : pings) {
            try {
                ping.put("roomId", intervalDetectionConfig.getRoomId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.report(intervalDetectionConfig.getContext(), ping.toString());
        }
    }

    /**
     * Throttled by isNetReqOverflow. Earlier held requests are released first, so at most one
     * cellular delegate is held. The node is added before the request so the release thread can
     * drop it after 30 s even if no network ever arrives.
     */
    private static void requestCellular(final Channel.ConnectivityManagerDelegate cmd, ConnectivityManager.NetworkCallback callback) {
        if (null == cmd || null == callback) {
            Log.e(TAG, "requestCellular: param null");
            return;
        }
        if (isNetReqOverflow()) {
            Log.w(TAG, "requestCellular: req overflow");
            return;
        }
        destroyCmdList();
        synchronized (mCmdList) {
            CmdNode node = new CmdNode();
            node.cmd = cmd;
            node.createTime = System.currentTimeMillis();
            mCmdList.add(node);
        }

        addCurrNetReqNum();

        Log.w(TAG, "requestCellular: start request");
        cmd.requestMobileNetwork(callback);
    }

    public static void resumedPersistentDetection() {
        Log.i(TAG, "resumedPersistentDetection");
        Utils.startPersistentDetection();
    }

    private static void setCellularNetId(long netId) {
        Log.d(TAG, "######setCellularNetId: " + netId);
        mCellularNetId = netId;
    }

    public static void setPolicyDomain(String domain) {
        Policy.setPoilicyDomain(domain);
    }

    /**
     * An interrupt is printed and swallowed. Catching InterruptedException clears the thread's
     * interrupt flag, so the calling loops keep running.
     */
    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static native int netspeedInit(String app, String deviceId);

    /**
     * Runs a DetectionFunc on one network or several. Unless the app is valid, it reports -90002.
     * Without multi-network probing, or on a cellular default network, it probes only the default
     * network. Otherwise it probes each connected network with internet capability and adds
     * cellular when none was found. All runs share one CombineResult.
     */
    @SuppressLint("NewApi")
    private static void startDetect(final DetectionFunc detection, final Object config, final String taskId) {
        if (Policy.appValid() == 0){
            Log.d(TAG, "startDetect app not valid");
            directCallback((DetectConfig) config, -90002, "not authorization");
            return;
        }
        try {
            String id = null;
            // The caller's taskId is reused for every per-network run; a fresh UUID is used only
            // when none was given.
            if (taskId == null || taskId.isEmpty()) {
                id = UUID.randomUUID().toString();
            } else {
                id = taskId;
            }
            CombineResult combineResult = new CombineResult();
            final Channel.ConnectivityManagerDelegate cmd = new Channel.ConnectivityManagerDelegate(Utils.getApplication().getApplicationContext());
            Channel.NetworkState networkState = cmd.getNetworkState();
            Channel.ConnectionType type = Channel.getConnectionType(networkState.isConnected(), networkState.getNetworkType(), networkState.getNetworkSubType());
            String net = Channel.stringConnectionType(type);
            Log.d(TAG, "current network " + net + ", netId: " + cmd.getDefaultNetId());
            DetectConfig detectConfig = (DetectConfig) config;
            if (!detectConfig.multiplePortsDetect || isCellularNetwork(type)) {
                Log.i(TAG, "multiplePortsDetect not on");
                // A default netId of -1 means there is no active network; the caller gets -9004
                // and nothing is registered.
                if (cmd.getDefaultNetId() == -1) {
                    directCallback((DetectConfig) config, -9004, "current network NONE");
                    return;
                }
                Network defaultNetwork = cmd.getDefaultNetwork();
                JSONObject netInfo = cmd.getNetInfo(defaultNetwork);
                fixPrefer(detectConfig, cmd, defaultNetwork);
                // netId -1 and a null socket factory mean the probe uses the default route. The
                // connection-type name serves as the network label.
                OverLayDetect(detection, id, Channel.stringConnectionType(type), null, -1L, netInfo, config, combineResult);
                return;
            }
            Network[] nets = Channel.getAllNetworks();
            if (nets.length == 0) {
                directCallback((DetectConfig) config, -9004, "NONE valid Network");
                return;
            }
            boolean hasCellular = false;
            for (Network requestNet : nets) {
                Channel.NetworkState netState = cmd.getNetworkState(requestNet);
                Channel.ConnectionType curType =
                        Channel.getConnectionType(netState.isConnected(), netState.getNetworkType(), netState.getNetworkSubType());
                long netId = Channel.networkToNetId(requestNet);
                Log.d(TAG, "detect " + Channel.stringConnectionType(curType)
                        + " isConnected: " + netState.isConnected()
                        + " type: " + netState.getNetworkType()
                        + ", subType: " + netState.getNetworkSubType()
                        + ", netId: " + netId);

                if (!cmd.hasInternetCapability(requestNet)) {
                    Log.d(TAG, "not has internet capability");
                    continue;
                }
                // Wi-Fi is probed through the default route (netId -1, no socket factory). VPN and
                // Ethernet keep their real netId. Cellular kinds, unknown cellular included, are
                // probed and set hasCellular; any other type is skipped.
                if (curType == Channel.ConnectionType.CONNECTION_WIFI) {
                    netId = -1;
                } else if (curType != Channel.ConnectionType.CONNECTION_VPN
                        && curType != Channel.ConnectionType.CONNECTION_ETHERNET) {
                    if (curType != Channel.ConnectionType.CONNECTION_2G &&
                            curType != Channel.ConnectionType.CONNECTION_3G &&
                            curType != Channel.ConnectionType.CONNECTION_4G &&
                            curType != Channel.ConnectionType.CONNECTION_5G &&
                            curType != Channel.ConnectionType.CONNECTION_UNKNOWN_CELLULAR) {
                        continue;
                    }
                    hasCellular = true;
                }
                if (!netState.isConnected()) {
                    Log.w(TAG, "startDetect connection type " + curType + " is not active");
                    continue;
                }

                String target = Channel.stringConnectionType(curType);
                JSONObject netInfo = cmd.getNetInfo(requestNet);
                fixPrefer(detectConfig, cmd, requestNet);
                OverLayDetect(detection, id, target, netId == -1 ? null : requestNet.getSocketFactory(), netId, netInfo, config, combineResult);
            }
            // When no usable cellular network was seen, the held delegate's network is reused if
            // it has come up. Otherwise cellular is requested and the probe runs later in the
            // callback, so its result arrives after the others have been delivered.
            if (!hasCellular) {
                final Network n = waitCellularActive();
                if (null == n) {
                    Log.i(TAG, "startDetect requestCellular");
                    final String finalTaskId = id;
                    requestCellular(cmd, new ConnectivityManager.NetworkCallback() {
                        // Runs on the ConnectivityManager callback thread. It clears the
                        // pending-request counter, keeps only this delegate, records the netId,
                        // and then probes through the new network's socket factory.
                        @Override
                        public void onAvailable(Network network) {
                            cleanNetReqNum();
                            try {
                                long netId = Channel.networkToNetId(network);

                                Channel.NetworkState netState = cmd.getNetworkState(network);
                                boolean isActive = netState.isConnected();
                                if (!isActive) {
                                    Log.e(TAG, "startDetect can not active cellular");
                                    return;
                                }

                                updateCmdList(cmd, netId);
                                setCellularNetId(netId);

                                Channel.ConnectionType curType =
                                        Channel.getConnectionType(netState.isConnected(), netState.getNetworkType(), netState.getNetworkSubType());
                                String target = Channel.stringConnectionType(curType);
                                JSONObject netInfo = cmd.getNetInfo(network);

                                Log.w(TAG, "######startDetect active " + cmd + " connection type " + curType + " with netId: " + netId);
                                fixPrefer(detectConfig, cmd, network);
                                OverLayDetect(detection, finalTaskId, target, network.getSocketFactory(), netId, netInfo, config, combineResult);
                            } catch (Throwable t) {
                                Log.e(TAG, "onAvailable exception:" + t.getMessage() + "\n" + t.toString());
                            }
                        }
                    });
                } else {
                    long netId = Channel.networkToNetId(n);
                    Channel.NetworkState netState = cmd.getNetworkState(n);
                    Channel.ConnectionType curType = Channel.getConnectionType(netState.isConnected(), netState.getNetworkType(), netState.getNetworkSubType());
                    String target = Channel.stringConnectionType(curType);
                    JSONObject netInfo = cmd.getNetInfo(n);
                    fixPrefer(detectConfig, cmd, n);
                    OverLayDetect(detection, id, target, n.getSocketFactory(), netId, netInfo, config, combineResult);
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "startDetect exception: " + t.getMessage());
        }
    }

    public static PersistentDetection startPersistentDetection() {
        return new PersistentDetection();
    }

    private static native int startDns(String key, String taskId, long netId, String net, String domain, String nameServer, String type, int timeout);

    @SuppressLint("NewApi")
    public static void startDns(DetectConfig config) {
        configQueue.add(config);
    }

    @SuppressLint("NewApi")
    private static void startDnsInner(final DnsConfig config) {
        if (!loadLib()) {
            return;
        }
        if (!isPrivacyAuthorized() && (null == config.server || config.server.equalsIgnoreCase(""))) {
            directCallback(config, -90005, "must offer nameServer when privacy was not authorized");
            return;
        }
        config.domain = fixDomain(config.domain);
        Diagnosis.DetectionFunc detection = new Diagnosis.DetectionFunc() {
            @Override
            public void detection(String taskId, String target, SocketFactory socketFactory, JSONObject netInfo, Object detectConfig, CombineResult combineResult) {
            }

            @Override
            public void detection(String taskId, String target, long netId, JSONObject netInfo, Object detectConfig, CombineResult combineResult) {
                DnsConfig dnsConfig = (DnsConfig) detectConfig;
                String key = addToTaskMap(new TaskConfig(taskId, target, netInfo, combineResult, dnsConfig));
                if(null != key) {
                    String nameServer = dnsConfig.server;
                    if (null == nameServer || nameServer.equalsIgnoreCase("")) {
                        try {
                            // Falls back to the network's "dns" entry; a missing entry leaves
                            // nameServer empty and leads to the -90003 report.
                            nameServer = netInfo.getString("dns");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!Utils.isEmpty(nameServer) && !Utils.isEmpty(dnsConfig.domain)) {
                        if (Utils.isEmpty(dnsConfig.type)) {
                            dnsConfig.type = "A";
                        }
                        if (!Utils.isEmpty(key) && !Utils.isEmpty(taskId) && !Utils.isEmpty(target)) {
                            Diagnosis.startDns(key, taskId, netId, target, dnsConfig.domain, nameServer, dnsConfig.type, dnsConfig.timeout);
                            Log.i("Diagnosis", "start dns " + dnsConfig.domain + ", server: " + nameServer + ", type: " + dnsConfig.type
                                    + " by " + target + " with netId: " + netId);
                        } else {
                            getAndDelTaskConfig(key);
                            Diagnosis.directCallback(dnsConfig, -90004, "param null, internal error");
                        }
                    } else {
                        getAndDelTaskConfig(key);
                        Diagnosis.directCallback(dnsConfig,  -90003, "param domain or nameServer null");
                    }
                }
            }
        };
        startDetect(detection, config, config.taskId);
    }

    /**
     * Starts one asynchronous HTTP probe. A config credential wins, then the global callback. When
     * either a trust manager or an SSL context is present, the missing half comes from the
     * platform defaults; with neither, OkHttp's own defaults apply. Any exception removes the task
     * by config.key and reports -90004.
     */
    private static void startHttp(SocketFactory SocketFactory, final HttpConfig config) {
        try {
            String url = config.url;

            if (null == config.taskId || config.taskId.isEmpty()) {
                config.taskId = UUID.randomUUID().toString();
            }
            HttpEventListener eventListener = new HttpEventListener(config);
            X509TrustManager trustManager = null;
            SSLContext sslContext = null;
            if (null != config.httpCredential) {
                trustManager = config.httpCredential.getTrustManager();
                sslContext = config.httpCredential.getSslContext();
            }
            if (sslContext == null && gHttpCredentialCallback != null) {
                HttpCredential copyHttpCredential = gHttpCredentialCallback.getCredential(config.url, config.context);
                if (copyHttpCredential != null) {
                    sslContext = copyHttpCredential.getSslContext();
                    trustManager = copyHttpCredential.getTrustManager();
                }
            }
            SSLSocketFactory sf = null;
            if (null != trustManager || sslContext != null) {
                if (null == trustManager) {
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init((KeyStore) null);
                    TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                    // The platform default is used only when it is exactly one X509TrustManager.
                    // Otherwise the trust manager stays null, and the custom SSL factory is not
                    // applied below.
                    if (trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) trustManagers[0];
                    } else {
                        Log.e(TAG, "Unexpected default trust managers:" + Arrays.toString(trustManagers));
                    }
                }
                if (null == sslContext) {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{trustManager}, null);
                }
                sf = sslContext.getSocketFactory();
            }

            // The client is built once so every probe shares one dispatcher. Up to 5 threads are
            // created on demand with a SynchronousQueue, and one request per host means probes to
            // the same host run one at a time.
            if (null == mOkhttpClient) {
                Dispatcher dispatcher;
                ThreadPoolExecutor executorService = new ThreadPoolExecutor(0, 5, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                dispatcher = new Dispatcher(executorService);
                dispatcher.setMaxRequestsPerHost(1);
                mOkhttpClient = new OkHttpClient().newBuilder().dispatcher(dispatcher).build();
            }

            OkHttpClient.Builder okhttpBuilder = mOkhttpClient.newBuilder();
            // Per-probe settings: config.timeout in milliseconds for connect, read and write, no
            // retry, and a pool that keeps no idle connections, so each probe opens a new
            // connection.
            okhttpBuilder.eventListener(eventListener).connectTimeout(config.timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(config.timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(config.timeout, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(false).connectionPool(new ConnectionPool(0, 5, TimeUnit.SECONDS));
            if (null != SocketFactory) {
                okhttpBuilder.socketFactory(SocketFactory);
            }
            if (null != sf && null != trustManager) {
                okhttpBuilder.sslSocketFactory(sf, trustManager);
            }
            // A pinned IP replaces DNS for this call only, through DetectionDns.
            if (null != config.ip && !config.ip.equalsIgnoreCase("")) {
                okhttpBuilder.dns(new Diagnosis.DetectionDns(config.ip));
            }

            okhttpBuilder.build().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "startHttpPing onFailure:\n" + e.getMessage() + "\n" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "startHttpPing code: " + response.code());
                    // Only the headers are needed in header-only mode. Otherwise peekBody reads up
                    // to downloadBytesLimit bytes before the response is closed.
                    if (config.downloadHeaderOnly) {
                        response.close();
                        return;
                    }
                    response.peekBody(config.downloadBytesLimit);
                    response.close();
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "startHttpPing: " + t.getMessage() + "\n" + t.toString());
            getAndDelTaskConfig(config.key);
            directCallback(config, -90004, "internal error");
        }
    }

    @SuppressLint("NewApi")
    public static void startHttpPing(DetectConfig config) {
        configQueue.add(config);
    }

    /**
     * Uses the SocketFactory overload, since HTTP binds to a network through the socket factory.
     * taskId, key and connectionType are written onto the config before startHttp, and its error
     * path removes the task by config.key.
     */
    private static void startHttpPingInner(final HttpConfig config) {
        if (!loadLib()) {
            return;
        }
        DetectionFunc detection = new DetectionFunc() {
            @Override
            public void detection(String taskId, String target, long netId, JSONObject netInfo, Object detectConfig, CombineResult combineResult) {

            }

            @Override
            public void detection(String taskId, String target, SocketFactory SocketFactory, JSONObject netInfo, Object detectConfig, CombineResult combineResult) {
                HttpConfig httpConfig = (HttpConfig)detectConfig;
                String key = addToTaskMap(new TaskConfig(taskId, target, netInfo, combineResult, httpConfig));
                if (key == null) {
                    return;
                }
                httpConfig.taskId = taskId;
                httpConfig.key = key;
                httpConfig.connectionType = target;
                startHttp(SocketFactory, httpConfig);
                Log.i(TAG, "start http ping " + httpConfig.url + " by " + target + " with connectionType: " + target + ", key: " + key);
            }
        };
        startDetect(detection, config, config.taskId);
    }

    /**
     * Only one interval detection runs at a time; false means one is active or the config is null.
     * A fresh taskId ties the probes together, state is reset under the lock, and a one-shot run
     * starts. When intervalMs is 0 or less, only that one-shot run happens.
     */
    public static synchronized boolean startIntervalDetection(final IntervalDetectionConfig config) {
        if (null == config) {
            Log.w(TAG, "startIntervalDetection config is null");
            return false;
        }
        if (!intervalDetectionFinished) {
            Log.w(TAG, "startIntervalDetection last detection not finished");
            return false;
        }

        intervalDetectionConfig = config;

        config.setTaskId(UUID.randomUUID().toString());
        Log.i(TAG, "startIntervalDetection with taskId: " + intervalDetectionConfig.getTaskId()
                + ", ping address:" + config.getPingAddress()
                + ", and tcpping address:" + config.getTcpPingAddress() + ":" + config.getTcpPort()
                + ", roomId: " + config.getRoomId());
        synchronized (intervalDetectionLock) {
            intervalDetectionFinished = false;
            intervalPing = genIntervalPing(config);
            intervalTcpPing = genIntervalTcpPing(config);
            intervalDetectionMap = new HashMap<>();
        }
        synthesizedDetection(intervalDetectionConfig);
        if (config.getIntervalMs() <= 0) {
            Log.i(TAG, "startIntervalDetection do not start interval detection");
            return true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 200 ms delay comes before the first sample; the loop then wakes every
                    // second, so a sample may start up to about 1 s after it is due.
                    sleep(200);
                    long startTs = System.currentTimeMillis();
                    long nextPing = 0;
                    int pingCnt = 0;
                    long nextTcping = 0;
                    int tcpPingCnt = 0;
                    // The loop ends when detection is stopped or when a new config replaces this
                    // one. The check compares references, so restarting with a new config ends the
                    // old thread.
                    while (!intervalDetectionFinished && intervalDetectionConfig == config) {
                        long now = System.currentTimeMillis();
                        // After two hours the detection stops itself, which also reports the
                        // summaries and runs the final one-shot run.
                        if (now > startTs + 2 * 3600 * 1000) { // only run 2 hours
                            stopIntervalDetection(config.getRoomId());
                            return;
                        }
                        // ping
                        if (now >= nextPing) {
                            int size = 1024;
                            // Sample sizes alternate: even counts use 64 bytes and odd counts
                            // 1024. Example: samples 0, 1, 2 send 64, 1024, 64.
                            if (pingCnt % 2 == 0) {
                                size = 64;
                            }
                            startPingOnce(pingCnt++, intervalDetectionConfig.getTaskId(), config.getPingAddress(), size, 1000);
                            nextPing = now + config.getPingInterval();
                        }
                        // tcp ping
                        if (now > nextTcping) {
                            // nextTcping starts at 0, so a TCP sample also fires on the first tick
                            // and then every getTcpPingInterval ms.
                            startTcpPingOnce(tcpPingCnt++, intervalDetectionConfig.getTaskId(), config.getTcpPingAddress(), config.getTcpPort(), 1000);
                            nextTcping = now + config.getTcpPingInterval();
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "startIntervalDetection exception: " + t.getMessage());
                }
            }
        }).start();
        return true;
    }

    @SuppressLint("NewApi")
    public static void startMtr(DetectConfig config) {
        configQueue.add(config);
    }

    @SuppressLint("NewApi")
    private static void startMtrInner(final MtrConfig config) {
        Log.d(TAG, "startMtr with context:" + config.context);
        if (!loadLib()) {
            return;
        }
        config.domain = fixDomain(config.domain);
        Diagnosis.DetectionFunc detection = new Diagnosis.DetectionFunc() {
            @Override
            public void detection(String taskId, String target, SocketFactory socketFactory, JSONObject netInfo, Object detectConfig, CombineResult combineResult) {
            }

            @Override
            public void detection(String taskId, String target, long netId, JSONObject netInfo, Object detectConfig, CombineResult combineResult) {
                MtrConfig mtrConfig = (MtrConfig) detectConfig;
                if (Utils.isEmpty(taskId) || Utils.isEmpty(target) || Utils.isEmpty(mtrConfig.domain)) {
                    Diagnosis.directCallback(mtrConfig, -90004, "param null, internal error");
                    return;
                }

                String key = null;
                if (null != mtrConfig.protocol
                        && (mtrConfig.protocol.equalsIgnoreCase("all")
                            || mtrConfig.protocol.equalsIgnoreCase("icmp"))) {
                    key = addToTaskMap(new TaskConfig(taskId, target, netInfo, combineResult, mtrConfig));
                    if (key != null) {
                        Diagnosis.startMtr(key, taskId, 1, netId, target, mtrConfig.domain, mtrConfig.maxTtl, mtrConfig.maxPaths, mtrConfig.maxTimes, mtrConfig.timeout, mtrConfig.prefer);
                    }
                }
                if (null != mtrConfig.protocol
                        && (mtrConfig.protocol.equalsIgnoreCase("all")
                            || mtrConfig.protocol.equalsIgnoreCase("udp"))) {
                    key = addToTaskMap(new TaskConfig(taskId, target, netInfo, combineResult, mtrConfig));
                    if (null != key) {
                        Diagnosis.startMtr(key, taskId, 17, netId, target, mtrConfig.domain, mtrConfig.maxTtl, mtrConfig.maxPaths, mtrConfig.maxTimes, mtrConfig.timeout, mtrConfig.prefer);
                        Log.i("Diagnosis", "start mtr " + mtrConfig.domain + ", maxTimes: " + mtrConfig.maxTimes + " by" + target + " with netId: " + netId);
                    }
                }
            }

        };
        startDetect(detection, config, config.taskId);
    }

    @SuppressLint("NewApi")
    private static native int startMtr(String key, String taskId, int protocol, long netId, String network, String domain, int maxTtl, int maxPaths, int maxTimes, int timeout, int prefer);

    @SuppressLint("NewApi")
    public static void startPing(DetectConfig config) {
        configQueue.add(config);
    }

    private static native int startPing(String key, String taskId, long netId, String network, String domain, int size, int maxTimes, int timeout, int interval, int prefer);

    @SuppressLint("NewApi")
    private static void startPingInner(final PingConfig config) {
        if (!loadLib()) {
            return;
        }
        config.domain = fixDomain(config.domain);
        DetectionFunc detection = new DetectionFunc() {
            @Override
            public void detection(String taskId, String target, SocketFactory SocketFactory, JSONObject netInfo, Object detectConfig, CombineResult combineResult) {
            }

            @Override
            public void detection(String taskId, String target, long netId, JSONObject netInfo, Object detectConfig, CombineResult combineResult) {
                PingConfig pingConfig = (PingConfig) detectConfig;
                if (Utils.isEmpty(taskId) || Utils.isEmpty(target) || Utils.isEmpty(pingConfig.domain)) {
                    Diagnosis.directCallback(pingConfig, -90004, "param null, internal error");
                    return;
                }
                String key = addToTaskMap(new TaskConfig(taskId, target, netInfo, combineResult, pingConfig));
                if (null != key) {
                    Diagnosis.startPing(key, taskId, netId, target, pingConfig.domain, pingConfig.getSize(), pingConfig.maxTimes, pingConfig.timeout, pingConfig.interval, pingConfig.prefer);
                    Log.i("Diagnosis", "start ping " + pingConfig.domain + ", times: " + pingConfig.maxTimes + ", interval: " + pingConfig.interval + " by " + target + " with netId: " + netId);
                }
            }
        };
        startDetect(detection, config, config.taskId);
    }

    /**
     * The fresh UUID is both the map key and the PingConfig taskId, so notify's
     * procOncePingDetection finds this sample and takes it out of normal delivery. "count" is the
     * sequence number later used for total and loss, and the context is the interval task id.
     */
    private static void startPingOnce(final int num, String taskId, String host, int size, int timeout) {
        if (null != host && !host.equalsIgnoreCase("")) {
            String intervalPingId = UUID.randomUUID().toString();
            JSONObject intervalPingItem = new JSONObject();
            try {
                long ts = System.currentTimeMillis();
                intervalPingItem.put("ts", ts);
                intervalPingItem.put("count", num);
                intervalPingItem.put("size", size);
                synchronized (intervalDetectionLock) {
                    intervalDetectionMap.put(intervalPingId, intervalPingItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PingConfig pingConfig = new PingConfig(intervalPingId, host, size, 1, timeout, null, taskId);
            Diagnosis.startPing(pingConfig);
        }
    }

    @SuppressLint("NewApi")
    public static void startQuicDetect(DetectConfig config) {
        configQueue.add(config);
    }

    @SuppressLint("NewApi")
    public static void startQuicDetectInner(final QuicDetectConfig config) {

        String[] table = new String[]{"0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9",
                "a", "b", "c", "d", "e",
                "f"
        };
        String quic = "cdfa0fa0fa";
        String dcid = "08";
        String scid = "08";
        for (int i = 0; i < 14; ++i) {
            dcid += table[new Random().nextInt(16)];
        }
        dcid += "00";
        for (int i = 0; i < 14; ++i) {
            scid += table[new Random().nextInt(16)];
        }
        scid += "00";
        String padding = "090079292ba16441fc04449dea258f047e9b62c40a13e4f3c107f92b205ad3ce5265e3d239b438cec63981bc7f6e684b18be9be9a2890682c81b769c6d6865d4ea8e174ac2394ac511a59f82a4cc6144a8dc67b833b416b05b110769e4777522eb26f9c38f34c564e2b319a547edf7a88f3073d89c61a7041b22cc6b55e66b8fc93d9d72e7bb1603b41ba93e840797751bd5898c14fb101cd65514a31d860504f90ddb983f995e33b80453637002e640ca1de59fdcf794764afbf21937ad355d5784559b9303e67ea0ae5d7f9569a17cfb068b80e58bcfdcfddd0ed569876165d1d83684b81475742802c36d608acc8d440588607027ecd81af71712d8b92a1e2129b6d979d1f5ec256fff475ae3e6ba2de1589e43e9e301652939ce58494e88b9f23dd2ae419a5d5d9a5ea96bc1c0d5f1240ec7275eeb11c04555436bb2dccedf729a849f0caea3e0092c52e9110bc18f4ec6ef7dce7c5eb60ec3801b181f36ed088dcf8392136e9fec551b53eec6c9a3890671333faffd643e419bb7cbec66cf75f1ffa7f6c924f8d055f714583df5613281606cd7ec964ea61c2dc4cddc10144b69138f282bed2aa2242f1a729d20581495d6c725570931a3fbf12bb1426a5f57486cb8f6b5803214032687715b970faf5e43ceff9ab9c33025f2cb31a8d5da288b88659edb8bf337c1b19b7a9014fea687d98c528b590399e7e65c47171d1eabc5815abf3de8d12fd53942c216c2f3d54f9a44b5bd14c927c4d2d99290f72eaf517697ccffb3e7248673a49eb7fa5e16a4c80cbf42503aa61c345b0b0ae0217b3d9a4f0adad8af0a3599c1f109b149d543225e1580d0d7ac1440f12ca1fbe569fac75a5a8546b5fd55f0af4ad6a15123665fa9923cfbd6d1aad5935950f26d6e2573c1ee01307d16e502573a0498c9c0b8ddc1543c4dd7ae387cc364ad8eed604979479a6a8e34492e3f34b496d26b98000456eea0438b012889e0673e5c30cd31ad3ebc6f307b9b79d0c7dc59846bff0baaa8f1aa2525cf80c42987163740b0207684c961e1b73a330c6ee6c529f9b36e81213e2e25dcfd29316dc5a2943a6dd7bd48a991070ce0c4d2c505bae6a480ccd7c9827228698f5c167875b935dfc65413797fbade34a296ea1633ab7121520eff3f47de34ec8bd0731567a467ad278b70aae835f230d252310dc9cec3adadf4abdda2515b0568f77174a31a07e71348a90ad0d3ac94ddbcbc54e073d710aa4e671fffece1ba126c686642060b759606683b49e464fa611e6ea6a4a167d8f6334aa2a27ad26632da9ffae891feb5c192953c693569efe09c780957502fffc000824659b393ccf717391f3b6adac2587c61ff0a89c4fa5318604b42620fb4f08c042158729917ad1f11966c4ec0f6f85e706cf40c67a0110e1a1fe4f5a58444b43131759b6887c5df0d088378bb1e0676f920a44a78382c7761f318cc69c47421c232db4877b759943a16ff06301258fed67ac4c9ac798d2e5067fed19812094dbdd3a74bdb3bcd97aee4c0598cb5d4fe1cf70c6be50554ac4cbe1ec2016eeaee8327888a66d71bbf2e289b03be02e70271f2d275c8062af4488a054dcaf1066b51d88d3790364046ee447680a2710807d2a7a8734bfba83b144db99d9364e62752532339fe3f6ed60c9ee7c3e4773e6d462edf0bae58";
        String payload = quic + dcid + scid + padding;
        config.exType = "quic";
        config.payload = payload;
        startUdpDetect(config);
    }

    private static native int startUdpDetect(String key, String taskId, long netId, String net, String domain, int port, String content, int maxTimes, int timeout, int interval, int prefer, int quic, int ipv6);

    /**
     * Starts the background threads once; mInited and the class lock keep a second call from doing
     * anything. The threads are a one-time policy pull, the queue worker, a once-per-second policy
     * loop, and a 10 s loop that releases held cellular networks.
     */
    private static synchronized void startTask() {
        if (mInited) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Policy.pullPolicy();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The single consumer of configQueue; when the queue is empty it polls every 100
                // ms. instanceof picks the first match, so the order of these checks decides which
                // handler gets a config that matches several types. A failing config is printed
                // and the loop goes on.
                while (true) {
                    DetectConfig config = configQueue.poll();
                    if (null == config) {
                        sleep(100);
                        continue;
                    }
                    try {
                        if (config instanceof TcpPingConfig) {
                            startTcpPingInner((TcpPingConfig) config);
                        } else if (config instanceof PingConfig) {
                            startPingInner((PingConfig) config);
                        } else if (config instanceof QuicDetectConfig) {
                            startQuicDetectInner((QuicDetectConfig) config);
                        } else if (config instanceof UdpDetectConfig) {
                            startUdpDetectInner((UdpDetectConfig) config);
                        } else if (config instanceof DnsConfig) {
                            startDnsInner((DnsConfig) config);
                        } else if (config instanceof HttpConfig) {
                            startHttpPingInner((HttpConfig) config);
                        } else if (config instanceof MtrConfig) {
                            startMtrInner((MtrConfig) config);
                        } else {
                            Log.d(TAG, "detection config mismatch");
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }).start();

        Log.d(TAG, "start netspeed task");
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        doTask();
                        Thread.sleep(1000);
                    } catch (Throwable t) {
                        Log.e(TAG, "startTask exception: " + t.getMessage());
                    }
                }
            }
        }).start();

        Log.d(TAG, "start netspeed release network task");
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(10000);
                        long now = System.currentTimeMillis();
                        List<CmdNode> waitRemoveList = new ArrayList<>();
                        synchronized (mCmdList) {
                            if (null == mCmdList || mCmdList.size() == 0) {
                                continue;
                            }

                            // While any native probe is running nothing is released, so a probe
                            // never loses the network it was bound to.
                            int taskNum = executingTasksNum();
                            if (taskNum > 0) {
                                Log.i(TAG, "releaseNetworkCallback skip for: taskNum " + taskNum);
                                continue;
                            }

                            for (CmdNode node : mCmdList) {
                                // Nodes older than 30 s are released. Example: createTime 0 is
                                // released at the first tick after 30000 ms. Each release also
                                // clears the pending-request counter.
                                if (node.createTime + 30000 < now) {
                                    waitRemoveList.add(node);
                                }
                            }
                            for (CmdNode node : waitRemoveList) {
                                node.cmd.releaseCallback();
                                mCmdList.remove(node);
                                cleanNetReqNum();
                            }
                        }
                    } catch (Throwable t) {
                        Log.e(TAG, "releaseNetworkCallback exception: " + t.toString());
                    }
                }
            }
        }).start();

        mInited = true;
    }

    @SuppressLint("NewApi")
    public static void startTcpPing(DetectConfig config) {
        // The queue is an unbounded ConcurrentLinkedQueue, where offer and add behave the same and
        // always succeed.
        configQueue.offer(config);
    }

    private static native int startTcpPing(String key, String taskId, long netId, String network, String domain, int port, int maxTimes, int timeout, int interval, int prefer);

    @SuppressLint("NewApi")
    private static void startTcpPingInner(final TcpPingConfig config) {
        if (!loadLib()) {
            return;
        }
        config.domain = fixDomain(config.domain);
        DetectionFunc detection = new DetectionFunc() {
            @Override
            public void detection(String taskId, String target, SocketFactory SocketFactory, JSONObject netInfo, Object detectConfig, CombineResult combineResult) {
            }

            @Override
            public void detection(String taskId, String target, long netId, JSONObject netInfo, Object detectConfig, CombineResult combineResult) {
                TcpPingConfig tcpPingConfig = (TcpPingConfig) detectConfig;
                String key = addToTaskMap(new TaskConfig(taskId, target, netInfo, combineResult, tcpPingConfig));
                if (null != key) {
                    Diagnosis.startTcpPing(key, taskId, netId, target, tcpPingConfig.domain, tcpPingConfig.port, tcpPingConfig.maxTimes, tcpPingConfig.timeout, tcpPingConfig.interval, tcpPingConfig.prefer);
                    Log.i("Diagnosis", "start tcpping " + tcpPingConfig.domain + ":" + tcpPingConfig.port
                            + ", maxtimes: " + tcpPingConfig.maxTimes + ", interval: " + tcpPingConfig.interval + " by " + target + " with netId: " + netId);
                }
            }
        };
        startDetect(detection, config, config.taskId);
    }

    /**
     * Like startPingOnce, but for TCP connect samples. The item is registered only while the
     * interval map exists, so a call after stop goes through normal delivery.
     */
    private static void startTcpPingOnce(final int num, String taskId, String host, int port, int timeout) {
        if (null != host && !host.equalsIgnoreCase("")) {
            String intervalTcpPingId = UUID.randomUUID().toString();
            JSONObject intervalTcpPingItem = new JSONObject();
            try {
                long ts = System.currentTimeMillis();
                intervalTcpPingItem.put("ts", ts);
                intervalTcpPingItem.put("count", num);
                synchronized (intervalDetectionLock) {
                    if (null != intervalDetectionMap) {
                        intervalDetectionMap.put(intervalTcpPingId, intervalTcpPingItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TcpPingConfig tcpPingConfig = new TcpPingConfig(intervalTcpPingId, host, port, 1, timeout, null, taskId);
            Diagnosis.startTcpPing(tcpPingConfig);
        }
    }

    @SuppressLint("NewApi")
    public static void startUdpDetect(final DetectConfig config) {
        configQueue.add(config);
    }

    @SuppressLint("NewApi")
    private static void startUdpDetectInner(final UdpDetectConfig config) {
        if (!loadLib()) {
            return;
        }
        config.domain = fixDomain(config.domain);
        DetectionFunc detection = new DetectionFunc() {
            @Override
            public void detection(String taskId, String target, SocketFactory SocketFactory, JSONObject netInfo, Object detectConfig, CombineResult combineResult) {
            }

            @Override
            public void detection(String taskId, String target, long netId, JSONObject netInfo, Object detectConfig, CombineResult task) {
                UdpDetectConfig udpConfig = (UdpDetectConfig) detectConfig;
                int quic = udpConfig.exType == "quic" ? 1 : 0;
                String key = addToTaskMap(new TaskConfig(taskId, target, netInfo, task, udpConfig));
                if (null != key) {
                    Diagnosis.startUdpDetect(key, taskId, netId, target, udpConfig.domain, udpConfig.port, udpConfig.payload, udpConfig.maxTimes, udpConfig.timeout, udpConfig.interval, udpConfig.prefer, quic, quic);
                    Log.i("Diagnosis", "start udp detect " + udpConfig.domain + ":" + udpConfig.port + ", maxTimes: " + udpConfig.maxTimes + ", interval: " + udpConfig.interval
                            + " by " + target + " with netId: " + netId);
                }
            }
        };
        startDetect(detection, config, config.taskId);
    }

    /**
     * Public stop that also runs the final one-shot run for the last config.
     */
    public static synchronized void stopIntervalDetection(String roomId) {
        stopIntervalDetection(roomId, true);
    }

    /**
     * Writes the policy to ".policy" under the storage path and replaces the cache that getPolicy
     * reads.
     */
    private static void storePolicy(JSONObject policy) {
        if (null == policy) return;
        Utils.storeJsonObject(policy, Utils.getStoragePath() + "/.policy");
        mPolicy = policy;
    }

    private static void storeSwitchPolicy(JSONObject policy) {
        if (null == policy) return;
        Utils.storeJsonObject(policy, Utils.getStoragePath() + "/.switch");
        mSwitchPolicy = policy;
    }

    public static void suspendPersistentDetection() {
        Log.i(TAG, "suspendPersistentDetection");
        Utils.stopPersistentDetection();
    }

    /**
     * One-shot run on its own thread: an MTR (maxTtl 30, 1 path, 20 probes), then 100 ms later a
     * 20-probe ping, plus a 20-probe TCP ping when a TCP address is set. The
     * IntervalDetectionConfig is the context, so notify adds roomId and type to each result.
     */
    private static void synthesizedDetection(final IntervalDetectionConfig config) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String taskId = config.getTaskId();
                    if (null != config.getPingAddress() && !config.getPingAddress().equalsIgnoreCase("")) {
                        // mtr
                        MtrConfig mtrConfig = new MtrConfig(taskId, config.getPingAddress(), 30, 1, 20, 1000, null, config);
                        Diagnosis.startMtr(mtrConfig);
                        sleep(100);
                        // ping
                        PingConfig pingConfig = new PingConfig(taskId, config.getPingAddress(), 20, 1000, null, config);
                        Diagnosis.startPing(pingConfig);
                    }
                    if (null != config.getTcpPingAddress() && !config.getTcpPingAddress().equalsIgnoreCase("")) {
                        // tcp ping
                        TcpPingConfig tcpPingConfig = new TcpPingConfig(taskId, config.getTcpPingAddress(), config.getTcpPort(), 20, 1000, null, config);
                        Diagnosis.startTcpPing(tcpPingConfig);
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "synthesizedDetection exception: " + t.getMessage());
                }
            }
        }).start();
    }

    /**
     * One-off run with interval -1 and type "trigger". It does not touch the interval state, so it
     * can run while an interval detection is active.
     */
    public static void triggerDetection(String roomId, String ping, String tcpAddress, int wtcpPort, Object context) {
        Log.i(TAG, "triggerDetection roomId: " + roomId
                + ", ping addr: " + ping
                + ", tcp addr: " + tcpAddress + ":" + wtcpPort);
        IntervalDetectionConfig config = new IntervalDetectionConfig(-1, roomId, ping, tcpAddress, wtcpPort, context);
        config.setType("trigger");
        synthesizedDetection(config);
    }

    /**
     * Keeps only the node whose delegate produced the network, matched by reference, and records
     * its netId. Every other held callback is released and removed.
     */
    private static void updateCmdList(Channel.ConnectivityManagerDelegate cmd, long netId) {
        try {
            List<CmdNode> waitRemoveList = new ArrayList<>();
            synchronized (mCmdList) {
                for (CmdNode node : mCmdList) {
                    if (node.cmd == cmd) {
                        node.netId = netId;
                        continue;
                    }
                    waitRemoveList.add(node);
                }
                for (CmdNode node : waitRemoveList) {
                    node.cmd.releaseCallback();
                    mCmdList.remove(node);
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "updateCmdList: " + t.toString());
        }
    }

    public static void updateExtension(Map<String, String> extension) {
        if (extension != null) {
            Utils.setUserEx(extension);
        }
    }

    /**
     * Restarts only when nothing is running or the ping address differs (case-insensitive). A
     * change to only the TCP address, port or intervals leaves the running detection as it is. The
     * old detection stops without a one-shot run.
     */
    public static void updateIntervalDetectionConfig(IntervalDetectionConfig config) {
        if (null == config || null == config.getPingAddress()) {
            Log.w(TAG, "updateIntervalDetectionConfig config is null");
            return;
        }
        Log.i(TAG, "updateIntervalDetectionConfig roomId: " + config.getRoomId()
                + ", ping addr: " + config.getPingAddress()
                + ", tcp addr: " + config.getTcpPingAddress() + ":" + config.getTcpPort());
        if (null == intervalDetectionConfig || ! intervalDetectionConfig.getPingAddress().equalsIgnoreCase(config.getPingAddress())) {
            stopIntervalDetection(config.getRoomId(), false);
            startIntervalDetection(config);
        }
    }

    /**
     * Looks for the held delegate's cellular network. After 500 ms it returns the first connected
     * 2G to 5G network that has internet capability, or null. It returns null at once when no
     * request is held.
     */
    private static Network waitCellularActive() {
        Channel.ConnectivityManagerDelegate activeCmd = null;
        synchronized (mCmdList) {
            if (mCmdList.size() > 0) {
                activeCmd = mCmdList.get(0).cmd;
            }
        }
        if (null == activeCmd) {
            return null;
        }
        sleep(500);
        Network[] nets = Channel.getAllNetworks();
        for (Network network : nets) {
            Channel.NetworkState netState = activeCmd.getNetworkState(network);
            Channel.ConnectionType curType =
                    Channel.getConnectionType(netState.isConnected(), netState.getNetworkType(), netState.getNetworkSubType());
            Channel.networkToNetId(network);

            if (!activeCmd.hasInternetCapability(network)) {
                Log.d(TAG, "not has internet capability");
                continue;
            }

            if ((curType == Channel.ConnectionType.CONNECTION_2G
                    || curType == Channel.ConnectionType.CONNECTION_3G
                    || curType == Channel.ConnectionType.CONNECTION_4G
                    || curType == Channel.ConnectionType.CONNECTION_5G)
                    && netState.isConnected()) {
                return network;
            }
        }
        return null;
    }

    /**
     * Marks privacy as authorized, so reports carry network, device and app details. The device id
     * and key check come first and extensions next; the three-argument init then loads the native
     * side and starts the tasks.
     */
    public static void init(final String app, String deviceId, String siteId, Map<String, String> extension) {
        gPrivacyAuthorized = true;
        Utils.setDeviceId(deviceId);
        init(app);
        if (extension != null) {
            Utils.setUserEx(extension);
        }
        Diagnosis.init(Utils.getIpaAppId(), deviceId, siteId);
    }

    /**
     * finished is set before reporting, so the loop thread exits and procOncePingDetection stops
     * taking samples. The summaries are reported before the state is cleared. roomId is only
     * logged. A second call returns at once.
     */
    public static synchronized void stopIntervalDetection(String roomId, boolean synthesized) {
        if (intervalDetectionFinished) {
            Log.w(TAG, "stopIntervalDetection already has finished");
            return;
        }
        Log.i(TAG, "stopIntervalDetection roomId " + roomId);
        intervalDetectionFinished = true;
        reportIntervalDetection();
        synchronized (intervalDetectionLock) {
            intervalDetectionMap = null;
            intervalPing = null;
            intervalTcpPing = null;
        }
        if (synthesized) {
            synthesizedDetection(intervalDetectionConfig);
        }
    }

    private static void init(Application application, String app, String deviceId, String siteId) {
        Utils.storeApplication(application);
        init(app, deviceId, siteId);
    }

    /**
     * Only non-empty values overwrite the stored key, device id and site id, so repeated inits
     * keep earlier values. Native init uses the stored values, then startTask starts the
     * background threads once.
     */
    private static void init(String app, String deviceId, String siteId) {
        if (!loadLib()) {
            return;
        }
        if (null != app && !app.equalsIgnoreCase("")) {
            Utils.setAppKey(app);
        }
        if (null != deviceId && !deviceId.equalsIgnoreCase("")) {
            Utils.setDeviceId(deviceId);
        }
        if (null != siteId && !siteId.equalsIgnoreCase("")) {
            Utils.setSiteId(siteId);
        }
        netspeedInit(Utils.getAppKey(), Utils.getDeviceId());
        Utils.setAppKey(Utils.getAppKey());
        Log.d(TAG, "init set appKey:" + Utils.getAppKey() + ", deviceId:" + Utils.getDeviceId() + ", siteId:" + siteId);
        startTask();
    }

    private static final int IPPROTO_IP = 0;
    /**
     * Protocol numbers passed to the native MTR call: 1 for ICMP, 17 for UDP.
     */
    private static final int IPPROTO_ICMP = 1;
    private static final int IPPROTO_UDP = 17;
    /**
     * Minimum time between cellular requests, in milliseconds, used by isNetReqOverflow and
     * getCellularNetId.
     */
    private static final long MIN_REQ_NETWORK_INTERVAL = 15000;

    private static HttpCredentialCallback gHttpCredentialCallback = null;
    private static OkHttpClient mOkhttpClient;

    private static PolicyDetectCallback gPolicyDetectCallback = null;
    /**
     * Hand-off from any caller thread to the single worker in startTask.
     */
    private static ConcurrentLinkedQueue<DetectConfig> configQueue = new ConcurrentLinkedQueue<DetectConfig>();
    /**
     * Tasks waiting for a result, keyed by the UUID from addToTaskMap. Access goes through static
     * synchronized methods, so it is guarded by the class monitor.
     */
    private static Map<String, TaskConfig> taskMap;
    private static JSONObject mPolicy;
    private static boolean mInited = false;
    /**
     * Last policy run in seconds, loaded when the class initializes and updated by policyInterval.
     */
    private static long mLastExecutePolicy = Policy.getLastPolicyExecuteTime(null);
    private static Object mContext;
    private static long mCellularNetId;
    /**
     * Held cellular requests, guarded by the list's own monitor. requestCellular keeps it to at
     * most one entry, and the release thread trims it.
     */
    private static List<CmdNode> mCmdList = new ArrayList<>();
    /**
     * Time in milliseconds of the last cellular request, compared against
     * MIN_REQ_NETWORK_INTERVAL.
     */
    private static long lastReqCellularTime;
    private static int mCurrNetworkRequestNum = 0;

    /**
     * Set by init (true) or preInit (false). It gates the extra report fields and whether DNS
     * probes may use the device's resolver.
     */
    private static boolean gPrivacyAuthorized = false;

    // interval detection state
    private static boolean intervalDetectionFinished = true;
    /**
     * Report templates whose "result" maps interface names to sample arrays. They are null while
     * no interval detection runs.
     */
    private static JSONObject intervalPing = null;
    private static JSONObject intervalTcpPing = null;
    /**
     * Interval sample templates keyed by per-sample task id; procOncePingDetection uses it to
     * recognize interval samples.
     */
    private static Map<String, JSONObject> intervalDetectionMap = null;
    /**
     * Config of the running or most recent interval detection. The loop thread compares it by
     * reference to know when it has been replaced.
     */
    private static IntervalDetectionConfig intervalDetectionConfig = null;
    /**
     * Guards the interval templates, the sample map and the finished flag when they change
     * together.
     */
    private static Object intervalDetectionLock = new Object();

    private final static String TAG = Diagnosis.class.getCanonicalName();

    /**
     * Cached switch policy from the ".switch" file; null until read or stored.
     */
    private static JSONObject mSwitchPolicy;
}

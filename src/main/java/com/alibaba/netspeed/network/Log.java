/*
 * Routes diagnostic text either to a registered Logger or to an Aliyun Log Service producer
 * client, and keeps the mainland and overseas targets and credentials used to build that client.
 * The level methods forward to the Logger; errors and warnings fall back to the platform log when
 * no Logger is registered. report decides, from a reportType field in its JSON context, whether
 * each message goes to the Logger, the producer, or both. All state is static: initSlsConfig
 * builds the shared config and calls updateLogClient, which rebuilds the client for whichever
 * region Utils.isOversea currently selects. The setters store new values and trigger a rebuild
 * only when a client already exists and their own region is active.
 */
package com.alibaba.netspeed.network;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

import org.json.JSONObject;

public class Log {

    /**
     * Set by register; while it is null, d and i output is dropped.
     */
    private static Logger mLogger;

    /**
     * Mainland and overseas targets; the setters below replace them, and they are read again on
     * every init or update.
     */
    static String mEndpoint = "https://cn-hangzhou.log.aliyuncs.com";
    static String mOverseaEndpoint = "https://ap-southeast-1.log.aliyuncs.com";
    static String mProject = "ipa-business";
    static String mOverseaProject = "ipa-business-sg";
    static String mLogstore = "ipa-business-raw";
    static String mOverseaLogstore = "ipa-business-raw";

    /**
     * Credential triples; updateLogClient applies a triple only when all three of its parts are
     * non-empty.
     */
    static String mAccessKeyId;
    static String mAccessKeySecret;
    static String mSecurityToken;
    static String mOverseaAccessKeyId;
    static String mOverseaAccessKeySecret;
    static String mOverseaSecurityToken;

    /**
     * Shared producer state: null until the first successful init, and left null again if a
     * rebuild fails.
     */
    static LogProducerClient logClient = null;
    static LogProducerConfig logConfig = null;

    /**
     * Unlike e and w, there is no platform-log fallback here, so debug text vanishes without a
     * Logger.
     */
    static public void d(String TAG, String msg) {
        if (msg == null) {
            return;
        }
        if (mLogger != null) {
            mLogger.debug(TAG, msg);
        }
    }

    static public void e(String TAG, String msg) {
        if (msg == null) {
            return;
        }
        if (mLogger != null) {
            mLogger.error(TAG, msg);
        } else {
            android.util.Log.e(TAG, msg);
        }
    }

    static public void i(String TAG, String msg) {
        if (msg == null) {
            return;
        }

        if (mLogger != null) {
            mLogger.info(TAG, msg);
        }
    }

    static public void w(String TAG, String msg) {
        if (msg == null) {
            return;
        }

        if (mLogger != null) {
            mLogger.warm(TAG, msg);
        } else {
            android.util.Log.w(TAG, msg);
        }
    }

    /**
     * The region is sampled for the first config. If creating the config throws, logConfig stays
     * null and no client exists, so the next report or updateLogClient retries from scratch.
     */
    public static void initSlsConfig(Context context) {

        String endpoint = Utils.isOversea() ? mOverseaEndpoint : mEndpoint;
        String project = Utils.isOversea() ? mOverseaProject : mProject;
        String logstore = Utils.isOversea() ? mOverseaLogstore : mLogstore;

        try {
            logConfig = new LogProducerConfig(context);
        } catch (LogProducerException e) {
            e.printStackTrace();
            return;
        }
        logConfig.setEndpoint(endpoint);
        logConfig.setProject(project);
        logConfig.setLogstore(logstore);
        logConfig.setTopic("ipa-business");
        logConfig.addTag("ipa", "Android");
        logConfig.setPacketLogBytes(1024 * 1024); // 1MB
        logConfig.setPacketLogCount(1024); //1K logs
        logConfig.setPacketTimeout(3000); //3s
        logConfig.setMaxBufferLimit(64 * 1024 * 1024); // 64MB
        logConfig.setSendThreadCount(1);
        // Unsent logs are buffered in a file in the app files dir, capped at 10 files of 1 MB or
        // 65536 logs.
        logConfig.setPersistent(1);
        logConfig.setPersistentFilePath(context.getFilesDir() + "/" + ".ipa_log.dat");
        logConfig.setPersistentForceFlush(0);
        logConfig.setPersistentMaxFileCount(10);
        logConfig.setPersistentMaxFileSize(1024 * 1024); // 1MB
        logConfig.setPersistentMaxLogCount(65536);

        // Sets the targets again and applies credentials there, so the client is built for the
        // current region.
        updateLogClient();
    }

    // 这是个jni接口
    public static native void setCred(Object cred);

    static public void register(Logger logger) {
        mLogger = logger;
    }

    /**
     * Routing uses reportType, compared case-insensitively. Missing or empty means "default",
     * which goes only to the Logger. "all" goes to both the Logger and the producer. Any other
     * value goes only to the producer. Without a Logger, "default" also falls through to the
     * producer. For example, {"reportType":"ALL"} with a Logger registered reaches both sinks.
     */
    static public void report(Object obj, String msg) {
        if (msg == null) {
            return;
        }

        String reportType = "";
        if (obj != null && obj instanceof JSONObject) {
            reportType = ((JSONObject) obj).optString("reportType");
        }

        if (reportType == null || reportType.equalsIgnoreCase("")) {
            reportType = "default";
        }

        if (reportType.equalsIgnoreCase("default") ||
                reportType.equalsIgnoreCase("all")) {
            if (mLogger != null) {
                mLogger.report(obj, msg);
                if (reportType.equalsIgnoreCase("default")) {
                    return;
                }
            }
        }

        // Lazy setup on first producer use; if no client can be built, the message is dropped
        // silently.
        if (logClient == null) {
            initSlsConfig(Utils.getApplication().getApplicationContext());
            if (logClient == null) {
                return;
            }
        }

        com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
        log.putContent("network_diagnosis", msg);
        logClient.addLog(log, 1);
    }

    /**
     * With no config yet, it delegates to initSlsConfig, which calls back here once a config
     * exists. If config creation fails, initSlsConfig returns before calling back, so the two
     * methods cannot loop.
     */
    public static void updateLogClient() {
        if (logConfig == null) {
            initSlsConfig(Utils.getApplication().getApplicationContext());
            return;
        }

        String endpoint = Utils.isOversea() ? mOverseaEndpoint : mEndpoint;
        String project = Utils.isOversea() ? mOverseaProject : mProject;
        String logstore = Utils.isOversea() ? mOverseaLogstore : mLogstore;

        logConfig.setEndpoint(endpoint);
        logConfig.setProject(project);
        logConfig.setLogstore(logstore);

        // Only the active region's triple is applied; if any part is empty, the config keeps
        // whatever token it held before.
        if (Utils.isOversea()) {
            if (!Utils.isEmpty(mOverseaAccessKeyId) && !Utils.isEmpty(mOverseaAccessKeySecret)
                    && !Utils.isEmpty(mOverseaSecurityToken)) {
                logConfig.resetSecurityToken(mOverseaAccessKeyId, mOverseaAccessKeySecret, mOverseaSecurityToken);
                d("logger-debug", "set oversea ak sk token ");
            }
        } else {
            if (!Utils.isEmpty(mAccessKeyId) && !Utils.isEmpty(mAccessKeySecret)
                    && !Utils.isEmpty(mSecurityToken)) {
                logConfig.resetSecurityToken(mAccessKeyId, mAccessKeySecret, mSecurityToken);
                d("logger-debug", "set ak sk token ");
            }
        }
        // The old producer is destroyed before the replacement is built. If construction fails,
        // logClient is null rather than a destroyed client, and report will retry initialization.
        if (logClient != null) {
            logClient.destroyLogProducer();
            logClient = null;
        }
        try {
            logClient = new LogProducerClient(logConfig);
            d("logger-debug", "new logClient");
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A call with unchanged values does nothing. Otherwise values are stored even when no client
     * exists, and are picked up by the next init or update.
     */
    public static void setSlsInfo(String endpoint, String project, String logstore) {
        if (mEndpoint.equals(endpoint) && mProject.equals(project) && mLogstore.equals(logstore)) {
            // 缓存配置没有任何变化
            return;
        }
        mEndpoint = endpoint;
        mProject = project;
        mLogstore = logstore;

        // 只有内地区域的缓存信息有变化才更新
        if (logClient != null && !Utils.isOversea()) {
            updateLogClient();
        }
    }

    /**
     * optString yields an empty string for a missing key, and that empty value is stored.
     * updateLogClient then skips the triple until all three parts are non-empty.
     */
    public static void setSlsCred(JSONObject cred) {
        String id = cred.optString("AccessKeyId");
        String secret = cred.optString("AccessKeySecret");
        String token = cred.optString("SecurityToken");

        if (id == null || secret == null || token == null) {
            return;
        }
        d("logger-debug", "setSlsCred");

        mAccessKeyId = id;
        mAccessKeySecret = secret;
        mSecurityToken = token;

        // 只有内地区域的缓存信息有变化才更新
        if (logClient != null && !Utils.isOversea()) {
            updateLogClient();
        }
    }

    /**
     * Same as setSlsInfo, but a rebuild happens only while the overseas region is active.
     */
    public static void setOverseaSlsInfo(String endpoint, String project, String logstore) {
        if (mOverseaEndpoint.equals(endpoint) && mOverseaProject.equals(project) && mOverseaLogstore.equals(logstore)) {
            // 缓存配置没有任何变化
            return;
        }
        mOverseaEndpoint = endpoint;
        mOverseaProject = project;
        mOverseaLogstore = logstore;

        // 只有海外区域的缓存信息有变化才更新
        if (logClient != null && Utils.isOversea()) {
            updateLogClient();
        }
    }

    public static void setOverseaCred(JSONObject cred) {
        String id = cred.optString("AccessKeyId");
        String secret = cred.optString("AccessKeySecret");
        String token = cred.optString("SecurityToken");

        if (id == null || secret == null || token == null) {
            return;
        }
        d("logger-debug", "setOverseaCred");
        mOverseaAccessKeyId = id;
        mOverseaAccessKeySecret = secret;
        mOverseaSecurityToken = token;

        // 只有海外区域的缓存信息有变化才更新
        if (logClient != null && Utils.isOversea()) {
            updateLogClient();
        }
    }
}

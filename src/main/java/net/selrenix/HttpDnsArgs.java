/*
 * Holds the configuration and runtime state of an HTTP DNS client, usually reached as one shared
 * instance through getInstance. The constructor fixes endpoint parts, timeouts and limits. Server
 * IP lists, failure counts, the per-second query window and the version string change at run time
 * under one read-write lock. Before a query, canHttpDnsQuery combines an expiring failure counter
 * with a one-second rate window. getRequestUrl then picks a server IP or the host name, and
 * buildQueryArgs or buildSecurityArgs builds the query string. Static flags record whether the
 * client waits for a server list and since when.
 */
package net.selrenix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenrelin.httpdns.HttpDnsCacheTable;
import com.zenrelin.httpdns.HttpDnsLog;
import com.zenrelin.httpdns.HttpDnsTools;
import com.zenrelin.httpdns.NetworkManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsArgs {
    public static final long INVALID_TIME = -1L;
    public static long clearEmptyTableTime = 60 * 60 * 1000; //3600000
    /**
     * Failures are forgotten once this many milliseconds have passed since the first failure of
     * the current run; clearFailCountIfExpired applies this.
     */
    public static final long clearFailCountTime = 30 * 60 * 1000;//30MIN

    public static final int retryServerIpTime = 4;
    /**
     * Set by markWaitingServer and cleared by clearWaitingServer. Together with waitStartTime, it
     * lets isWaitingTimeout report a wait longer than MAX_TIMEOUT_WAIT_SERVER_TIME, which is two
     * minutes.
     */
    public static AtomicBoolean waitingServer = new AtomicBoolean(false);
    public static long MAX_TIMEOUT_WAIT_SERVER_TIME = 2 * 60 * 1000;
    public static AtomicLong waitStartTime = new AtomicLong();
    /**
     * Starts true and is set to false only by setServerIps, when it receives a nonempty list.
     * While it stays true, hasNoServerIps reports no servers even if addServerIp has added
     * addresses.
     */
    public static boolean serverIpListEmpty = true;
    public static boolean debugEnabled;

    public final String protocol = "http://";
    public final String lineSeparator = "\n";

    public final int maxIpRetries = 4;
    public final int failRetryCount;
    public final int maxDomainRetries;
    public final int minRetryCount;
    public final int maxHostRetries;
    /**
     * canHttpDnsQuery refuses queries once failCount reaches this value, 8.
     */
    public final int failCountLimit;
    public final int ttlSeconds;
    public final int maxSwitchCount;
    public final int ipFailTimeoutSeconds;

    public final int maxServerIps;

    public final int pollIntervalSeconds;
    public final int maxQueriesPerSecond;

    /**
     * Start time in milliseconds and query count of the current one-second window kept by
     * checkQueryRate.
     */
    public long windowStartTime = 0;
    public long windowQueryCount = 0;


    public final String hostVersion;
    public String appVersion;
    public final String platform;
    public final String protocolVersion;
    public final boolean useHttps;

    /**
     * Guards enabled, appVersion, dataCollectEnabled, failCount, failStartTime, the window fields
     * and serverIps in the methods that take it. The lock is reentrant, so a thread holding the
     * write lock may call the locked getters and setters.
     */
    public final ReadWriteLock lock;
    public final String collectionHost;
    /**
     * Time of the first failure of the current run; the 30-minute expiry is measured from here.
     */
    public long failStartTime;

    /**
     * Reads under the read lock so it sees the latest value written by setEnabled under the write
     * lock.
     */
    public boolean isEnabled() {
        lock.readLock().lock();
        boolean isEnabled = enabled;
        lock.readLock().unlock();
        return isEnabled;
    }

    public boolean enabled;
    public final String logTag;
    public AtomicBoolean ready;
    public boolean testMode;
    public int failCount;
    public int readTimeout;
    public int connectTimeout;
    public boolean dataCollectEnabled;
    /**
     * Static, but every constructor call assigns it a new number from 0 to 99.
     */
    public static long randomDataCollect;
    /**
     * Random offset from 0 to 99. getRequestUrl uses it to spread requests across server IPs, and
     * it is sent as the rand argument. setServerIps may replace it.
     */
    public int randomValue;
    public ArrayList<String> serverIps;
    public ArrayList<String> fixedServerIps;
    public String host;
    public String path;
    public int port;


    /**
     * Holder idiom: the JVM creates the instance when getInstance first uses this class, and class
     * initialization makes that creation thread-safe.
     */
    public static class InstanceHolder {
        public static HttpDnsArgs instance = new HttpDnsArgs();
    }

    public static void setDebug(boolean isDebug) {
        debugEnabled = isDebug;
    }

    public static boolean isRandomCollect() {
        return randomDataCollect < INVALID_TIME;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static HttpDnsArgs getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Fixes limits and endpoint defaults, draws both random values and starts the failure clock at
     * construction time.
     */
    public HttpDnsArgs() {
        maxDomainRetries = 4;
        minRetryCount = 1;
        failRetryCount = 2;
        maxHostRetries = 3;
        failCountLimit = 8;
        ttlSeconds = 300;
        maxSwitchCount = 3;
        ipFailTimeoutSeconds = 25;
        maxServerIps = 50;
        pollIntervalSeconds = 29;
        maxQueriesPerSecond = 10;
        hostVersion = "a-" + "1.6.3";
        appVersion = "";
        platform = "android";
        protocolVersion = "2.0";
        useHttps = false;
        lock = new ReentrantReadWriteLock();
        collectionHost = "datacollection.com";
        enabled = true;
        logTag = "httpdns_HttpDnsArgs";
        ready = new AtomicBoolean(false);
        testMode = false;
        failCount = 0;
        readTimeout = 12000;
        connectTimeout = 12000;
        dataCollectEnabled = false;
        randomDataCollect = new Random().nextInt(100);
        randomValue = new Random().nextInt(100);
        serverIps = new ArrayList<>();
        fixedServerIps = new ArrayList<>();
        // Fallback addresses, used by getRequestUrl when the caller asks for fixed IPs.
        fixedServerIps.add("203.0.113.7");
        fixedServerIps.add("203.0.113.8");
        host = "resolver.service.example";
        path = "/multi_dns_resolve";
        port = 80;
        this.failStartTime = HttpDnsTools.currentTimeMillis();
    }

    /**
     * Builds appVersion from the last dot-separated part of the package name, a dash, and
     * versionName. For example, package a.b.shop with version 2.1 gives shop-2.1. It writes only
     * while appVersion is still empty, so a value set earlier by setAppVersion or a previous call
     * is kept. A null context changes nothing.
     */
    public void initAppVersion(Context context) {
        if (null == context) {
            return;
        }

        String appName = "";
        String appVersion = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            if (null != packageManager) {
                packageManager.getApplicationInfo(context.getPackageName(), 0);
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (null != packageInfo) {
                    appVersion = packageInfo.versionName;
                    if (appVersion == null) {
                        appVersion = "";
                    }

                    appName = context.getPackageName();
                    if (appName == null) {
                        appName = "";
                    } else {
                        // split takes a regular expression, so the dot is escaped; a name without
                        // dots yields one section, the whole name.
                        String[] sections = appName.split("\\.");
                        if (sections != null && sections.length > 0) {
                            appName = sections[sections.length - 1];
                        }
                    }
                }
            }
        } catch (Exception exp) {
            // keep whatever was read before the failure
        }

        if (this.appVersion.equals("")) {
            lock.writeLock().lock();

            this.appVersion = appName + "-" + appVersion;

            lock.writeLock().unlock();
        }
    }

    public void setAppVersion(String version) {
        // Null or empty input is ignored, and the current version stays.
        if (null != version && !version.equals("")) {
            lock.writeLock().lock();

            this.appVersion = version;

            lock.writeLock().unlock();
        }
    }

    public void setEnabled(boolean isEnabled) {
        lock.writeLock().lock();

        this.enabled = isEnabled;

        lock.writeLock().unlock();
    }

    public void addCollectHostIfNeeded() {
        if (HttpDnsArgs.isRandomCollect()) {
            HttpDnsCacheTable.getInstance().addHost(this.collectionHost);
        }
    }

    public void setDataCollectEnabled(boolean isEnabled) {
        lock.writeLock().lock();

        if (this.dataCollectEnabled != isEnabled) {
            this.dataCollectEnabled = isEnabled;
        }

        lock.writeLock().unlock();
    }

    /**
     * Also restarts the failure clock, so a new 30-minute period begins with the next failures.
     */
    public void resetFailCount() {
        lock.writeLock().lock();

        this.failCount = 0;
        this.failStartTime = HttpDnsTools.currentTimeMillis();

        lock.writeLock().unlock();
    }

    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    public final void setWindowStartTime(long startTime) {
        lock.writeLock().lock();

        this.windowStartTime = startTime;

        lock.writeLock().unlock();
    }

    public final void setWindowQueryCount(long count) {
        lock.writeLock().lock();

        this.windowQueryCount = count;

        lock.writeLock().unlock();
    }

    /**
     * A randomValue of -1 keeps the current offset, and a null list changes nothing. Otherwise the
     * entries are copied one by one into the existing serverIps under the write lock, replacing
     * the old ones, so an empty list clears serverIps.
     */
    public void setServerIps(int randomValue, ArrayList<String> serverIps) {
        if (serverIps == null) {
            return;
        }

        if (randomValue != -1) {
            this.randomValue = randomValue;
        }

        lock.writeLock().lock();

        this.serverIps.clear();
        int size = serverIps.size();
        if (size > 0) {
            serverIpListEmpty = false;
        }
        for (int i = 0; i < size; i++) {
            this.serverIps.add(serverIps.get(i));
        }

        lock.writeLock().unlock();
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void markWaitingServer() {
        waitingServer.set(true);
        waitStartTime.set(System.currentTimeMillis());
    }

    public void clearWaitingServer() {
        waitingServer.set(false);
    }

    /**
     * Adds ip only when it is absent, so repeated calls create no duplicates.
     */
    public void addServerIp(String ip) {
        lock.writeLock().lock();

        if (!this.serverIps.contains(ip)) {
            this.serverIps.add(ip);
        }

        lock.writeLock().unlock();
    }

    /**
     * Allows a query when fewer than failCountLimit failures are counted and the rate check
     * passes; an expired failure count is reset first. checkQueryRate runs on every call, even
     * when the failure count already blocks the query, so each call takes one slot in the current
     * window.
     */
    public boolean canHttpDnsQuery() {
        this.clearFailCountIfExpired();

        lock.readLock().lock();

        boolean result = this.failCount < failCountLimit;

        lock.readLock().unlock();

        boolean allow = this.checkQueryRate() && result;
        HttpDnsLog.Logd("httpdns", "canHttpDnsQuery fail:" + this
                .failCount + " 8");
        return allow;
    }

    /**
     * Counts this call in a one-second window and allows it while the count is at most 10. Once
     * more than 1000 ms have passed since the window start, a new window starts with count 1.
     * Example: a window starting at t=5000 ms admits ten calls; an 11th call at or before 6000
     * sees count 11 and gets false, and a call at 6001 opens a new window.
     */
    public final boolean checkQueryRate() {
        // Holding the write lock across the read, compare and update keeps two callers from taking
        // the same slot; the nested getters and setters re-enter this lock.
        lock.writeLock().lock();
        try {
        if (getWindowStartTime() + 1000 < System.currentTimeMillis()) {
            this.setWindowStartTime(System.currentTimeMillis());
            this.setWindowQueryCount(1);
            HttpDnsLog.Logd("httpdns", "超过1s归零");
        } else {
            HttpDnsLog.Logd("httpdns", "没有超过1s设置为" + (getWindowQueryCount() + 1));
            this.setWindowQueryCount(getWindowQueryCount() + 1);
        }
        if (getWindowQueryCount() <= 10) {
            HttpDnsLog.Logd("httpdns", "已发送:" + (getWindowQueryCount() - 1));
            return true;
        } else {
            HttpDnsLog.Logd("httpdns", "每秒内不可以发送次数过多" + "，已" + (getWindowQueryCount() - 1));
            return false;
        }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns true after resetting when failures exist and more than clearFailCountTime has passed
     * since failStartTime. For example, a first failure at t=0 is cleared by the first check after
     * t=1800000 ms.
     */
    public boolean clearFailCountIfExpired() {
        if (this.failCount > 0 && this.failStartTime + clearFailCountTime < HttpDnsTools.currentTimeMillis()) {
            HttpDnsLog.Loge("httpdns", "[clearFailCount] - true" + ".");

            this.resetFailCount();

            return true;
        }

        return false;
    }

    public void clearServerIps() {
        lock.writeLock().lock();

        this.serverIps.clear();

        lock.writeLock().unlock();
    }

    public boolean isTestMode() {
        return this.testMode;
    }

    /**
     * Error code 3 also empties serverIps, so the next getRequestUrl call without fixed IPs falls
     * back to the host name. failStartTime is set only when the count goes from 0 to 1, so the
     * expiry runs from the first failure, not the latest.
     */
    public void recordFailure(int ErrorCode) {
        if (ErrorCode == 3) {
            this.clearServerIps();
        }

        lock.writeLock().lock();

        if (this.failCount == 0) {
            this.failStartTime = HttpDnsTools.currentTimeMillis();
        }

        ++this.failCount;

        lock.writeLock().unlock();
    }

    public String getAppVersion() {
        lock.readLock().lock();
        String tmpString = this.appVersion;
        lock.readLock().unlock();

        return tmpString;
    }

    public boolean isDataCollectEnabled() {
        lock.readLock().lock();
        boolean tmpEnabled = this.dataCollectEnabled;
        lock.readLock().unlock();

        return tmpEnabled;
    }

    /**
     * Always addresses the host name, never a server IP, joining scheme, host, a colon, port and
     * path.
     */
    public String buildBaseUrl() {
        String url = "http://";
        url += host;
        url += ":";
        url += String.valueOf(port);
        url += path;
        return url;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public String getHost() {
        return this.host;
    }

    public final long getWindowStartTime() {
        lock.readLock().lock();
        long startTime = this.windowStartTime;
        lock.readLock().unlock();
        return startTime;
    }

    /**
     * Produces v=2.0&rand= followed by randomValue, adds test=1 in test mode, and appends the
     * network manager's arguments when they are not null, joining each part with &.
     */
    public String buildQueryArgs() {
        String httpClientArgs = "v=" + "2.0";
        httpClientArgs += "&rand=" + String.valueOf(this.randomValue);
        if (this.testMode) {
            httpClientArgs += "&test=1";
        }

        String extra = NetworkManager.getInstance().getNetworkArgs();
        if (extra != null) {
            httpClientArgs += "&";
            httpClientArgs += extra;
        }

        HttpDnsLog.Logd("httpdns", httpClientArgs);

        return httpClientArgs;
    }

    /**
     * Returns null for a null or empty domain or when CodecHolder has no instance. With a nonempty
     * mEncryptStr it uses version 2.0 and adds an mc argument; otherwise it uses version 1.0
     * without mc. Both forms carry rand, hver and aver, with aver prefixed by android-. Beyond the
     * null check, domain only appears in a log line.
     */
    public String buildSecurityArgs(String domain, String mEncryptStr) {
        if (null == domain || domain.equals("")) {
            return null;
        }

        if (null == CodecHolder.getInstance()) {
            HttpDnsLog.Loge("httpdns", "请先初始化httpdns");
            return null;
        }

        String httpClientArgs = "";

        if (mEncryptStr != null && !mEncryptStr.equals("")) {
            httpClientArgs = "v=" + "2.0";
            httpClientArgs += "&rand=" + String.valueOf(this.randomValue);
            httpClientArgs += "&mc=" + mEncryptStr;
            httpClientArgs += "&hver=" + this.hostVersion;
            httpClientArgs += "&aver=" + "android-" + this.appVersion;
        } else {
            HttpDnsLog.Loge("httpdns", "mc为空"
                    + "   \ndomain:" + domain);

            httpClientArgs = "v=" + "1.0";
            httpClientArgs += "&rand=" + String.valueOf(this.randomValue);
            httpClientArgs += "&hver=" + this.hostVersion;
            httpClientArgs += "&aver=" + "android-" + this.appVersion;
        }

        if (this.testMode) {
            httpClientArgs += "&test=1";
        }

        String extra = NetworkManager.getInstance().getNetworkArgs();
        if (extra != null) {
            httpClientArgs += "&";
            httpClientArgs += extra;
        }

        HttpDnsLog.Logd("httpdns", "security http args:" + httpClientArgs);

        return httpClientArgs;
    }

    public int getRandomValue() {
        return this.randomValue;
    }

    public final long getWindowQueryCount() {
        lock.readLock().lock();
        long count = this.windowQueryCount;
        lock.readLock().unlock();
        return count;
    }

    /**
     * Builds, under the read lock, an object with host, port and an ips array holding one object
     * per server IP. With no server IPs no keys are added and the method returns null.
     */
    public JSONObject toServerJson() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        lock.readLock().lock();

        try {
            for (int i = 0; i < this.serverIps.size(); i++) {
                String serverId = this.serverIps.get(i);
                JSONObject server = new JSONObject();
                server.put("ip", serverId);
                jsonArray.put(server);
            }

            if (jsonArray.length() > 0) {
                jsonObject.put("host", host);
                jsonObject.put("port", port);
                jsonObject.put("ips", jsonArray);
            }
        } catch (Exception exp) {
            HttpDnsLog.Loge("httpdns", "create " + "server Json failed: " + exp.getMessage());
            return null;
        } finally {
            lock.readLock().unlock();
            if (jsonObject.length() > 0) {
                return jsonObject;
            }
        }
        return null;
    }


    /**
     * Picks an entry by (randomValue + failCount) modulo the list size, so each further failure
     * moves to the next address. Example: randomValue 37, failCount 2 and two fixed IPs give 39 %
     * 2 = 1, the second fixed IP. When fixed IPs are not requested and serverIps is empty, the
     * host name is used instead.
     */
    public String getRequestUrl(boolean bForebackUseFixedIp, int failCount) {
        String url = "http://";

        if (!bForebackUseFixedIp) {
            this.lock.readLock().lock();

            if (this.serverIps.isEmpty()) {
                url += host;
                HttpDnsLog.Logd("httpdns_HttpDnsArgs", "[getUrl] - Connect by HOST"
                        + ".");
            } else {
                int index = (randomValue + failCount) % this.serverIps.size();
                url += this.serverIps.get(index);

                HttpDnsLog.Logd("httpdns_HttpDnsArgs", "[getUrl] - Connect by " +
                        "NEW server IP. index = " + index);
            }

            lock.readLock().unlock();
        } else {
            if (!fixedServerIps.isEmpty()) {
                int index = (randomValue + (failCount)) % (this.fixedServerIps.size());
                url += this.fixedServerIps.get(index);
                HttpDnsLog.Logd("httpdns_HttpDnsArgs", "[getUrl] - Connect by " +
                        "fix ip : " + this.fixedServerIps.get(index));
            }
        }

        url += ":";
        url += String.valueOf(port);
        url += path;

        return url;
    }

    public boolean hasNoServerIps() {
        this.lock.readLock().lock();

        boolean isEmpty = this.serverIps.size() == 0 || serverIpListEmpty;

        this.lock.readLock().unlock();

        return isEmpty;
    }

    /**
     * True only while a wait is marked and more than two minutes have passed since
     * markWaitingServer recorded its start.
     */
    public boolean isWaitingTimeout() {
        return waitingServer.get()
                && System.currentTimeMillis() - waitStartTime.get() >
                MAX_TIMEOUT_WAIT_SERVER_TIME ? true : false;
    }
}

/*
 * Holds the process-wide settings of the HTTP DNS client and builds what is needed to reach its
 * resolver server. getUrl and getDomainUrl assemble the request URL from the schema, a host, the
 * port and the path; the host is a fixed IP, a server IP stored by setServerArgs, or the server
 * domain. getQueryArgsSecurity builds the query string. canHttpDnsQuery allows a query only while
 * the failure counter is under its limit and calls stay within ten per second; failCountInc raises
 * the counter, setFailCountZero resets it, and clearFailCount resets it after 30 minutes. Instance
 * state is guarded by one read-write lock, while timeout state lives in static atomics.
 */
package com.zenrelin.httpdns;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

final class HttpDnsArgs{

	/**
	 * Holder idiom: the single instance is created when getInstance first touches this nested
	 * class, and class initialization makes that creation thread-safe.
	 */
	private static final class Singleton
	{
		static HttpDnsArgs instance = new HttpDnsArgs();
	}
	public static HttpDnsArgs getInstance()
	{
		return Singleton.instance;
	}

	/**
	 * 默认的  schema
	 */
	public final String schema = "http://";
	/* 错误次数清零的时间间隔 */
	public static final long clearFailCountTime = 1800000L;
	public static final int retryServerIpTime = 4;
	private static boolean httpdnsDebug = false;
	/**
	 * Starts true and becomes false for the process once setServerArgs receives a non-empty list;
	 * while it is true, isNeedUpdateHttpDnsServer reports that the server list needs refreshing.
	 */
	private static boolean firstTimeSend = true;  
	public static long randomDataCollect = 0;	
	/* 清除解析失败表的时间间隔  */
	public static long clearEmptyTableTime = 3600000L;
	/**
	 * Together with timeoutBegin, this records the window opened by setTimeoutBegin; isTimeout
	 * compares the elapsed time against MAX_TIMEOUT_WAIT_SERVER_TIME.
	 */
	private static AtomicBoolean isTimeoutPeriod = new AtomicBoolean(false);//超时事件发生后超时等待阶段
	public static long MAX_TIMEOUT_WAIT_SERVER_TIME = 120000L;//描述超时等待的有效时间，这段时间内不选择超时的服务器
	private static AtomicLong timeoutBegin = new AtomicLong();//超时等待开始时间
	/*
	 * 换行分隔符
	 */
	public final String httpdns_LR = "\n";
	/*
	 * 传输数据最大能容纳的记录条数
	 */
	public final int maxn = 4;
	/*
	 * 单次传输内, 重试最大次数.
	 */
	public final int max_timer = 2;
	/*
	 * Queue deep.
	 */
	public final int queueDeep = 4;
	/*
	 * corePoolSize
	 */
	public final int corePoolSize = 1;
	/*
	 * maximumPoolSize
	 */
	public final int maximumPoolSize = 3;
	/*
	 * 单次处理时, 重试最大次数.
	 */
	public final int maxnumTryTime = 8;
	/*
	 * 落地文件的最小间隔.
	 */
	public final int writeFileMinInterval = 300;
	/*
	 * 这个参数作用不大. 一个URL超过这次, 就不能被保存到文件.
	 */
	public final int noForbiddenWriteTimes = 3;
	/*
	 * 在缓存表内, 落实到文件内.
	 */
	public final int maxNumUrlStoreFile = 25;
	/*
	 * 缓存表超过这一数量, 则不再增加新项. 所以, 我们要特别小心.
	 */
	public final int maxNumUrlDeal = 50;
	/*
	 * 每组查询, 最多只能包括这么多条.
	 */
	public final int maxNumUrlSendPerTime = 29;
	/*
	 * 每秒发送次数 
	 */
	public final int requestFrequencyLimit = 10;
	/**
	 * 超过parm2s发送parm1次
	 */
	private long lastTime = 0;
	/**
	 * Number of canHttpDnsQuery calls counted since lastTime; it restarts at 1 when more than a
	 * second has passed.
	 */
	private long requestTimesInSeconds = 0;
	
	/**
	 * HTTP DNS 协议的版本号
	 */
	public final String httpdnsVersion = "a-1.6.3";
	/**
	 * 应用相关的信息
	 */
	private String applicationVersion = "";
	
	public final String clientVersion = "android";
	public final String version = "2.0";
	
	/**
	 * 连接服务器时，是否直接连接服务器的IP
	 */
	public final boolean connectServerByIp = false;
	
	/**
	 * Guards the server list, fail counter, flags and application version. Because the lock is
	 * reentrant, canHttpDnsQuery can take the write lock twice and can take the read lock while
	 * holding it.
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	/**
	 * datacollection 的url
	 */
	public final  String dataCollectionHost = "datacollection.com";
	
	/**
	 * 记录请求错误次数
	 */
	private int failCount;
	/**
	 * 第一次的错误时间
	 */
	public long firstIncFailCountTime = 0;
	
	private boolean canClientServer = true;//是否能发起客户端服务, 默认为能
	
	/**
	 * Log tag of this class.
	 */
	public final String tag = "httpdns_HttpDnsArgs";
	
	/**
	 * 本地文件落地完毕
	 */
	public AtomicBoolean isLocalFileCache = new AtomicBoolean(false);
	
	private boolean testMode=false;
	
	/**
	 * HttpDns请求超时时间
	 */
	private int httpDnsTimeout = 12000;
	/**
	 * HttpDns请求连接超时时间
	 */
	private int httpDnsConnTimeout = 12000;
	
	private boolean domainTimeoutFlags = false;
	
	/**
	 * 请求httpdns服务器请求Path
	 */
	private String path;
	/**
	 * 请求httpdns服务器的端口
	 */
	private int serverPort;
	
	/**
	 * Random offset from 0 to 99, fixed per process; it picks the starting point in the server
	 * lists and is sent as the rand query parameter.
	 */
	private int rand = 0;
	
	/**
	 * 服务器IP列表，本地保存
	 */
	private ArrayList<String> httpDnsServer = null;
	
	
	/**
	 * 服务器IP列表，固定IP
	 */
	private ArrayList<String> httpDnsServerFixedIp = null;
	
	/**
	 *  服务器的域名地址
	 */
	private String serverDomain;
	
	private HttpDnsArgs() {
		randomDataCollect = (new Random()).nextInt(100);
		rand = (new Random()).nextInt(100);
		httpDnsServer = new ArrayList<String>();
		
		httpDnsServerFixedIp = new ArrayList<String>();
		
		httpDnsServerFixedIp.add("203.0.113.7");
		
		httpDnsServerFixedIp.add("203.0.113.8");
		
		serverDomain = "dns-resolver.example";
		path = "/multi_dns_resolve";
		serverPort = 80;
		// Stamping construction time gives the 30-minute reset window in clearFailCount a defined
		// origin before any failure.
		firstIncFailCountTime = HttpDnsTools.currentTimeMillis();
	}
	
	public static void setDataCollection() {
		if (canDataCollection()) {
			HttpDnsCacheTable.getInstance().addHost("datacollection.com");
		}
	}

	/**
	 * Returns true only when randomDataCollect is below -1. The constructor sets it to 0 to 99, so
	 * this takes a later assignment to the public static field; only then does setDataCollection
	 * add the host.
	 */
	public static boolean canDataCollection() {
		if (randomDataCollect < -1) {
		} else {
			return false;
		}
		return true;
	}
	
	public final void setServerArgs(int rand, ArrayList<String> serverList) {
		lock.writeLock().lock();
		// Replaces the server list with the entries of serverList under the write lock. An empty
		// list leaves it empty, so getUrl falls back to the server domain.
		httpDnsServer.clear();
		
		int cs = serverList.size();
		if (cs > 0) {
			firstTimeSend = false;
		}
		for (int i = 0; i < cs; ++i) {
			httpDnsServer.add(serverList.get(i));
		}
		lock.writeLock().unlock();
	}
	
	/**
	 * 得到请求httpdns服务器请求url
	 */
	public final String getUrl(boolean isConnectByFixedServerIp, int num) {
		String url = this.schema;
		if (isConnectByFixedServerIp) {
			if (this.httpDnsServerFixedIp.isEmpty() == false) {
				// Rotates over the fixed IPs by (rand + num) modulo their count, so successive
				// retry numbers reach different servers; for example, rand 37 and num 2 with two
				// IPs give index 1. If the list were empty, no host would be appended.
				int i = (rand + num) % this.httpDnsServerFixedIp.size();
					url += this.httpDnsServerFixedIp.get(i);
					HttpDnsLog.Logd(tag, "[getUrl] - Connect by fix ip : "
							+ this.httpDnsServerFixedIp.get(i));

			}
		} else {
			lock.readLock().lock();
			// With no stored server IP, the host is the server domain, which is also what
			// getDomainUrl always uses.
			if (this.httpDnsServer.isEmpty()) {
				url += this.serverDomain;
				HttpDnsLog.Logd(tag, "[getUrl] - Connect by HOST.");
			} else {
				// Same rotation over the stored IPs, done under the read lock so setServerArgs
				// cannot change the size between the modulo and the get.
				int i = (rand + num) % this.httpDnsServer.size();
				url += this.httpDnsServer.get(i);
				HttpDnsLog.Logd(tag, "[getUrl] - Connect by NEW server IP. index = " + i);
			}
			lock.readLock().unlock();
		}
		url += ":";
		url += String.valueOf(this.serverPort);
		url += this.path;
		
		return url;
	}
	
	/**
	 * 得到请求httpdns服务器的url，域名类型
	 */
	public final String getDomainUrl() {
		String url = this.schema;
		url += this.serverDomain;
		url += ":";
		url += String.valueOf(this.serverPort);
		url += this.path;
		
		return url;
	}
	
	public final String getHttpDnsServerDomain() {
		return this.serverDomain;
	}
	
	public static boolean enableDebug() {
		return httpdnsDebug;
	}
	
	/**
	 * 设置不能用于正式生产环境，仅测试用
	 */
	public final void setTestMode(boolean isTest){
		testMode=isTest;
	}
	
	/**
	 * 设置httpdns的socket超时时间
	 */
	public final void setHttpDnsTimeout(int timeout){
		this.httpDnsTimeout=timeout;
	}
	/**
	 * 得到请求httpdns请求超时时间
	 */
	public final int getHttpDnsRequestTimeout() {
		return this.httpDnsTimeout;
	}
	/**
	 * 得到请求httpdns连接超时时间
	 */
	public final int getHttpDnsConnectionTimeout() {
		return this.httpDnsConnTimeout;
	}
	/**
	 * 访问httpdns服务器的失败次数增加
	 * */
	public final void failCountInc(int i) {
		// Error type 3 drops every stored server IP, so later URLs use the domain and
		// isNeedUpdateHttpDnsServer reports true.
		if (i == 3) {
			this.lock.writeLock().lock();
			this.httpDnsServer.clear();
			this.lock.writeLock().unlock();
		}
		this.lock.writeLock().lock();
		// Only the first failure after a reset stamps the time, so clearFailCount measures 30
		// minutes from the start of a run of failures, not from the latest failure.
		if (this.failCount == 0) {
			this.firstIncFailCountTime = HttpDnsTools
					.currentTimeMillis();
		}
		++this.failCount;
		this.lock.writeLock().unlock();
	}
	/**
	 * 在访问服务器成功后会将failCount置为0
	 */
	public final void setFailCountZero() {
		this.lock.writeLock().lock();
		this.failCount = 0;
		this.firstIncFailCountTime = HttpDnsTools
				.currentTimeMillis();
		this.lock.writeLock().unlock();
	}
	/**
	 * 是否需要标记解析超时
	 */
	public final void setDomainTimeoutFlags(boolean flags) {
		this.lock.writeLock().lock();
		if (this.domainTimeoutFlags != flags) {
			this.domainTimeoutFlags = flags;
		}
		this.lock.writeLock().unlock();
	}
	/**
	 * 返回是否需要标记解析超时
	 */
	public final boolean getDomainTimeoutFlags() {
		this.lock.readLock().lock();
		boolean flags = this.domainTimeoutFlags;
		this.lock.readLock().unlock();
		return flags;
	}
	/**
	 * 超过parm2s发送parm1次 设置判断标志
	 * */
	private long getRequestTimesInSeconds() {
		this.lock.readLock().lock();
		long temp = this.requestTimesInSeconds;
		this.lock.readLock().unlock();
		return temp;
	}
	
	private void setRequestTimesInSeconds(long b) {
		this.lock.writeLock().lock();
		this.requestTimesInSeconds = b;
		this.lock.writeLock().unlock();
	}
	
	/**
	 * 能否发起http dns查询请求
	 * @return true/false
	 */
	public final boolean canHttpDnsQuery() {
		boolean ret = true;
		// Lets a run of failures expire before the limit check: once failCount is positive and
		// 1800000 ms have passed since its first failure, the count returns to zero.
		clearFailCount();
		this.lock.readLock().lock();
		if (failCount >= maxnumTryTime) { // 限制错误次数为8次
			ret = false;
		}
		this.lock.readLock().unlock();
		/**
		 * 10次/S
		 */
		this.lock.writeLock().lock();
		// Rate limit: a call more than 1000 ms after lastTime starts a new window with a count of
		// 1, and any other call adds 1. The count rises even for refused calls, so within one
		// window the 11th and later calls return false until the window rolls over.
		long time = this.lastTime;
		
		if ((time + 1000 < System.currentTimeMillis()) ) {
			long tempLong = System.currentTimeMillis();
			this.lock.writeLock().lock();
			this.lastTime = tempLong;
			this.lock.writeLock().unlock();
			setRequestTimesInSeconds(1);
			HttpDnsLog.Logd("httpdns", "超过1s归零");
		} else {
			HttpDnsLog.Logd("httpdns", "没有超过1s设置为"
							+ (getRequestTimesInSeconds() + 1));
			setRequestTimesInSeconds(getRequestTimesInSeconds() + 1);
		}
		long count = getRequestTimesInSeconds();
		this.lock.writeLock().unlock();
		boolean isCanRequest = true;
		// count includes this call, so count - 1 is the number of calls made before it in the
		// window.
		if (count <= requestFrequencyLimit) {
			HttpDnsLog.Logd("httpdns", "已发送:" + (count - 1));
			isCanRequest = true;
		} else {
			HttpDnsLog.Logd("httpdns", "每秒内不可以发送次数过多，已" +
					(count - 1));
			isCanRequest = false;
		}
		// The result is true only when both the fail limit and the rate limit allow the query.
		if (isCanRequest == false || ret == false)
			ret = false;
		HttpDnsLog.Logd("httpdns", "canHttpDnsQuery fail:" + this.failCount
				+ " " + maxnumTryTime);
		return ret;
	}
	
	public final boolean isNeedUpdateHttpDnsServer() {
		this.lock.readLock().lock();
		boolean isNeedUpdate = false;
		// An update is needed while no server IP is known, or before any non-empty list has been
		// stored.
		if (this.httpDnsServer.size() == 0 || firstTimeSend == true) {
			isNeedUpdate = true;
		}
		this.lock.readLock().unlock();
		return isNeedUpdate;
	}
	
	/*
	 * 请求参数中不能包含中文
	 */
	public final String getQueryArgsSecurity(String domainAll, String mc) {
		String sec = null;
		// A null or empty domain gives null; otherwise domainAll is only logged.
		if (domainAll == null || domainAll.equals("")) {
			return null;
		}

		if(HttpDnsBlockBox.getInstance() == null) {
			HttpDnsLog.Loge("httpdns", "请先初始化httpdns"); 
		}else {
			// With a non-empty mc the string is
			// v=2.0&rand=..&mc=..&hver=a-1.6.3&aver=android-<application version>. Without mc, the
			// version is reported as 1.0 and mc is left out.
			if (mc != null && !mc.equals("")) {
				sec = "v=" + this.version + "&rand=" + rand + "&mc="
						+ mc + "&hver=" + this.httpdnsVersion + "&aver="
						+ this.clientVersion + "-" + this.applicationVersion + "";
			} else {
				HttpDnsLog.Loge("httpdns", "mc为空   " + "\n" + "domain:" + domainAll);
				sec = "v=1.0&rand=" + rand + "&hver=" + this.httpdnsVersion + "&aver="
						+ this.clientVersion + "-" + this.applicationVersion + "";
			}
			// Test mode appends test=1, and any network description from NetworkManager is
			// appended after an ampersand.
			if(this.testMode) {
				sec += "&test=1";
			}
			//设置网络状态
			String networkInfo=NetworkManager.getInstance().getNetworkInformation();
			if(null!=networkInfo) {
				networkInfo="&"+networkInfo;
				sec += networkInfo;
			}
			HttpDnsLog.Logd("httpdns", "security http args:" + sec);
		}
		return sec;
	}
	
	/**
	 * 获取服务器列表（解析的IP列表） */
	public final JSONObject getServerCacheLocal() {
		// Serializes the stored server IPs as {host, port, ips:[{ip}]}. With no IPs, or if
		// building the JSON fails before host is put, null is returned.
		JSONObject jsonHost = new JSONObject();
		JSONArray ipArray = new JSONArray();
		this.lock.readLock().lock();
		try {
			for (int index = 0; index < httpDnsServer.size(); ++index) {
				String ip = httpDnsServer.get(index);
				JSONObject jsonIp = new JSONObject();
				jsonIp.put("ip", ip);
				ipArray.put(jsonIp);
			}
			if (ipArray.length() > 0) {
				jsonHost.put("host", this.serverDomain);
				jsonHost.put("port", this.serverPort);
				jsonHost.put("ips", ipArray);
			}
		} catch (Exception e) {
			HttpDnsLog.Loge("httpdns", "create server Json failed: " + e.getMessage());
		} finally {
			this.lock.readLock().unlock();
			if (jsonHost.length() > 0) {
				return jsonHost;
			}
		}
		return null;
	}
	
	public final boolean canClientService() {
		this.lock.readLock().lock();
		boolean flag = this.canClientServer;
		this.lock.readLock().unlock();
		return flag;
	}
	
	public final void setCanClientService(boolean flag) {
		this.lock.writeLock().lock();
		this.canClientServer = flag;
		this.lock.writeLock().unlock();
	}
	
	/**
	 * Opens a timeout window; isTimeout reports true only after more than 120000 ms of it have
	 * passed, and only until setTimeoutEnd closes it.
	 */
	public static void setTimeoutBegin() {
		HttpDnsArgs.isTimeoutPeriod.set(true);
		HttpDnsArgs.timeoutBegin.set(System.currentTimeMillis());
	}
	
	public static void setTimeoutEnd() {
		HttpDnsArgs.isTimeoutPeriod.set(false);
	}
	
	public static boolean isTimeout() {
		if (isTimeoutPeriod.get() == true) {
			long end = System.currentTimeMillis();
			if (end - timeoutBegin.get() > MAX_TIMEOUT_WAIT_SERVER_TIME) {
				return true;
			}
		}
		return false;
	}
	public final void setApplicationName(Context context) {
		if (context == null) {
			return;
		}

		// Builds the application version from the last segment of the package name and the
		// versionName. For example, package com.example.app with version 1.2 gives app-1.2. An
		// exception leaves both parts empty, which gives -.
		String applicationName = "";
		String applicationVersion = "";

		PackageManager packageManager = null;
		try {
			packageManager = context.getPackageManager();
			if (packageManager == null) {
				applicationName = "";
				applicationVersion = "";
			} else {
				packageManager.getApplicationInfo(
						context.getPackageName(), 0);
				PackageInfo packageInfo = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				if (packageInfo == null) {
					applicationName = "";
					applicationVersion = "";
				} else {
					applicationVersion = packageInfo.versionName;
					if (applicationVersion == null) {
						applicationVersion = "";
					}
					applicationName = context.getPackageName();
					if (applicationName == null) {
						applicationName = "";
					} else {
						String[] name = applicationName.split("\\.");
						if (name != null && name.length > 0) {
							applicationName = name[name.length - 1];
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Only a call made while the value is still empty stores it; setApplicationNameVersion can
		// still overwrite it with any non-empty name.
		if (this.applicationVersion.equals("")) {
			lock.writeLock().lock();
			this.applicationVersion = applicationName + "-"
					+ applicationVersion;
			lock.writeLock().unlock();
		}
	}
	
	public final void setApplicationNameVersion(final String name) {
		if (name != null && !name.equals("")) {
			lock.writeLock().lock();
			this.applicationVersion = name;
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * 当错误的次数不为0,错误时间超过最大的加载时间时会清除错误次数,让手机可以访问
	 * @return true/false
	 */
	public final boolean clearFailCount() {
		// Example: with the first failure at time T, any call after T + 1800000 ms while failCount
		// is above 0 resets it and returns true; otherwise the call returns false and changes
		// nothing.
		if ((this.failCount > 0)
				&& (this.firstIncFailCountTime + clearFailCountTime < HttpDnsTools
						.currentTimeMillis())) {
			HttpDnsLog.Loge("httpdns", "[clearFailCount] - true.");
			setFailCountZero();
			return true;
		}
		return false;
	}

	public final int getRand() {
		return rand;
	}
	
}

/*
 * Exposes a process-wide HttpDns singleton that coordinates the settings, the host cache table,
 * the network manager, storage and a task pool. setHost and setHosts add hosts to the cache
 * table's query list and, when something new was queued, call httpDnsRequest, which puts a task on
 * the pool. Lookups read the cache table; an expired entry makes them queue one timeout request.
 * setHttpDnsContext must succeed before any request is sent, because httpDnsRequest drops every
 * request while context is null. Most entry points return early when settings report HTTP DNS as
 * disabled.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.selrenix.CodecHolder;
import net.selrenix.HttpDnsArgs;

public class HttpDns 
{
	/**
	 * Stays null until setHttpDnsContext finishes its setup; httpDnsRequest checks this field.
	 */
	public Context context = null;

	/**
	 * Only the write lock is used, and it is taken with tryLock, so a second concurrent
	 * setHttpDnsContext call returns at once instead of waiting.
	 */
	public final ReadWriteLock contextLock = new ReentrantReadWriteLock();
	public HttpDnsArgs settings = null;
	public HttpDnsCacheTable cacheTable = null;
	public ManagerListener managerListener = null;
	public NetworkManager networkManager = null;
	public TaskThreadPool taskThreadPool = null;
	public HttpDnsStorage storage = null;
	
	/**
	 * The instance is built when the holder class is first initialized, which happens on the first
	 * getInstance call; JVM class initialization makes sure it is built only once.
	 */
	public static class HttpDnsHolder
	{
		public static HttpDns instance = new HttpDns();
	}
	
	public static HttpDns getInstance()
	{
		return HttpDnsHolder.instance;
	}
	
	/**
	 * 设置网络请求超时时间
	 * 
	 * @param time_ms
	 */
	public void setDnsRequestTimeout(int time_ms)
	{
		settings.setReadTimeout(time_ms);
	}
	
	/**
	 * httpdns域名列表 域名用逗号分隔
	 * 
	 * @param hosts
	 */
	public void setHosts(String hosts)
	{
		if (!settings.isEnabled())
			return;

		if (hosts == null || cacheTable.isNull()) 
		{
			return;
		}

		// The input is split on commas without trimming, so "a.com,b.com" gives [a.com, b.com],
		// but "a.com, b.com" passes " b.com" on unchanged.
		String temp[] = hosts.split(",");
		ArrayList<String> list = new ArrayList<String>();
		if (temp != null) {
			for (int i = 0; i < temp.length; i++) {
				list.add(temp[i]);
			}
		}

		setHosts(list);
	}
	
	/**
	 * httpdns域名列表
	 * 
	 * @param host
	 */
	public void setHosts(ArrayList<String> host)
	{
		if (!settings.isEnabled())
			return;

		if (host == null || host.size() == 0 ) 
		{
			return;
		}
		// addHosts returns how many hosts were newly queued, so duplicates, IPs or a full table
		// send no request.
		int addHosts = cacheTable.addHosts(host);
		if (addHosts > 0) 
		{
			HttpDnsLog.Logd("httpdns", "httpdns1 it has host to check " + addHosts);
			httpDnsRequest(ThreadType.HTTPDNSREQUEST_INIT);
		}

	}
	
	/**
	 * 一次只设置一个域名
	 * @param host
	 */
	public void setHost(String host)
	{
		if (!settings.isEnabled())
			return;

		// 过滤ip类型
		if (HttpDnsTools.IsLogicIP(host))
			return;

		// Short-circuit: clearFailCountIfExpired is called only when addHost returned false, and
		// its true result can still send a request for a host that was already known.
		if (cacheTable.addHost(host) || settings.clearFailCountIfExpired()) 
		{
			HttpDnsLog.Logd("httpdns", "add host to nocachedomain!"+host);
			httpDnsRequest(ThreadType.HTTPDNSREQUEST_NEWADD);
		}
	}
	
	/**
	 * 本地文件缓存开关，true 使用 false 不使用
	 * @param enable
	 */
	public void enableLocalFileCache(boolean enable)
	{
		HttpDnsArgs.getInstance().ready.set(enable);
	}
	
	/**
	 * 负面反馈 某个host访问失败
	 * @param host 失败的host
	 */
	public void SetErrorByHost(String host) 
	{
		// 过滤ip类型
		if (HttpDnsTools.IsLogicIP(host))
			return;

		// Drops every origin for the host and puts it back on the query list; no request is sent
		// from here.
		cacheTable.removeHostFromOrigin(host);
	}

	/**
	 * 负面反馈 某个host的ip访问失败
	 * 
	 * @param host 失败的host
	 * @param ip 失败的ip
	 */
	public void SetErrorByHost(String host, String ip) 
	{
		if (HttpDnsTools.IsLogicIP(host))
		{
			return;
		}
		// The cache table removes only the first origin, and only if its IP matches; the host is
		// queued again only after its list becomes empty.
		cacheTable.removeHostFromOrigin(host, ip);
		HttpDnsLog.Logd("httpdns", "SetErrorByHost"+host);
	}
	
	/**
	 * 该域名是否支持SPDY方式通道 true 支持 false不支持
	 * 
	 * @param host
	 * @return
	 */
	public boolean isSupportSpdy(String host) 
	{
		if (!settings.isEnabled())
			return false;

		// The cache table's SPDY set holds IPs, so this returns true only when the argument is an
		// IP in that set; any hostname gives false.
		if (HttpDnsTools.IsLogicIP(host))
			return cacheTable.canWithSPDY(host);
		else
			return false;
	}
	
	/**
	 * ipLookUp 
	 * @param host
	 * @return
	 */
	@Deprecated
	public ArrayList<HttpDnsOrigin> getOriginsByHttpDns(String host)
	{
		if (!settings.isEnabled() || settings.isWaitingTimeout()) 
		{
			return null;
		}

		ArrayList<HttpDnsOrigin> origins;
		long curTime;

		if (HttpDnsTools.IsLogicIP(host))
			return null;
		
		// Returns a shallow copy of the cached list. A miss queues the host and returns null.
		origins = cacheTable.getHttpDnsOrigins(host);
		if (null != origins && !origins.isEmpty()) 
		{
			curTime = HttpDnsTools.currentTimeMillis();
			HttpDnsOrigin ori = origins.get(0);
			if (ori != null && ori.getOriginIP() != null) 
			{
				HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + ori.toString());
			} 
			else
			{
				HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " ip null");
			}

			// getOriginTTL is an absolute expiry time in milliseconds. With a TTL of 5000, a time
			// of 5000 already counts as expired, and unlike getOriginByHttpDns this method returns
			// null.
			if( curTime >= ori.getOriginTTL())
			{
				HttpDnsArgs settings = HttpDnsArgs.getInstance();
				// While the data-collect flag stays set, repeated stale lookups do not queue more
				// timeout requests.
				if (!settings.isDataCollectEnabled()) 
				{
					// 打开控制开关，并触发timeout
					settings.setDataCollectEnabled(true);
					httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
				}
				return null;
			}

		} 
		else 
		{
			HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " origin null");
			setHost(host);
			return origins;
		}
		return origins;
	}
	
	/**
	 * 从http获取ip
	 * @param host
	 * @return ip
	 */
	public String getIpByHttpDns(String host)
	{
		String ip = null;
		HttpDnsOrigin origin = getOriginByHttpDns(host);
		if (origin == null) {
			HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + " ip  null");
			return ip;
			
		}
		if (origin != null && origin.getOriginIP() != null) {
			HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + origin.toString());
		} else{
			HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + " ip  null");
		}
		ip = origin.getOriginIP();
		return ip;
	}
	
	public void setHttpDnsContext(Context con) throws Throwable 
	{
		if (con == null) 
		{
			HttpDnsLog.Loge("httpdns", "setHttpDnsContext context: null");
			return;
		}
		HttpDnsLog.Logd("httpdns", "time begin setContext:" + System.currentTimeMillis() + "setHttpDnsContext:" + con);
		if (contextLock.writeLock().tryLock() == false) 
		{
			return;
		}
		try 
		{
			// Only the first successful call runs setup. context is assigned last, so
			// httpDnsRequest sees it only after every step has finished. If a step throws, context
			// stays null, the lock is released, and a later call can retry.
			if (context != null) 
			{
				// 不再进行后续流程
				return;
			}
			settings.initAppVersion(con);
			storage.setContext(con);
			CodecHolder codecHolder = CodecHolder.getInstance();
			if (codecHolder != null) 
			{
				codecHolder.init(con);
			}
			HttpDnsTools.storageHandler(ThreadType.HTTPDNSFILE_READ);
			networkManager.setNetworkContext(con);

			context = con;
		} 
		finally 
		{
			contextLock.writeLock().unlock();
			HttpDnsLog.Logd("httpdns", "time end setContext :带有打印时间不准" + System.currentTimeMillis());
		}
	}
	
	/**
	 * 设置应用版本号
	 * @param version
	 */
	public void setApplicationNameVersion(String version)
	{
		settings.setAppVersion(version);
	}
	
	/**
	 * 设置监听
	 */
	public synchronized void setManagerListener()
	{
	}
	
	public synchronized void addListener(HttpDnsEventListener listener)
	{
		// If managerListener is null the listener is silently dropped; the constructor fills it
		// from ManagerListener.getInstance().
		if (managerListener != null) 
		{
			managerListener.addHttpDnsEventListener(listener);
		}
	}
	
	public void close()
	{
		networkManager.close();
	}
	
	/**
	 * 是否开启日志
	 * @param enable
	 */
	public synchronized void enableHttpdnsLog(boolean enable)
	{
		HttpDnsLog.enableLog(enable);
	}
	
	public synchronized void enableSpdyTestMode(boolean enable)
	{
		settings.setTestMode(enable);
	}
	
	/**
	 * Logging starts off. addCollectHostIfNeeded runs after every field is assigned.
	 */
	private HttpDns()
	{
		HttpDnsLog.enableLog(false);
		settings = HttpDnsArgs.getInstance();
		cacheTable = HttpDnsCacheTable.getInstance();
		
		managerListener = ManagerListener.getInstance();
		networkManager = NetworkManager.getInstance();
		taskThreadPool = new TaskThreadPool();
		storage = HttpDnsStorage.getInstance();
		settings.addCollectHostIfNeeded();
	}
	
	/**
	 * true 终止httpdns，false 重新开启
	 * @param stop
	 */
	public void setStopHttpDns(boolean stop)
	{
		// The cache contents are kept; most lookup and request methods just return null, false or
		// nothing while disabled. SetErrorByHost does not check this flag.
		if (stop) 
		{
			settings.setEnabled(false);
			HttpDnsLog.Logd("httpdns", "[setStopHttpDns] - stop httpdns");
		} 
		else 
		{
			settings.setEnabled(true);
			HttpDnsLog.Logd("httpdns", "[setStopHttpDns] - open httpdns");
		}
	}
	
	/**
	 * 设置要维护的Origin表
	 * @param host
	 * @param ori
	 */
	public void setTestOrigin(String host, HttpDnsOrigin ori) 
	{
		if(host == null || ori == null || ori.getOriginIP() == null)
		{
			return;
		}
		else if( !ori.getOriginIP().contains("10.125.50."))
		{
			return;
		}

		cacheTable.addTestOrigin(host, ori);
	}
	
	public ManagerListener getManagerListener()
	{
		return managerListener;
	}
	
	/**
	 * 根据host，获取httpdnsorigin
	 * @return
	 */

	public HttpDnsOrigin getOriginByHttpDns(String host) 
	{
		// A test origin wins over the cache without any TTL check. A stale cached origin is still
		// returned while a timeout refresh is queued. A miss queues the host and returns null.
		if (!settings.isEnabled() || settings.isWaitingTimeout()) 
		{
			HttpDnsLog.Loge("httpdns", "return null 超过超时窗口或者服务端禁用！");
			return null;
		}

		HttpDnsOrigin origin;
		long curTime;

		// 不使用的情况
		if (HttpDnsTools.IsLogicIP(host)) 
		{
			return null;
		}

		if (cacheTable.getTestOrigin(host) != null) 
		{
			origin = cacheTable.getTestOrigin(host);
			return origin;
		}
		
		origin = cacheTable.getHttpDnsOrigin(host);
		
		if (null == origin) 
		{
			HttpDnsLog.Loge("httpdns", "getOriginByHttpDns :host " + host + " origin null");
			setHost(host);
			return origin;
		}
		else
		{
			curTime = HttpDnsTools.currentTimeMillis();
			if(curTime >= origin.getOriginTTL())
			{
				HttpDnsArgs settings = HttpDnsArgs.getInstance();
				if (!settings.isDataCollectEnabled()) 
				{
					HttpDnsLog.Logd("httpdns", "[getOriginByHttpDns] time out Trigger");
					// 打开控制开关，并触发timeout
					settings.setDataCollectEnabled(true);
					httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
				}

			}
		}

		if(origin.getOriginIP() != null)
		{
			HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + origin.toString());
		}
		else
		{
			HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " ip null");
		}
		return origin;
	}
	
	public void httpDnsRequest(ThreadType type) 
	{
		// Requests made while disabled or before the context is set are dropped and are not
		// retried later.
		if (!settings.isEnabled()) 
		{
			return;
		}

		if (context != null) 
		{
			HttpDnsLog.Logd("httpdns", "context not null request type:" + type);
			if (ThreadType.HTTPDNSREQUEST_TIMEOUT == type) 
			{
				// The waiting state is marked before the task is queued, so it is already set when
				// the pool can run the task.
				settings.markWaitingServer();
			}
			taskThreadPool.addTaskToPool(type, null);
		}
		else 
		{
			HttpDnsLog.Loge("httpdns", "context null return,request type:" + type);
		}
	}
}

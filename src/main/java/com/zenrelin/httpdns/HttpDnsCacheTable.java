/*
 * Holds the HTTP DNS state, all guarded by one read-write lock. queryHosts holds hosts waiting to
 * be resolved. cachedHosts holds hosts whose origin lists are stored in originCache. emptyHosts
 * holds hosts whose lookup returned nothing, and ipcache holds IPs marked as SPDY-capable. A host
 * moves from query to cached when a type-0 result is stored, back to query when its origins are
 * removed, and from query to empty when the lookup comes back empty. emptyHosts is cleared on a
 * timer when single hosts are added. cachedHosts and queryHosts together are capped below 50
 * entries for new additions. Optional test origins sit in a separate map that lookups check first.
 */
package com.zenrelin.httpdns;

import com.zenrelin.httpdns.util.HostShareIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.selrenix.HttpDnsArgs;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsCacheTable 
{
	/**
	 * Readers take the read lock and mutators take the write lock. Helpers such as
	 * isRightMaxUrlNum and clearEmptyTable take no lock and rely on their callers.
	 */
	public final ReadWriteLock lock = new ReentrantReadWriteLock();
	public Map<String, ArrayList<HttpDnsOrigin>> testOrigins = null; //临时记录测试Origin表
	public ArrayList<String> cachedHosts; // 保存能解析出ip的host
	public ArrayList<String> queryHosts;// 即nocache，保存不能解析出ip的host
	public Set<String> emptyHosts;// 保存查询无返回结果的host
	public Map<String, ArrayList<HttpDnsOrigin>> originCache;
	public Set<String> ipcache; // 支持SPDY的ip
	/**
	 * Time in milliseconds of the last emptyHosts clear; it starts at construction.
	 */
	public long lastClearTime;
	
	public static class CacheTableHolder
	{
		public static HttpDnsCacheTable instance = new HttpDnsCacheTable();
	}
	
	public static HttpDnsCacheTable getInstance()
	{
		return CacheTableHolder.instance;
	}
	
	private HttpDnsCacheTable() 
	{
		cachedHosts = new ArrayList<String>();
		queryHosts = new ArrayList<String>();
		emptyHosts = new HashSet<String>();
		originCache = new HashMap<String, ArrayList<HttpDnsOrigin>>();
		ipcache = new HashSet<String>();
		lastClearTime = System.currentTimeMillis();
	}
	
	public boolean isNull() 
	{
		lock.readLock().lock();
		// The constructor sets all four fields, so this is true only if a public field is later
		// set to null.
		boolean rst = (cachedHosts == null || queryHosts == null || emptyHosts == null || originCache == null);
		lock.readLock().unlock();
		return rst;
	}
	
	public int queryHostNumber() 
	{
		int rst;
		lock.readLock().lock();
		rst = queryHosts.size();
		lock.readLock().unlock();
		return rst;
	}
	
	// nocache和cachedtable，最多维护50个host
	public boolean isRightMaxUrlNum() 
	{
		// Example: 30 cached plus 19 queued gives 49, so one more host is allowed; at 50 every
		// addition is refused.
		int removeMaxHostSize = cachedHosts.size() + queryHosts.size();
		if (removeMaxHostSize < 50) 
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}
	
	/** Add a http dns host into nocachedtable table. */
	public boolean addHost(String host) 
	{
		boolean changed = false;
		if (host == null || isNull() || host.equals("")) return changed;

		lock.writeLock().lock();
		// Runs under the write lock, so a host blocked as empty can be re-added in the same call
		// once the interval has passed.
		clearEmptyTable();
		if (isRightMaxUrlNum()) 
		{
			// 如果输入的是IP地址, 不添加
			if (!HttpDnsTools.IsLogicIP(host) && HttpDnsTools.isLogicHost(host)
					&& !emptyHosts.contains(host)
					&& !queryHosts.contains(host) && !cachedHosts.contains(host)) 
			{
				queryHosts.add(host);
				changed = true;
			}
		}
		lock.writeLock().unlock();
		return changed;
	}

	/**
	 * 把一组Host添加到查询列表
	 * @param hosts
	 * @return
	 */
	public int addHosts(ArrayList<String> hosts) 
	{
		int requestIdNum = 0;
		if (hosts == null || hosts.isEmpty())
			return requestIdNum;
		if (isNull())
			return requestIdNum;
		lock.writeLock().lock();
		// The cap is checked again for each host. With 48 hosts already tracked, five new valid
		// hosts give 2 added and a return of 2. This path does not call clearEmptyTable, so
		// emptyHosts entries stay blocking here.
		for (String host : hosts) 
		{
			if (isRightMaxUrlNum()) 
			{
				// 如果输入的是IP地址, 不添加
				if (!HttpDnsTools.IsLogicIP(host) 
						&& HttpDnsTools.isLogicHost(host)
						&& !emptyHosts.contains(host) 
						&& !queryHosts.contains(host) 
						&& !cachedHosts.contains(host)
						&& !host.equals("")) 
				{
					queryHosts.add(host);
					requestIdNum++;
				}
			}
		}
		lock.writeLock().unlock();
		return requestIdNum;
	}
	
	public String getStringAllQueryHost() 
	{
		// Builds a newline-joined string, so [a, b] gives "a\nb". An empty entry after the first
		// is skipped, and an empty result becomes null.
		String strAllQueryHost = "";
		lock.readLock().lock();
		if (!queryHosts.isEmpty()) {
			for (int i = 0; i < queryHosts.size(); i++) {
				if (i > 0) {
					if (queryHosts.get(i).equals("")) {
						continue;
					}
					strAllQueryHost += "\n";
				}
				strAllQueryHost += queryHosts.get(i);
			}
		}
		lock.readLock().unlock();
		strAllQueryHost.trim();
		if (strAllQueryHost.equals("")) {

			strAllQueryHost = null;
		}
		return strAllQueryHost;
	}
	
	public ArrayList<String> getStringAllQueryHostList() 
	{
		// Returns a new list without empty entries, or null when none are left.
		ArrayList<String> strHost = new ArrayList<String>();
		lock.readLock().lock();
		if (!queryHosts.isEmpty()) 
		{
			for (int i = 0; i < queryHosts.size(); i++) 
			{
				if (queryHosts.get(i).equals(""))
					continue;
				strHost.add(queryHosts.get(i));
			}
		}
		lock.readLock().unlock();
		if (strHost.isEmpty())
			return null;
		return strHost;
	}
	
	public String getStringAllCacheHost() 
	{
		String strAllCacheHost = "";
		lock.readLock().lock();
		if (!cachedHosts.isEmpty()) {
			for (int i = 0; i < cachedHosts.size(); i++) {
				// The separator is added only once the text is non-empty, so [, b] gives "b" with
				// no leading newline.
				if (i > 0 && !strAllCacheHost.equals("")) {
					if (cachedHosts.get(i).equals("")) {
						continue;
					}
					strAllCacheHost += "\n";
				}
				strAllCacheHost += cachedHosts.get(i);
			}
		}
		lock.readLock().unlock();
		strAllCacheHost.trim();
		if (strAllCacheHost.equals("")) {

			strAllCacheHost = null;
		}
		return strAllCacheHost;
	}
	
	public ArrayList<String> getStringAllCacheHostList() 
	{
		ArrayList<String> strHost = new ArrayList<String>();
		lock.readLock().lock();
		if (!cachedHosts.isEmpty()) 
		{
			for (int i = 0; i < cachedHosts.size(); i++) 
			{
				if (cachedHosts.get(i).equals(""))
					continue;
				strHost.add(cachedHosts.get(i));
			}
		}
		lock.readLock().unlock();
		if (strHost.isEmpty())
			return null;
		return strHost;
	}
	
	public boolean removeHostFromCache(String host)
	{
		boolean rst = false;
		lock.writeLock().lock();
		// Acts only when originCache has the host: it is moved from cached back to queued and its
		// origins are dropped.
		if (originCache.containsKey(host))
		{
			if(cachedHosts.contains(host))
			{
				cachedHosts.remove(host);
			}
			if(!queryHosts.contains(host))
			{
				queryHosts.add(host);
			}
			originCache.remove(host);
			rst = true;
		}
		lock.writeLock().unlock();
		return rst;
	}

	/**
	 * 删除host的Origin，并把host移回查询列表
	 * @param host
	 * @return
	 */
	public boolean removeHostFromOrigin(String host) 
	{
		boolean rst = false;
		lock.writeLock().lock();

		if (originCache.containsKey(host)) 
		{
			originCache.remove(host);
			cachedHosts.remove(host);
			if (!queryHosts.contains(host)) 
			{
				queryHosts.add(host);
			}
			HttpDnsLog.Logd("httpdns", "removeHostFromOrigin"+host);
			rst = true;
		}
		lock.writeLock().unlock();
		return rst;
	}
	
	/**
	 * 将origin中的一个字段Origin删除，然后将域名从cachedHost中删除，添加到queryhost里面
	 * @param host
	 * @return
	 */
	public boolean removeHostFromOrigin(String host, String origin) 
	{
		// Only the first origin can be removed. With [ipA, ipB] and origin ipA, the list becomes
		// [ipB] and the host stays cached. The result is true whenever the host is in originCache,
		// even if nothing matched.
		boolean rst = false;
		lock.writeLock().lock();

		if (originCache.containsKey(host)) 
		{
			ArrayList<HttpDnsOrigin> tableOrigin = originCache.get(host); // HttpDnsOrigin
			if (tableOrigin != null && tableOrigin.size() > 0)
			{
				if (tableOrigin.get(0).getOriginIP().equals(origin))
				{
					tableOrigin.remove(0);
					if (tableOrigin.size() == 0) 
					{
						originCache.remove(host);
						HttpDnsLog.Logd("httpdns", "removeHostFromOrigin"+host);
						cachedHosts.remove(host);
						if (!queryHosts.contains(host)) 
						{
							queryHosts.add(host);
						}
					}
				}
			}
			rst = true;
		}
		lock.writeLock().unlock();
		return rst;
	}
	
	/**
	 * 从查询列表中将域名删除，添加到空列表中
	 * @param host
	 */
	public void removeHostFromQueryToEmpty(String host) 
	{
		// Once the host is in emptyHosts, addHost and addHosts refuse it until clearEmptyTable
		// empties the set.
		lock.writeLock().lock();
		if (!emptyHosts.contains(host)) 
		{
			emptyHosts.add(host);
			HttpDnsLog.Logd("httpdns", "removeHostFromQuery, to empty:" + host);
		}
		queryHosts.remove(host);
		lock.writeLock().unlock();
	}
	
	/**
	 * An empty list removes the host's origins and takes it off cachedHosts, but does not queue
	 * it. Type 0 replaces the entry and takes the host off the query list. Type 1 stores only when
	 * the host is absent. Other types store nothing. A null list throws inside the try; the error
	 * is logged and the lock is still released.
	 */
	public void addOriginListToCache(String host, ArrayList<HttpDnsOrigin> origins, int type) 
	{
		lock.writeLock().lock();
		try 
		{
			if (originCache == null) 
			{
				return;
			}
			if (origins.isEmpty()) 
			{
				// 置空
				if (originCache.containsKey(host)) 
				{
					originCache.remove(host);
					HttpDnsLog.Logd("httpdns", "remove host: " + host);
					cachedHosts.remove(host);
				}
				return;
			}
			// type 0 覆盖已有记录，type 1 只添加新的host，其他type不处理
			if( type != 0 )
			{
				if( type != 1 || originCache.containsKey(host))
				{
					return;
				}
			}
			HttpDnsArgs settings = HttpDnsArgs.getInstance();
			if (host == null || host.trim().equals("")) 
			{
				return;
			}
			// Called before put, so it can still see the previous list, which is null for a new
			// host, alongside the new list and the random value.
			HostShareIp.putOldIpAtFirst(origins, originCache.get(host), settings.getRandomValue());
			
			originCache.put(host, origins);
			HttpDnsOrigin ori = origins.get(0);
			if (ori != null) 
			{
				HttpDnsLog.Logd("httpdns", "add host: " + host+ " origin " + ori.toString());
				
				// Only the first origin's IP is recorded, and no method here removes IPs from
				// ipcache.
				if (ori.canWithSPDY()) 
				{
					ipcache.add(ori.getOriginIP());
				}
				// 解析成功后，从查询列表中删除
				if (type == 0) 
				{
					queryHosts.remove(host);
				}
				// After a type-1 store a host that is still queued is not added to cachedHosts;
				// only a later type-0 store moves it.
				if (!cachedHosts.contains(host) && !queryHosts.contains(host))
				{
					cachedHosts.add(host);
				}
			}
		} 
		catch (Exception e)
		{
			HttpDnsLog.Logd("httpdns", "look up origin failed"+ e.getMessage());
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Builds a JSON array of cached hosts with their first origin, at most 25 hosts; null if empty.
	 */
	public JSONArray getAllCacheFromTable()
	{
		// Each element has the shape {host, port, optional sport and eport, ips:[{ip, optional
		// spdy:1}]}. Host order follows the HashMap. The counter also counts hosts that add
		// nothing, so fewer than 25 elements can come out. The value is returned from finally, so
		// a JSON error yields whatever was built so far, or null.
		JSONArray jsonRoot = new JSONArray();
		JSONObject origin;
		JSONArray ipItem;
		JSONObject ip;
		int maxNumber = 25;
		lock.readLock().lock();
		try 
		{
			int i = 0;
			for (String host : originCache.keySet())
			{
				if (cachedHosts.contains(host))
				{
					ArrayList<HttpDnsOrigin> origins = originCache.get(host);
					origin = new JSONObject();
					ipItem = new JSONArray();
					if (origins.size() > 0) 
					{
						HttpDnsOrigin one = origins.get(0);
						if (one != null) 
						{
							ip = new JSONObject();
							ip.put("ip", one.getOriginIP());
							if (one.canWithSPDY()) 
							{
								ip.put("spdy", 1);
							}
							ipItem.put(ip);
							origin.put("port", one.getOriginPort());
							if (one.getOriginsecurityPort() > 0) 
							{
								origin.put("sport",one.getOriginsecurityPort());
							}
							if (one.getSpdyExtPort() > 0) 
							{
								origin.put("eport", one.getSpdyExtPort());
							}
							origin.put("host", host);
							origin.put("ips", ipItem);
							jsonRoot.put(origin);
						}
					}
					i++;
					if (i >= maxNumber)
					{
						break;
					}
				}
			}
		} 
		catch (Exception e) 
		{
			HttpDnsLog.Loge("httpdns", "create Json failed: "
					+ e.getMessage());
		} 
		finally 
		{
			lock.readLock().unlock();
			if (jsonRoot.length() > 0) 
			{
				return jsonRoot;
			} 
			else 
			{
				return null;
			}
		}
	}
	
	public HttpDnsOrigin getHttpDnsOrigin(String host) 
	{
		HttpDnsOrigin origin = null;
		ArrayList<HttpDnsOrigin> origins = null;

		lock.readLock().lock();

		if (originCache != null) 
		{
			origins = originCache.get(host);
			if (origins != null) 
			{
				// The methods here never leave an empty list stored: an empty result is removed
				// instead, and removing the last origin removes the host. The returned object is
				// shared with the cache.
				origin = origins.get(0);
			}
		}
		lock.readLock().unlock();
		return origin;
	}

	/**
	 * 从HttpDnsCache获取Origin
	 * @param host
	 * @return
	 */
	public ArrayList<HttpDnsOrigin> getHttpDnsOrigins(String host)
	{
		ArrayList<HttpDnsOrigin> origins = null;

		lock.readLock().lock();


		if (originCache != null) 
		{
			origins = originCache.get(host);
			if (origins != null && !origins.isEmpty()) 
			{
				// ArrayList.clone is shallow, so callers can change the list safely but still
				// share the HttpDnsOrigin objects.
				origins = (ArrayList<HttpDnsOrigin>) origins.clone();
			}
			else 
			{
				origins = null;
			}
		}

		lock.readLock().unlock();
		return origins;
	}
	public boolean canWithSPDY(String ip) 
	{
		boolean tmp;
		lock.readLock().lock();
		// Keyed by IP, not by host.
		tmp = ipcache.contains(ip);
		lock.readLock().unlock();
		return tmp;
	}
	
	/**
	 * 每隔clearEmptyTableTime清空无结果的host列表
	 */
	public void clearEmptyTable() 
	{
		// Clears only when the set is non-empty, and the timer restarts only on a clear. For
		// example, with lastClearTime 1000 and an interval of 600000, the first clear comes after
		// time 601000.
		if( emptyHosts.size() > 0 )
		{
			if( System.currentTimeMillis() > lastClearTime + HttpDnsArgs.clearEmptyTableTime )
			{
				HttpDnsLog.Logd("httpdns", "clear empty table");
				emptyHosts.clear();
				lastClearTime = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * 添加要维护的Origin列表
	 * @param host
	 * @param ori
	 */
	public void addTestOrigin(String host, HttpDnsOrigin ori) 
	{
		if(host == null || ori == null ) 
		{
			return;
		}
		
		lock.writeLock().lock();
		try
		{
			// The map is created lazily under the write lock. Each call replaces the host's
			// earlier test list with a single-element list.
			if(testOrigins == null)
			{
				testOrigins = new HashMap<String ,ArrayList<HttpDnsOrigin>>();
			}
			if(testOrigins != null)
			{
				ArrayList<HttpDnsOrigin> origins = new ArrayList<HttpDnsOrigin>();
				origins.add(ori);
				testOrigins.put(host, origins);
				HttpDnsLog.Logd("httpdns", "[addTestOrigin] - add test "+ori.toString());
			}
		} 
		catch (Exception e)
		{
			HttpDnsLog.Logd("httpdns", "[addTestOrigin] - add test failed "+e.getMessage());
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * 对要维护的Host进行实时更新，不需要发送httpdns请求
	 * @param host
	 * @return
	 */
	public HttpDnsOrigin getTestOrigin(String host)
	{
		// Empty or missing map means no test origins, so this returns null before taking the lock.
		if(testOrigins == null || testOrigins.size() == 0)
		{
			return null;
		}
		
		lock.readLock().lock();
		ArrayList<HttpDnsOrigin> origins = null;
		HttpDnsOrigin ori = null;
		if(testOrigins != null)
		{
			origins = testOrigins.get(host);
			if(origins != null)
			{
				ori = origins.get(0);
			}
		}
		lock.readLock().unlock();
		return ori;
	}
}

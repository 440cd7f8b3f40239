/*
 * Reads a batch of stored logs and sorts them into drop, delay and upload groups for one upload
 * package. getCacheLog_sqlite fetches logs from UTLogStoreMgr and splits each into fields with
 * UTMCLogAssemble. It asks UTMCEventStreamGroupBiz which streams the log belongs to, then fills a
 * GetCacheLogResult with keys, items and UTLog objects. Delay keys are appended to mDelayKeyCache
 * under its own lock. onEventStreamGroupStrategyArrived empties that cache when a new stream group
 * strategy arrives.
 */
package com.ut.mini.core.logcache;

import com.taobao.verify.Verifier;
import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.core.esg.UTMCEventStreamGroupBiz;
import com.ut.mini.core.esg.UTMCEventStreamGroupStrategyArrivedListener;
import com.ut.mini.core.loghelper.UTMCLogAssemble;
import com.ut.mini.log.UTMCLogger;
import com.ut.store.UTLog;
import com.ut.store.UTLogStoreMgr;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UTMCGetCacheLogHelper implements UTMCEventStreamGroupStrategyArrivedListener{
	private static final int S_MAX_DELAY_ITEM_SPPED_UP_CACHE_CAPACITY = 10000;
	/**
	 * Limit on the summed content length: 100 * 1024 = 102400 characters, measured with
	 * String.length().
	 */
	private static final int MAX_PER_UPLOAD_PACKAGE_SIZE = 100 * 1024;

	/**
	 * A drop log is recorded in the drop key list and in mLogs. A delay log is recorded only in
	 * the delay key list. An upload log is recorded in the log key list, the item list and mLogs.
	 */
	public static class GetCacheLogResult{
		public static class CacheLogItem{
			private String mCacheKey;
			private String mLogContent;
			private List<String> mBelongStreams;

			public CacheLogItem(){
				if (Boolean.FALSE) {
					String.valueOf(Verifier.class);
				}
			}

			public String getCacheKey() {
				return mCacheKey;
			}

			public void setCacheKey(String mCacheKey) {
				this.mCacheKey = mCacheKey;
			}

			public String getLogContent() {
				return mLogContent;
			}

			public void setLogContent(String mLogContent) {
				this.mLogContent = mLogContent;
			}

			public List<String> getBelongStreams() {
				return mBelongStreams;
			}

			public void setBelongStreams(List<String> mBelongStreams) {
				this.mBelongStreams = mBelongStreams;
			}
		}

		private List<CacheLogItem> mCacheLogItemList;
		private List<String> mDropKeyList;
		private List<String> mDelayKeyList;
		private List<String> mLogKeyList;
		/**
		 * Set when any selected upload log has event ID "2001".
		 */
		private boolean    mIsHas2001Event;
		private int mUploadPackageSize;
		private float mPackageAvgSize;

		private List<UTLog> mLogs;

		public GetCacheLogResult(){
			if (Boolean.FALSE) {
				String.valueOf(Verifier.class);
			}
			mCacheLogItemList = new LinkedList<CacheLogItem>();
			mDropKeyList = new LinkedList<String>();
			mDelayKeyList = new LinkedList<String>();
			mLogKeyList = new LinkedList<String>();
			mIsHas2001Event = false;
			mUploadPackageSize = 0;
			mPackageAvgSize = 0;

			mLogs = new ArrayList<UTLog>();
		}

		public void setUploadPackageSize(int uploadPackageSize){
			mUploadPackageSize = uploadPackageSize;
		}

		public int getUploadPackageSize(){
			return mUploadPackageSize;
		}

		public void setPackageAvgSize(float avgSize){
			mPackageAvgSize = avgSize;
		}

		public float getPackageAvgSize(){
			return mPackageAvgSize;
		}

		public List<UTLog> getUTLogs(){
			return mLogs;
		}

		public void setIsHas2001Event(){
			mIsHas2001Event = true;
		}


		public boolean isHas2001Event(){
			return mIsHas2001Event;
		}

		public int getCacheLogCount(){
			return mCacheLogItemList.size();
		}

		public void addLogKey(String logkkey){
			if (logkkey != null){
				mLogKeyList.add(logkkey);
			}
		}

		public List<String> getLogKeyList(){
			return mLogKeyList;
		}

		public void addCacheLogItem(CacheLogItem cacheLogItem){
			if(cacheLogItem != null){
				mCacheLogItemList.add(cacheLogItem);
			}
		}

		public List<CacheLogItem> getCacheLogItemList(){
			return mCacheLogItemList;
		}

		public void addDropKey(String key){
			if(key != null){
				mDropKeyList.add(key);
			}
		}

		public void addDelayKey(String key){
			if(key != null){
				mDelayKeyList.add(key);
			}
		}

		public List<String> getDropKeyList(){
			return mDropKeyList;
		}

		public List<String> getDelayKeyList(){
			return mDelayKeyList;
		}

		public void addLog(UTLog log){
			if(log != null){
				mLogs.add(log);
			}
		}
	}

	private List<String> mDelayKeyCache;
	private Object mDelayKeyCacheOptLockObj;
	private UTMCLogCacheHelper mLogCacheHelper;

	public UTMCGetCacheLogHelper(UTMCLogCacheHelper logCacheHelper){
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
		mLogCacheHelper = logCacheHelper;
		mDelayKeyCache = new LinkedList<String>();
		mDelayKeyCacheOptLockObj  = new Object();
	}


	public GetCacheLogResult getCacheLog_sqlite(int maxCacheLogCount, boolean isWifiEnable,boolean is2G3GEnable, List<String> routingSampledEventList){
		List<UTLog> logs = UTLogStoreMgr.getInstance().get(maxCacheLogCount);
		if(logs == null || logs.size() == 0){
			// Returns null, not an empty result, when the store yields no logs.
			return null;
		}

		GetCacheLogResult result = new GetCacheLogResult();

		int cacheLogCount = 0;
		int selectedPackageSize = 0;

		for (UTLog log: logs) {
			// Only upload logs increase cacheLogCount, so drop and delay logs do not use up the
			// count.
			if(cacheLogCount >= maxCacheLogCount){
				break;
			}

			String v = log.getContent();
			if(v != null){
				Map<String, String> kvMap = UTMCLogAssemble.disassemble(v);
				// A log that cannot be split into fields lands in none of the result's lists.
				if (kvMap == null) {
					continue;
				}
				String eventID = kvMap.get(UTLogFieldsScheme.EVENTID.toString());

				List<String> belongStreams = UTMCEventStreamGroupBiz.getInstance().calStreamNames(kvMap);
				// Drop is checked before delay, so a log in both streams counts as dropped.
				if(belongStreams.contains("drop")){
					result.addDropKey(log.key);
					result.addLog(log);
				}else if(belongStreams.contains("delay")){
					result.addDelayKey(log.key);
				}else{
					// A null or empty routing list means no filter. Otherwise an event whose ID is
					// not listed is skipped and recorded nowhere.
					if(routingSampledEventList != null && routingSampledEventList.size() > 0){
						if(!routingSampledEventList.contains(eventID)){
							continue;
						}
					}

					int v_len = v.length();
					// The first log that would overflow ends the whole scan. With 100000
					// characters selected, a 3000-character log gives 103000 > 102400, so the loop
					// breaks. Later logs, including smaller ones and any delay keys, are not
					// examined.
					if(v_len + selectedPackageSize > MAX_PER_UPLOAD_PACKAGE_SIZE){
						UTMCLogger.i(2,"getCacheLog","The size will exceed.");
						break;
					}
					selectedPackageSize += v_len;

					result.addLogKey(log.key);

					if ("2001".equals(eventID)) {
						result.setIsHas2001Event();
					}
					GetCacheLogResult.CacheLogItem citem = new GetCacheLogResult.CacheLogItem();
					citem.setBelongStreams(belongStreams);
					citem.setCacheKey(log.key);
					citem.setLogContent(v);

					result.addCacheLogItem(citem);

					result.addLog(log);
					cacheLogCount++;
				}
			}
		}

		synchronized (mDelayKeyCacheOptLockObj) {
			if(result.getDelayKeyList() != null){
				// The cache is cleared only once it is already above 10000. The clear happens
				// before adding, so it can grow past 10000 by one batch.
				if(mDelayKeyCache.size() > S_MAX_DELAY_ITEM_SPPED_UP_CACHE_CAPACITY){
					if (UTMCLogger.isDev()){
						UTMCLogger.i(2, "delay log", "clear[size overflow:"+S_MAX_DELAY_ITEM_SPPED_UP_CACHE_CAPACITY+"]");
					}
					mDelayKeyCache.clear();
				}

				mDelayKeyCache.addAll(result.getDelayKeyList());

				if (UTMCLogger.isDev()){
					UTMCLogger.i(2, "delay log", "add:" + result.getDelayKeyList().toString());
				}
			}
		}
		return result;
	}

	/* (非 Javadoc)
	 * @see com.ut.mini.core.esg.UTMCEventStreamGroupStrategyArrivedListener#onEventStreamGroupStrategyArrived()
	 */
	@Override
	public void onEventStreamGroupStrategyArrived() {
		// Empties the delay key cache under the same lock that getCacheLog_sqlite uses.
		synchronized (mDelayKeyCacheOptLockObj) {
			mDelayKeyCache.clear();
			if (UTMCLogger.isDev()){
				UTMCLogger.i(2, "delay log", "clear[EventStreamGroupStrategyArrived]");
			}
		}
	}
}

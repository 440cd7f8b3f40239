/*
 * Wraps UTLogStoreMgr for writing and deleting cached logs, and its public methods synchronize on
 * the helper instance. Instances come only from initWithContext, which returns null for a null
 * context. saveToStorage passes a SaveToStorageTask to UTMCScheduleMgr to run there.
 */
package com.ut.mini.core.logcache;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.verify.Verifier;
import com.ut.mini.log.UTMCLogger;
import com.ut.mini.module.UTMCScheduleMgr;
import com.ut.store.UTLog;
import com.ut.store.UTLogStoreMgr;

import java.util.List;

public class UTMCLogCacheHelper{
	private Context mContext;
	
	private UTMCLogCacheHelper(){
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
		mContext = null;
	}

	private synchronized void initialize(Context context){
		mContext = context;
	}

	public static UTMCLogCacheHelper initWithContext(Context context){
		UTMCLogCacheHelper logCacheHelper = null;
		if (context != null){
			logCacheHelper = new UTMCLogCacheHelper();
			logCacheHelper.initialize(context);
		}

		return logCacheHelper;
	}

	public synchronized String cacheLog_sqlite(String eventID,String pageName,String sampledID,String v){
		UTMCLogger.i(1,"cache_log",v);
		String key = null;
		// A null or empty eventID stores nothing and returns "" instead of sampledID.
		if(!TextUtils.isEmpty(eventID) ){
			UTLog utlog = new UTLog(pageName,null,eventID,v,sampledID);
			UTLogStoreMgr.getInstance().add(utlog);
			
			key = sampledID;
		}else{
			UTMCLogger.e(1,"cacheLog_sqlite[event-id]","eventid=0");
			key = "";
		}

		return key;
	}

	// 删除给定的缓存日志
	public synchronized void clearCacheLog_sqlite(List<UTLog> keyList) {
		// Deletion takes UTLog objects, such as the list from GetCacheLogResult.getUTLogs, rather
		// than key strings.
		UTLogStoreMgr.getInstance().delete(keyList);
	}
	
	public synchronized void saveToStorage(){
		SaveToStorageTask saveToStorageTask = new SaveToStorageTask(this);
		UTMCScheduleMgr.getInstance().submit(saveToStorageTask);
	}
}

/*
 * Persists one string under a single key in a private SharedPreferences file, encrypting it with
 * the CodecHolder codec on write and decrypting it on read. A process-wide singleton holds the
 * application Context, which setContext fills once. Until then read returns an empty string and
 * write returns false. Each write that goes ahead bumps a counter and stamps the time, and the two
 * getters expose these.
 */
package com.zenrelin.httpdns;

import android.content.Context;
import android.content.SharedPreferences;

import net.selrenix.CodecHolder;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class HttpDnsStorage {
	
	public static final String defaultFileName = "httpdns";
	public final String dnsResultKey = "result";
	public Context appContext;
	public AtomicInteger writeFileCount = new AtomicInteger(0);
	/**
	 * Starts at construction time, so before any write it holds the singleton's creation time.
	 */
	public AtomicLong lastWriteTime = new AtomicLong(System.currentTimeMillis());
	
	private HttpDnsStorage()
	{
		
	}
	
	
	// Lazily initialised singleton holder
	public static class InstanceHolder
	{
		public static HttpDnsStorage instance = new HttpDnsStorage();
	}
	
	public static HttpDnsStorage getInstance()
	{
		return InstanceHolder.instance;
	}
	
	public long getLastWriteTime()
	{
		return lastWriteTime.get();
	}
	
	public int getWriteFileCount()
	{
		return writeFileCount.get();
	}

	public String read()
	{
		HttpDnsLog.Logd("httpdns", " read result : appContext = " + appContext);
		if (appContext == null)
		{
			return "";
		}
			
		SharedPreferences readPref = appContext.getSharedPreferences(defaultFileName, Context.MODE_PRIVATE);
		
		String result = readPref.getString(dnsResultKey, "");
		
		
		HttpDnsLog.Logd("httpdns", "[read] read from storage length : " + result.length());
		
		return CodecHolder.getInstance().decrypt(result);
	}
	
	public synchronized void setContext(Context appContext) {
		// Only the first non-null Context is kept; null and any later Context are ignored.
		if (this.appContext != null || appContext == null)
		{
			return;
		}
		this.appContext = appContext;
	}


	public boolean write(String result) {
		if (result == null || result.length() < 0 || appContext == null)
		{
			return false;
		}
		
		HttpDnsLog.Logd("httpdns", "[write] result length : " + result.length());
		// These are updated before saving, and apply writes to disk asynchronously, so they record
		// the attempt rather than a confirmed disk write.
		writeFileCount.getAndIncrement();
		lastWriteTime.set(System.currentTimeMillis());
		
		SharedPreferences savePref = appContext.getSharedPreferences(defaultFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = savePref.edit();
		
		result = CodecHolder.getInstance().encrypt(result);
		HttpDnsLog.Logd("httpdns", "[write] ecrypt result : " + result.length());
		
		editor.putString(dnsResultKey, result);
		editor.apply();

		return true;
	}
	
	
	

}

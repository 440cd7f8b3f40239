/*
 * Supplies the crash-report adapter configuration string from the Orange config group
 * "motu_adapter_config", key "config", and keeps it cached in this instance. controllerConfig
 * returns the cached value when it is non-empty; otherwise it queries OrangeConfig, caches a
 * non-empty result and returns it, or returns null. After registOrangeListener is called, each
 * update for that group overwrites the cache with a fresh read.
 */
package com.alibaba.motu.crashreportadapterLoader.orange;

import android.util.Log;

import com.alibaba.motu.crashreportadapter.AdapterController;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

/**
 * 从orange配置分组中读取并缓存AdapterController的配置，并监听其更新
 */

public class AdapterControllerImpl implements AdapterController  {

	
	

	// 观察这个orange配置分组中的controller 内容
	 // 默认
	private  static  String groupName="motu_adapter_config";
	private  static  String configKey="config";
	
	public   AdapterControllerImpl   (){
		
	}
	
	/**
	 * Written by both controllerConfig and ConfigListener; null or empty means the next
	 * controllerConfig call asks OrangeConfig again.
	 */
	private  String cachedConfig = null;
	@Override
	public String controllerConfig() {
		try
		{
		if (cachedConfig != null && cachedConfig.length() > 0) {
			return cachedConfig;
		}
		
		
			OrangeConfig orangeConfig;
			orangeConfig = OrangeConfig.getInstance();
		 
			// Passing null as the default makes a missing key come back as null, which falls into
			// the not-found branch below.
			String value = orangeConfig.getConfig(groupName, configKey, null);
			if (value != null && value.length() > 0) {
				this.cachedConfig = value;
				Log.e("MotuAdapter","get config "+this.cachedConfig);
				return value;
			} else {
				Log.e("MotuAdapter","cannot get the config content groupName "+groupName+" key is "+configKey);
			} 
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Reached on an empty value or any exception; nothing is cached, so a later call retries
		// the lookup.
		return null;
	}

	/**
	 * 注册orange接口
	 */
	public    void registOrangeListener(){
		Log.e("MotuAdapter","regist orange listener start");
		OrangeConfig orange = OrangeConfig.getInstance();
		orange.registerListener(new String[]{groupName},new ConfigListener(this.groupName,this.configKey));
		Log.e("MotuAdapter","regist orange listener end");
	}
	public class ConfigListener implements OrangeConfigListenerV1
	{
		String groupName;
		String configKey;
		public ConfigListener(String groupName,String configKey)
		{
			this.groupName = groupName;
			this.configKey = configKey;
		}
		@Override
		public void onConfigUpdate(String s, boolean earged )
		{
			// Only updates for the watched group refresh the cache; any other group name, or null,
			// is ignored.
			if(s !=null &&  s.equals(this.groupName )   )
			{
				// Overwrites the cache even when the read returns null or empty, which makes the
				// next controllerConfig call query Orange again.
				AdapterControllerImpl.this.cachedConfig = OrangeConfig.getInstance().getConfig(this.groupName, this.configKey,null);
				Log.e("MotuAdapter","get config "+AdapterControllerImpl.this.cachedConfig);
				
			}
		}
		
	}

}

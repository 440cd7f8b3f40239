/*
 * Keeps a process-wide, in-memory cache of switch configurations for one app key and keeps it in
 * step with local storage and the server. Each init reads the app key and environment from
 * SDKConfig, checks the arguments, registers the x-command listener and then, on the shared
 * scheduled executor, loads stored configs and works out which registered groups are missing or
 * stale. Missing groups lead either to a token sync or to a detail request 10 s later. Server
 * results are merged through updateRuntimeConfigs and announced as Android broadcasts. Readers
 * look configs up by the key EntityHelper builds from mAppKey, so lookups only work once init has
 * set mAppKey.
 */
package com.taobao.wswitch.business;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.api.util.StringUtils;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ConfigToken;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.net.request.ConfigDetaiInitRequest;
import com.taobao.wswitch.net.request.ConfigTokenManager;
import com.taobao.wswitch.net.request.ConfigTokenRequest;
import com.taobao.wswitch.util.CCFileUtil;
import com.taobao.wswitch.util.ConfigCenterExecutorFactory;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.ReceiptUtil;
import com.taobao.wswitch.util.UserTrackUtil;
import com.taobao.wswitch.util.VersionUtil;
import com.taobao.wswitch.xcmd.listener.WswitchXcmdExListener;
import com.taobao.wswitch.xcmd.listener.XcmdUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.common.util.TBSdkLog.LogEnable;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.mtop.xcommand.XcmdEventMgr;

/**
 * Used as a singleton from getInstance. Its maps are read and written from caller threads and from
 * executor tasks, which is why they are concurrent collections.
 */
public class ConfigContainer extends Observable{

	private static final String TAG = "wswitch.ConfigContainer";
	
	//全业务所有注册过的ConfigGroupName
	private final CopyOnWriteArrayList<String> mAllBizGroupNames = new CopyOnWriteArrayList<String>();
	//线程安全,已加载过的配置集合
	private final ConcurrentMap<String,Object> mLoadedConfigMap = new ConcurrentHashMap<String, Object>();
	//所有ConfigGroupKey的内存缓存数据
	private final Map<String, ValidConfig> mConfigMap = new ConcurrentHashMap<String, ValidConfig>();
	//xGroupName与接受intent的action内容映射
	private final Map<String,String> mIntentNameMap = new ConcurrentHashMap<String, String>();
	//业务方版本号
	public String mAppVersion = null;
	//当前环境
	public boolean mIsPrd = true;
	//轻覆盖上下文
	public Context mGlobalContext = null;
	//当前环境
	public EnvModeEnum envMode = EnvModeEnum.ONLINE;
	//业务appkey
	private String mAppKey = null;
	//action name
	private String defaultIActionName = null;
	//当前存储的轻覆盖 version
	private String xcmdVersion = null;
	
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a reference to a
	 * half-built instance.
	 */
	private volatile static ConfigContainer mIntance = null;
	
	/**
	 * Stops the x-command listener from being registered again on every init; uninit clears it so
	 * the next init registers it again.
	 */
	private volatile boolean isInitXcmdListener = false;
	
	/**
	 * Extra key for broadcast intents, built lazily in sendBroadcastMsg as the package name plus
	 * ".type".
	 */
	private String broadcastType = null;
	
	private ConfigContainer() {
	}
	
	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each creating one.
	 */
	public static ConfigContainer getInstance(){
		if(mIntance == null){
			synchronized (ConfigContainer.class) {
				if(mIntance == null){
					mIntance = new ConfigContainer();
				}
			}
		}
		return mIntance;
	}
	
	
	/**
	 * Returns false and logs the first problem it finds: an empty app key, a null context, or a
	 * null or empty group array. The app key passed in is mAppKey just after it is read from
	 * SDKConfig, so an empty key means SDKConfig had none.
	 */
	private boolean isParamLegal(String appKey, Context context, String[] groupNames) {
		if(StringUtils.isEmpty(appKey)){
			TBSdkLog.w(TAG, "[isParamLegal]init param appKey is null!");
			return false;
		}
		if(context == null){
			TBSdkLog.w(TAG, "[isParamLegal]init param context is null!");
			return false;
		}
		if(groupNames == null || groupNames.length <= 0){
			TBSdkLog.w(TAG, "[isParamLegal]init param groupNames is null!");
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * @param appKey 业务key
	 * @param groupNames 业务gameName 
	 */
	@Deprecated
	public void init(String appKey, final String deviceId, final String appVersion, final Context context, final boolean isPrd, String[] groupNames){
		// Group names are registered before the private init runs, so the background sync sees
		// them. If anything throws they are removed again, so a later init adds them afresh. An
		// illegal-argument return does not throw, so in that case the names stay registered. The
		// appKey, deviceId, appVersion and isPrd arguments are not what init uses; those values
		// come from SDKConfig and the package info.
		try {
			if(TBSdkLog.isLogEnable(LogEnable.DebugEnable)){
				TBSdkLog.d(TAG, "[init]ConfigContainer init invoke start");
			}
			// addAllAbsent keeps the list free of duplicates when the same group is initialised
			// more than once.
			mAllBizGroupNames.addAllAbsent(Arrays.asList(groupNames));
			init(context, groupNames);
			if(TBSdkLog.isLogEnable(LogEnable.InfoEnable)){
				TBSdkLog.i(TAG, new StringBuilder("[init]init appKey with:")
				.append(mAppKey).append(",groupNames:").append(Arrays.toString(groupNames))
				.append(", ThreadName:").append(Thread.currentThread().getName())
				.toString());	
			}
		} catch (Throwable e) {
			//以后再次init不会被重新加载
			mAllBizGroupNames.removeAll(Arrays.asList(groupNames));
			if(TBSdkLog.isLogEnable(LogEnable.WarnEnable)){
				TBSdkLog.w(TAG, new StringBuilder("[init]init fail!,appKey:")
				.append(mAppKey).append(",groupNames:").append(Arrays.toString(groupNames))
				.append(", ThreadName:").append(Thread.currentThread().getName())
				.toString(), e);	
			}
		}
	}

	
	/**
	 * Lazy lookups use this entry point too, passing the current field values.
	 */
	public void initialize(Context context, String[] groupNames){
		init(mAppKey, null, mAppVersion, context, mIsPrd, groupNames);
	}
	
	/**
	 * The app key has to be read first, because argument checking, the key prefix and every config
	 * key depend on it. The context has to be stored before ReceiptUtil, initAppVersion and the
	 * loader use it.
	 */
	private void init(Context context, String[] groupNames){
		// 初始化appkey和环境参数
		initAppKeyAndIsPrd();
		if(!isParamLegal(mAppKey, context, groupNames)){
			TBSdkLog.w(TAG, "[init]init params is illegal,pls check!");
			return;
		}
		mGlobalContext = context;
		
		// 初始化ReciptUtil
		ReceiptUtil.init(mGlobalContext, mAppKey);
		
		//初始化App版本号信息
		initAppVersion(mGlobalContext);
		
		//注册xcmd消息处理器
		addXcmdListener();
		
		// Only the null check looks at this list. Which groups are synced is decided later from
		// every registered name in mAllBizGroupNames.
		loadLocalAndRequestConfig(mGlobalContext, Arrays.asList(groupNames));
	}
	

	/**
	 * Runs on the default executor. It finds the missed groups, then asks for a new token if
	 * ConfigTokenManager reports the local one missing or expired, or otherwise schedules a detail
	 * request 10 s later. A non-blank flag is marked loaded 60 s afterwards, and that is what lets
	 * later init calls for the same app key trigger another sync.
	 */
	public void sendConfigSyncRequest(final String defaultUpdateFlag){
		Runnable configSyncTask = new Runnable() {
			@Override
			public void run() {
				try{
					Set<String> missedGroupNameSets = getMissedConfigGroupNames();
					if(missedGroupNameSets == null || missedGroupNameSets.isEmpty()){
						if(TBSdkLog.isLogEnable(LogEnable.DebugEnable)){
							TBSdkLog.d(TAG, "[sendConfigSyncRequest]there is no ConfigGroup missed!groupNames:"+JSON.toJSONString(mAllBizGroupNames));
						}
						return;
					}
					// The request APIs take an array, so the set is copied into one sized to
					// match.
					String[] missedConfigGroupNames = missedGroupNameSets.toArray(new String [missedGroupNameSets.size()]);
					
					ConfigToken configToken = ConfigTokenManager.getInstance().getConfigToken();
					boolean isCfgTokenMiss = ConfigTokenManager.getInstance().isLocalConfigTokenMiss(configToken);
					if(isCfgTokenMiss){
						//如果本地没有或者token过期，需要同步token
						ConfigTokenRequest.synConfigTokenRequest(missedConfigGroupNames, 0, mAppVersion);
					}else{
						//延迟发送配置同步请求
						sendDelayConfigSyncRequest();
					}
				}catch(Throwable e){
					TBSdkLog.w(TAG, "[sendConfigSyncRequest]RequestConfig error",e);
				}finally{
					// Runs after the early return and after errors too, so the 60 s flag is
					// scheduled even when no group was missed. markAsLoaded uses putIfAbsent, so
					// if two such tasks are scheduled only the first actually stores the flag.
					if(!StringUtils.isBlank(defaultUpdateFlag)&&!isLoaded(defaultUpdateFlag)){
						//定义更新标记任务
						Runnable setUpdateFlagTask = new Runnable(){
							@Override
							public void run() {
								if(TBSdkLog.isLogEnable(LogEnable.DebugEnable)){
									TBSdkLog.d(TAG, "[sendConfigSyncRequest] set allow update flag runnable called. defaultUpdateFlag="+defaultUpdateFlag);
								}
								//标记允许配置更新
								markAsLoaded(defaultUpdateFlag);
							}
						};
						//60s后标记允许配置更新
						ConfigCenterExecutorFactory.getDefaultScheduledExecutorService()
							.schedule(setUpdateFlagTask, 60000L, TimeUnit.MILLISECONDS);
					}
				}
			}
		};
		ConfigCenterExecutorFactory.getDefaultScheduledExecutorService().submit(configSyncTask);
	}

	
	/**
	 * Missed groups and the token are both checked again when the task fires 10 s later. By then
	 * other responses may have filled the cache, or the token may have expired, so the choice
	 * between a token sync and configSyncByInit is made at that moment.
	 */
	private void sendDelayConfigSyncRequest() {
		Runnable delayConfigSyncTask = new Runnable() {
			@Override
			public void run() {
				try{
					if(TBSdkLog.isLogEnable(LogEnable.DebugEnable)){
						TBSdkLog.d(TAG, "[sendDelayConfigSyncRequest] delayConfigSyncTask called");
					}
					
					Set<String> missedGroupNameSets = getMissedConfigGroupNames();
					if(missedGroupNameSets == null || missedGroupNameSets.isEmpty()){
						if(TBSdkLog.isLogEnable(LogEnable.DebugEnable)){
							TBSdkLog.d(TAG, "[sendConfigDelayRequest]there is no ConfigGroup missed!groupNames:"+JSON.toJSONString(mAllBizGroupNames));
						}
						return;
					}
					
					String[] configGroupNames = missedGroupNameSets.toArray(new String [missedGroupNameSets.size()]);
					
					ConfigToken configToken = ConfigTokenManager.getInstance().getConfigToken();
					boolean isCfgTokenMiss = ConfigTokenManager.getInstance().isLocalConfigTokenMiss(configToken);
					if(isCfgTokenMiss){
						//如果本地没有或者token过期，需要同步token
						ConfigTokenRequest.synConfigTokenRequest(configGroupNames, 0, mAppVersion);
					}else{
						ConfigDetaiInitRequest.configSyncByInit(configGroupNames, configToken.token);
					}
				}catch(Throwable e){
					TBSdkLog.w(TAG, "[sendDelayConfigSyncRequest]RequestConfig error",e);
				}
			}
		};
		//延迟10s发送请求
		ConfigCenterExecutorFactory.getDefaultScheduledExecutorService()
			.schedule(delayConfigSyncTask, 10000L,TimeUnit.MILLISECONDS);
	}
	
	/**
	 * A blank key always counts as not loaded.
	 */
	private boolean isLoaded(String configNameKey) {
		return StringUtils.isBlank(configNameKey)?false:mLoadedConfigMap.containsKey(configNameKey);
	}

	/**
	 * Returns true only for the call that first inserts the key. Blank keys are never stored. The
	 * map holds three kinds of key: single config keys, the app-key prefix, and the allow-update
	 * flag.
	 */
	private boolean markAsLoaded(String configNameKey) {
		return StringUtils.isBlank(configNameKey)?false:(mLoadedConfigMap.putIfAbsent(configNameKey, configNameKey)==null);
	}

	/**
	 * 内部使用，给其它gameName用
	 * @param appKey
	 * @param groupName
	 * @param isAllowedDelay 是否允许延后加载
	 */
	@Deprecated
	public void addExtraGroup(String appKey, String groupName, boolean isAllowedDelay){
		// If a context is already known the group goes through a full initialize. Otherwise it is
		// only registered, and the next init's sync of all registered names will include it.
		if(StringUtils.isEmpty(groupName)){
			return;
		}
		if(mGlobalContext != null){
			initialize(mGlobalContext, new String[]{groupName});
		}else{
			mAllBizGroupNames.add(groupName);
		}
	}
	
	
	/**
	 * Example for one app key. On the first init the prefix is not loaded, so the local store is
	 * read, the prefix is marked, and a sync is sent whose flag gets marked 60 s later. A second
	 * init inside those 60 s returns early at the check below and sends nothing. After 60 s both
	 * keys are loaded, so a further init skips the local read and sends a sync with a null flag.
	 */
	private void loadLocalAndRequestConfig(final Context context, final List<String> gNames) {
		if(context == null || gNames == null){
			TBSdkLog.w(TAG, "[loadLocalAndRequestConfig]params error:context|gNames is null!");
			return;
		}
		final String appKey = mAppKey;
		final String prefix = EntityHelper.getConfigNameKeyPrefix(appKey);
		if(StringUtils.isBlank(prefix)){
			return;
		}
		final String defaultAllowUpdateFlag = EntityHelper.getConfigNameKey(appKey, "DEFAULT_ALLOW_UPDATE_FLAG");
		// Blocks repeat syncs while a first load is less than 60 s old.
		if(isLoaded(prefix)&&!isLoaded(defaultAllowUpdateFlag)){
			return;
		}
		//异步执行
		ConfigCenterExecutorFactory.getDefaultScheduledExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				//读取指定业务所有的配置
				if(!isLoaded(prefix)){
					loadLocalConfig(context, prefix);
					// The x-command version is restored from XcmdUtils only when none is held yet,
					// and is pushed to MtopSetting as well.
					if(StringUtils.isBlank(getXcmdVersion())){
						String lastVersion = XcmdUtils.queryXcmdVersion();
						if(!StringUtils.isBlank(lastVersion)){
							setXcmdVersion(lastVersion);
							MtopSetting.setXcmdVersion(lastVersion);
						}
						TBSdkLog.i(TAG, new StringBuilder()
						.append("[loadLocalAndRequestConfig]load x-cmd-version=").append(lastVersion).toString());
					}
					sendConfigSyncRequest(defaultAllowUpdateFlag);
				}
				// On the first pass this is normally false, because the flag is marked 60 s after
				// the sync was sent.
				if(isLoaded(defaultAllowUpdateFlag)){
					sendConfigSyncRequest(null);
				}
			}
		});
	}
	
	/**
	 * 异步执行
	 * @param context
	 * @param prefix
	 */
	private void loadLocalConfig(Context context,
			final String prefix) {
		// Reads every stored item whose key starts with the prefix. Each stored key is used as it
		// is as the in-memory key. Keys already marked loaded are skipped. Empty or unparseable
		// entries are marked loaded too, so they are not read again. Groups that have their own
		// action get a "load" broadcast each, and all the others share a single default broadcast
		// after the loop.
		try {
			Map<String, String> configMap = ConfigStoreManager.getInstance().getAllConfigItemsByPrefix(context, "ConfigCenterStore", prefix);
			if(configMap == null || configMap.isEmpty()){
				if(TBSdkLog.isLogEnable(LogEnable.WarnEnable)){
					TBSdkLog.w(TAG, "[loadLocalConfig] local cache file is blank. prefix="+prefix);
				}
				return;
			}
			boolean needNotifyDefault = false;
			for (Entry<String, String> entry : configMap.entrySet()) {
				final String groupNameKey = entry.getKey();
				if(StringUtils.isBlank(groupNameKey)){
					continue;
				}
				//检查是否被已经加载过
				if(isLoaded(groupNameKey)){
					continue;
				}
				final String content = entry.getValue();
				//本地持久化的config内容解析
				if(StringUtils.isEmpty(content)){
					markAsLoaded(groupNameKey);
					continue;
				}
				final ValidConfig config = EntityHelper.string2ValidConfig(content);
				if(config == null){
					markAsLoaded(groupNameKey);
					continue;
				}
				//更新配置到运行时
				mConfigMap.put(groupNameKey, config);
				//标记已加载到内存
				markAsLoaded(groupNameKey);
				final String mActionName = mIntentNameMap.get(groupNameKey);
				if(!StringUtils.isBlank(mActionName)){
					//如果定义了action方式
					sendBroadcastMsg(mActionName, "load");
				}else{
					needNotifyDefault = true;
				}
				if(TBSdkLog.isLogEnable(LogEnable.InfoEnable)){
					TBSdkLog.i(TAG, new StringBuilder("[loadLocalConfig]load local config successful,groupName:").append(groupNameKey).toString());
				}
			}
			// One default broadcast covers every group without its own action mapping, however
			// many there were.
			if (needNotifyDefault) {
				//默认action兼容
				sendDefaultActionBroadcastMsg("load");
			}
		} catch (Exception e) {
			TBSdkLog.w(TAG, "[loadLocalConfig] load local config error,detail:",e);
		} finally {
			// The prefix is marked even when the store is empty or reading failed, so later inits
			// do not read the store again.
			markAsLoaded(prefix);
		}
	}
	
	
	/**
	 * 持久化连接配置
	 * @param gNameKeyConfigValMap 进入sdk运行时可获取的配置后，再存储在本地
	 */
	public synchronized boolean saveConfigs2disk(Map<String,ValidConfig> gNameKeyConfigValMap) {
		//config save to disk
		boolean allSaved = false;
		// Returns false for a null or empty map, and otherwise true only if every non-null config
		// was saved. Null values are skipped and do not change the result. The file name comes
		// from the config's own name, not the map key. Each failure is reported to UserTrackUtil.
		// Being synchronized, concurrent saves run one after another.
		if(gNameKeyConfigValMap != null && !gNameKeyConfigValMap.isEmpty()){
			allSaved = true;
			for (Entry<String, ValidConfig> entry : gNameKeyConfigValMap.entrySet()) {
				ValidConfig config = entry.getValue();
				if(config == null){
					continue;
				}
				try {
					if (TBSdkLog.isLogEnable(LogEnable.DebugEnable)) {
						TBSdkLog.d(TAG, new StringBuilder()
						.append("[saveConfigs2disk]save config content with appKey:").append(mAppKey)
						.append(",configName:").append(config.getConfigName())
						.append(",config:").append(config)
						.toString());
					}
					//保存完整ValidConfig
					boolean isSuc = CCFileUtil.save(mGlobalContext, mAppKey,
							config.getConfigName(), JSON.toJSONString(config));
					if (!isSuc) {
						allSaved = false;
						UserTrackUtil.commitFail("SaveConfigError",config.getConfigUniqueKey(),null);
					}
				} catch (Exception e1) {
					allSaved = false;
					UserTrackUtil.commitFail("SaveConfigError",config.getConfigUniqueKey(),null);
					TBSdkLog.w(TAG, new StringBuilder()
					.append("[saveConfigs2disk]save config to disk error,groupName:").append(entry.getKey())
					.toString());
				}
			}
		}
		return allSaved;
	}
	
	/**
	 * 
	 * @return
	 */
	private Set<String> getMissedConfigGroupNames() {
		// With an empty cache every registered name counts as missed, with no further checks.
		// Otherwise each name is skipped if it is empty or if ConfigStatusUtil reports it enqueued
		// and valid. A name is missed if it yields no key, has no cached config, or VersionUtil
		// reports its version as missed. The HashSet removes duplicate names.
		Set<String> missedConfigGroupNameSet = new HashSet<String>();
		if(mConfigMap == null || mConfigMap.isEmpty()){
			missedConfigGroupNameSet.addAll(mAllBizGroupNames);
		}else{
			//通过注册到内存中的全局groupnames，判断哪些缓存中确实的groupnames
			final String [] itemConfigGroupNames = mAllBizGroupNames.toArray(new String[mAllBizGroupNames.size()]);
			for (String groupName : itemConfigGroupNames) {
				if(StringUtils.isEmpty(groupName)){
					continue;
				}
				String configGroupNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
				if(ConfigStatusUtil.isGroupNameEnqueuedAndValid(configGroupNameKey)){
					//不需要更新到内存
					continue;
				}
				if(StringUtils.isEmpty(configGroupNameKey)){
					missedConfigGroupNameSet.add(groupName);
					continue;
				}
				
				ValidConfig config = mConfigMap.get(configGroupNameKey);
				if(config == null){
					missedConfigGroupNameSet.add(groupName);
				}else if(VersionUtil.isCurVersionMiss(config)){
					missedConfigGroupNameSet.add(groupName);
						if(TBSdkLog.isLogEnable(LogEnable.DebugEnable)){
							TBSdkLog.d(TAG, "[getMissedConfigGroupNames]ConfigGroupNames.version.expired,groupNameKey:"+configGroupNameKey);
					}
				}
			}
			if(TBSdkLog.isLogEnable(LogEnable.InfoEnable)){
				TBSdkLog.i(TAG, new StringBuilder("[getMissedConfigGroupNames]appKey:")
				.append(mAppKey).append(",missedGroupNames:").append(missedConfigGroupNameSet)
				.toString());
			}
		}
		return missedConfigGroupNameSet;
	}

	
	/**
	 * The first mapping stored for a group key stays, and later calls do not replace it. Keys are
	 * built from mAppKey, so call this after init.
	 */
	public void addIntentActionNameMapping(String[] gNames){
		if(gNames != null && gNames.length > 0){
			for (String gName : gNames) {
				if(StringUtils.isBlank(gName)){
					continue;
				}
				String cgNameKey = EntityHelper.getConfigNameKey(mAppKey, gName);
				if(StringUtils.isBlank(mIntentNameMap.get(cgNameKey))){
					String mActionName = EntityHelper.getIActionNameByGroupName(mAppKey, gName);
					mIntentNameMap.put(cgNameKey, mActionName);
					if(TBSdkLog.isLogEnable(LogEnable.InfoEnable)){
						TBSdkLog.i(TAG, new StringBuilder("[addIntentActionNameMapping]")
						.append("add action:groupNameKey:").append(cgNameKey)
						.append(",actionName:").append(mActionName)
						.toString());
					}
				}
			}
		}
	}
	
	//action name
	private String getDefaultIActionName(String appKey) {
		// With a blank app key the name is computed again on every call. Otherwise the first value
		// computed is cached and returned from then on, for any non-blank key passed in.
		if(StringUtils.isBlank(appKey)){
			return EntityHelper.getIActionNameByAppKey(appKey);
		}else{
			if(StringUtils.isBlank(defaultIActionName)){
				defaultIActionName =  EntityHelper.getIActionNameByAppKey(appKey);
			}
			return defaultIActionName;
		}
	}
	
	/**
	 * 判断gamngNames是否被该业务方需要init过
	 * @param groupName
	 * @return
	 */
	public boolean isGroupEverRequested(String groupName){
		// A blank name counts as requested, so callers treat it as nothing to initialise.
		return StringUtils.isBlank(groupName)?true:mAllBizGroupNames.contains(groupName);
	}
	
	/**
	 * 告诉外部判断configGroup可能需要重新拉取
	 * @param groupName
	 * @param gid
	 * @param version
	 * @return
	 */
	public boolean isGroupCacheMiss(String groupName,long gid,long version){
		
		// Example: the cache holds id 5, version 3. Calling with gid 0 and version 3 gives false,
		// because gid 0 skips the id check. Calling with gid 7 gives true. Calling with version 4
		// gives true. A group with nothing cached is always a miss.
		if(StringUtils.isEmpty(groupName)){
			return false;
		}
		
		String configNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
		ValidConfig config = mConfigMap.get(configNameKey);
		
		return config == null || (gid != 0 && gid != config.getId()) || config.getVersion()<version;
	}
	
	
	/**
	 * 获取ConfigGroup原有的配置信息
	 * @param groupName
	 * @return
	 */
	public ValidConfig getValidConfigByGroupName(String groupName){
		
		if(!StringUtils.isEmpty(groupName)){
			String configNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
			if(!StringUtils.isEmpty(configNameKey)){
				return mConfigMap.get(configNameKey);
			}
		}
		
		return null;
	}
	

	/**
	 * 用户获取groupName对应业务的ConfigGroup，不需要初始化接口
	 * @param groupName 业务侧ConfigGroup的name
	 * @return
	 */
	public Config getConfigByGroupName(String groupName) {
		return getConfigByGroupName(mAppKey, groupName);
	}
	
	@Deprecated
	public Config getConfigByGroupName(String appKey, String groupName) {
		// A group that is neither loaded nor registered triggers initialize and returns null on
		// this call, because its config arrives later on the executor. With a null context,
		// initialize still registers the name before the argument check fails, so from then on
		// calls go straight to the cache lookup.
		Config config = null;
		if(!StringUtils.isEmpty(groupName)){
			String configNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
			if(!StringUtils.isEmpty(configNameKey)){
				if(!isLoaded(configNameKey)&&!mAllBizGroupNames.contains(groupName)){
					//使用前先触发一下全量更新
					initialize(mGlobalContext, new String[]{groupName});
				}else{
					ValidConfig vcfg = mConfigMap.get(configNameKey);
					if (vcfg != null) {
						config = EntityHelper.vcfg2cfg(vcfg);
						if (TBSdkLog.isLogEnable(LogEnable.DebugEnable)) {
							StringBuilder logBuilder = new StringBuilder("[getConfigByGroupName] groupName:");
							logBuilder.append(groupName).append(",config=").append(config);
							TBSdkLog.d(TAG, logBuilder.toString());
						}
					}
				}
			}
		}
		return config;
	}

	@Deprecated
	public Config getConfig(String groupName) {
		return getConfigByGroupName(groupName);
	}
	
	/**
	 * 过滤真正需要更新的config集合
	 * @param curConfigMap
	 * @return
	 */
	public Map<String,ValidConfig> getNeedUpdateConfigs(Map<String,ValidConfig> curConfigMap){
		// Returns the input map itself when either map is empty, which includes the case where
		// nothing is cached yet. Otherwise it returns a new map with only the entries that have no
		// cached value or differ from it by equals. Null values are dropped.
		if(curConfigMap == null || curConfigMap.isEmpty() || mConfigMap == null || mConfigMap.isEmpty()){
			return curConfigMap;
		}
		Map<String,ValidConfig> configsNeedUpdate = new ConcurrentHashMap<String,ValidConfig>();
		for (Entry<String, ValidConfig> entry : curConfigMap.entrySet()) {
			ValidConfig config = entry.getValue();
			if(config == null){
				continue;
			}
			ValidConfig cfgExist = mConfigMap.get(entry.getKey());
			if(cfgExist == null){
				configsNeedUpdate.put(entry.getKey(), config);
			}else{
				if(!config.equals(cfgExist)){
					configsNeedUpdate.put(entry.getKey(), config);
				}
			}
		}
		return configsNeedUpdate;
	}
	
	/*
	 * 添加wswitch自定义消息处理即监听器
	 */
	private void addXcmdListener(){
		// The flag is set only when registration does not throw, so a failed registration is tried
		// again on the next init.
		try{
			if(!isInitXcmdListener){
				XcmdEventMgr.getInstance().addNewXcmdListener(WswitchXcmdExListener.getInstance());
				if (TBSdkLog.isLogEnable(LogEnable.InfoEnable)) {
					TBSdkLog.i(TAG, "[addXcmdListener] add Wswitch Xcmd Listener succeed.");
				}
			}
			isInitXcmdListener = true;
		}catch(Exception e){
			TBSdkLog.w(TAG, "[addXcmdListener]add Wswitch XcmdListener fail！detail：", e);
		}
	}
	
	
	/*
	 * 删除Xcmd监听器
	 */
	public void uninit(){
		// Only the listener is removed. Cached configs and loaded flags stay, and the next init
		// registers the listener again.
		try{
			XcmdEventMgr.getInstance().removeNewXcmdListener(WswitchXcmdExListener.getInstance());
			isInitXcmdListener = false;
			if (TBSdkLog.isLogEnable(LogEnable.InfoEnable)) {
				TBSdkLog.i(TAG, "[uninit] remove Wswitch Xcmd Listener succeed.");
			}
		}catch(Exception e){
			TBSdkLog.w(TAG, "[uninit]remove WswitchXcmdExListener fail！detail：", e);
		}
	}
	
	/**
	 * divided update case in sdk runtime refresh, send refresh conditional
	 * @param groupName2ConfigValid
	 */
	public boolean updateRuntimeConfigs(Map<String,ValidConfig> groupName2ConfigValid){
		//config change
		boolean hasSaved = false;
		// Entries are cached under the keys they arrive with, but each broadcast action is looked
		// up under a key rebuilt from the config's own name. Groups with no mapping share a single
		// default "update" broadcast. Returns true for any non-empty map and does not write to
		// disk.
		if(groupName2ConfigValid != null && !groupName2ConfigValid.isEmpty()){
			mConfigMap.putAll(groupName2ConfigValid);
			
			boolean needNotifyDefault = false;
			//如果定义了groupName与actionName映射关系
			for (Entry<String,ValidConfig> entry : groupName2ConfigValid.entrySet()) {
				if(entry.getValue() == null){
					continue;
				}
				ValidConfig config = entry.getValue();
				String configGroupNameKey = EntityHelper.getConfigNameKey(mAppKey, config.getConfigName());
				String iAction = mIntentNameMap.get(configGroupNameKey);
				if(TBSdkLog.isLogEnable(LogEnable.InfoEnable)){
					TBSdkLog.i(TAG, new StringBuilder("[updateRuntimeConfigs]")
					.append("send update succeed broadcast, groupNameKey :").append(configGroupNameKey)
					.append(", actionName:").append(iAction)
					.toString());
				}
				if(StringUtils.isBlank(iAction)){
					needNotifyDefault = true;
					continue;
				}
				sendBroadcastMsg(iAction, "update");
			}
			
			if(needNotifyDefault){
				//默认action兼容
				sendDefaultActionBroadcastMsg("update");
			}
			
			hasSaved = true;
		}
		return hasSaved;
	}
	
	/**
	 * Does nothing until init has stored a context. The intent carries the type, "load" or
	 * "update", under the extra key built from the package name.
	 */
	private void sendBroadcastMsg(String mActionName, String type){
		if(mGlobalContext != null){
			Intent mIntent = new Intent();
			mIntent.setAction(mActionName);
			if(StringUtils.isBlank(broadcastType)){
				broadcastType = mGlobalContext.getPackageName()+".type";
			}
			mIntent.putExtra(broadcastType, type);
			mGlobalContext.sendBroadcast(mIntent);
			if(TBSdkLog.isLogEnable(LogEnable.InfoEnable)){
				TBSdkLog.i(TAG, new StringBuilder("[sendBroadcastMsg]")
				.append("intent actionName:").append(mIntent.getAction()).append(",").append(broadcastType).append(":").append(type)
				.toString());
			}
		}
	}
	
	/**
	 * The default action always gets the message. The fixed notify action gets a second copy
	 * unless it is the same action, so receivers of that fixed action are told every time.
	 */
	private void sendDefaultActionBroadcastMsg(String type){
		String iAction = getDefaultIActionName(mAppKey);
		sendBroadcastMsg(iAction, type);
		if(TBSdkLog.isLogEnable(LogEnable.InfoEnable)){
			TBSdkLog.i(TAG, new StringBuilder("[sendDefaultActionBroadcastMsg]")
			.append("send DefaultAction BroadcastMsg ")
			.append(" for all groupNameKeys, actionName:").append(iAction)
			.append(",type=").append(type)
			.toString());
		}
		
		if(!"com.taobao.taobao.config.update.notify".equals(iAction)){
			sendBroadcastMsg("com.taobao.taobao.config.update.notify", type);
			if(TBSdkLog.isLogEnable(LogEnable.InfoEnable)){
				TBSdkLog.i(TAG, new StringBuilder("[sendDefaultActionBroadcastMsg]")
				.append("send DefaultAction BroadcastMsg for all groupNameKeys, ")
				.append("actionName:").append("com.taobao.taobao.config.update.notify")
				.append(",type=").append(type)
				.toString());
			}
		}
	}
	
	/**
	 * config混合取数据，runtime 先于 内存缓存取数据
	 * @param appKey
	 * @param groupName
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	@Deprecated
	public <T>T getConfig(String appKey, String groupName,String key,T defaultVal){
		
		// With an empty cache the default comes back before the lazy-init check, so in that state
		// an unregistered group does not trigger initialize.
		if(StringUtils.isEmpty(groupName) || StringUtils.isEmpty(key) || mConfigMap == null || mConfigMap.isEmpty()){
			return defaultVal;
		}
		String configNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
		if(StringUtils.isEmpty(configNameKey)){
			return defaultVal;
		}
		
		// An unregistered group that is not loaded starts a load and gets the default on this
		// call.
		if(!isLoaded(configNameKey)&&!mAllBizGroupNames.contains(groupName)){
			//使用前先触发一下全量更新
			initialize(mGlobalContext, new String[]{groupName});
			return defaultVal;
		}
	
		Config config = null;
		try {
			ValidConfig vcfg = mConfigMap.get(configNameKey);
			config = EntityHelper.vcfg2cfg(vcfg);
			if(config == null){
				return defaultVal;
			}else if(config.getVal(key) == null ){
				return defaultVal;
			}else{
				// The cast to T is unchecked. A value of another type only fails later, at the
				// caller's assignment, not here.
				return (T)(config.getVal(key));
			}
			
		} catch (Exception e) {
			if (TBSdkLog.isLogEnable(LogEnable.WarnEnable)) {
				StringBuilder logBuilder = new StringBuilder("[getConfig] getConfig error,groupName:")
				.append(groupName).append(",key:").append(key)
				.append(",defaultValue:").append(defaultVal);
				
				TBSdkLog.w(TAG, logBuilder.toString(), e);
			}
		} finally {
			// Runs on every path. getVal is called again only for the debug log.
			if (TBSdkLog.isLogEnable(LogEnable.DebugEnable)) {
				StringBuilder logBuilder = new StringBuilder("[getConfig] groupName:").append(groupName)
				.append(",key=").append(key).append(",defaultValue=").append(defaultVal)
				.append(",value=");
				if (config == null) {
					logBuilder.append("null");
				} else {
					logBuilder.append(config.getVal(key));
				}
				TBSdkLog.d(TAG, logBuilder.toString());
			}
		}
		// Reached only after an exception was caught and logged.
		return defaultVal;
	}
	
	/**
	 * @param groupName
	 * @return
	 */
	public <T>T getConfig(String groupName,String key,T defaultVal){
		return getConfig(mAppKey, groupName, key, defaultVal);
	}
	
	public String getmAppKey() {
		return mAppKey;
	}
	
	/**
	 * 获取app的响应action
	 * 1、内存存在
	 * 2、内存不存在值，存在默认值
	 * 3、内存不存在值&无默认值
	 * @param groupName
	 * @return
	 */
	public String getIntentActionName(String groupName){
		
		// Gives the group's mapped action if it has one, otherwise the app-wide default. It
		// returns null only for a blank group name.
		if(StringUtils.isBlank(groupName)){
			return null;
		}
		String cgNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
		String mActionName = mIntentNameMap.get(cgNameKey);
		if(StringUtils.isBlank(mActionName)){
			mActionName = getDefaultIActionName(mAppKey);;
		}
		return mActionName;
	}
	
	
	//获取app的versionName
	private synchronized void initAppVersion(Context context){
		// Read only while mAppVersion is blank. After a failure it stays null and the next init
		// tries again.
		try {
			if(StringUtils.isBlank(mAppVersion)){
				mAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				if(TBSdkLog.isLogEnable(LogEnable.InfoEnable)){
					TBSdkLog.i(TAG, "[initAppVersion] mAppVersion:"+mAppVersion);	
				}
			}
		} catch (Exception e) {
			TBSdkLog.e(TAG, "[initAppVersion]getVersionName error,detail:", e);
		}
	}
	
	
	private synchronized void initAppKeyAndIsPrd(){
		try {
			// Overwrites the key and environment on every init. mIsPrd is true for ONLINE and
			// PREPARE. If reading throws, the earlier values are kept.
			SDKConfig instance = SDKConfig.getInstance();
			EnvModeEnum globalEnvMode = instance.getGlobalEnvMode();
			envMode = globalEnvMode;
			mAppKey = instance.getGlobalAppKey();
			mIsPrd = globalEnvMode == EnvModeEnum.ONLINE||globalEnvMode == EnvModeEnum.PREPARE;
			if(TBSdkLog.isLogEnable(LogEnable.InfoEnable)){
				TBSdkLog.i(TAG, new StringBuilder("[initAppKeyAndIsPrd] appkey:")
				.append(mAppKey).append(",EnvModeEnum:").append(globalEnvMode)
				.append(",isPrd:").append(mIsPrd)
				.toString());
			}
		} catch (Exception e) {
			TBSdkLog.w(TAG, "[initAppKeyAndIsPrd]initAppKeyAndIsPrd error,detail:", e);
		}
	}
	
	public String getXcmdVersion() {
		return xcmdVersion;
	}

	public void setXcmdVersion(String xcmdVersion) {
		this.xcmdVersion = xcmdVersion;
	}

	
	@Override
	public String toString(){
		// Returns only the cache size. With error-level logging enabled it also logs every cached
		// config, one line each.
		StringBuilder builder = new StringBuilder("ConfigContainer [");
		builder.append("mConfigMapSize=").append(mConfigMap.size()).append("]");
		if(TBSdkLog.isLogEnable(LogEnable.ErrorEnable)){
			for (Entry<String,ValidConfig> entry : mConfigMap.entrySet()) {
				Config config = EntityHelper.vcfg2cfg(entry.getValue());
				StringBuilder configBuilder = new StringBuilder(32);
				configBuilder.append("groupNameKey=").append(entry.getKey()).append(", Config=").append(config);
				TBSdkLog.e(TAG, configBuilder.toString());
			}
		}
		return builder.toString();
	}
	
}

/*
 * Wraps an IConfigCenterService that is fetched lazily on a background AsyncTask, and tells
 * registered Observers when a config-update broadcast arrives. Until the service reference is
 * non-null, each public lookup only starts the lookup task and returns the caller's default or
 * null. Group names passed to init before the service is ready are buffered in a bounded static
 * queue. They are merged into the first later init call that finds the service ready.
 * INIT_LOCK_MAP lets only one service lookup run at a time and registers one receiver per action
 * name; initService and receiver registration do nothing until init(Context) has stored a context.
 */
package com.taobao.wswitch.api.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.android.service.Services;
import com.taobao.wswitch.api.model.Config;
import com.taobao.wswitch.api.service.IConfigCenterService;
import com.taobao.wswitch.api.util.LogUtil;
import com.taobao.wswitch.api.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 配置中心的业务代理类
 */
public class ConfigContainerAdapter extends Observable {
    private static final String TAG = "wswitch.ConfigContainerAdapter";
    /**
     * Holds group names from init calls made before the service is ready. Capacity is 200, and
     * offer returns false when the queue is full, so extra names are dropped without an error.
     */
    private static final BlockingQueue<String> WAIT_INIT_GROUP_NAMES = new LinkedBlockingQueue(200);
    /**
     * Used as a concurrent set through putIfAbsent; the values are unused placeholders. The key
     * "configCenterService" marks a lookup that is running or has succeeded, and each action-name
     * key marks a receiver already registered.
     */
    private static final ConcurrentHashMap<String, Object> INIT_LOCK_MAP = new ConcurrentHashMap<String, Object>();
    /**
     * Written on the AsyncTask worker thread and read from caller threads; volatile makes the
     * write visible to those threads. Null means not ready yet.
     */
    private static volatile IConfigCenterService configCenterService = null;
    /**
     * Static, so every lookup task and receiver registration uses the context stored by
     * init(Context).
     */
    private static Context context;

    private ConfigContainerAdapter() {
    }

    /**
     * Holder idiom: the JVM creates the instance when the holder class is first used, which
     * happens once and is thread-safe without locking.
     */
    public static ConfigContainerAdapter getInstance() {
        return ConfigContainerAdapterInstanceHolder.instance;
    }

    /**
     * 初始化对应的客户端
     *
     * @param context
     */
    public void init(Context context) {
        // Without a context, Services.get and registerReceiver cannot run, so nothing is started.
        if (context == null) {
            LogUtil.Logw(TAG, "[init]" + "context is null.init error");
            return;
        }
        // Stores the application context, which lives for the whole process, instead of the
        // caller's component.
        ConfigContainerAdapter.context = context.getApplicationContext();
        initService();
    }

    /**
     * 初始化真实的服务
     *
     */
    private void initService() {
        if (ConfigContainerAdapter.context == null) {
            LogUtil.Logw(TAG, "[initService]" + "context is null.initService error");
            return;
        }
        // The null check skips the map once the service exists. putIfAbsent returns null only for
        // the first caller, so concurrent callers start at most one task. The key is released only
        // when the lookup fails. The argument true selects the lookup branch of the task.
        if (configCenterService == null && INIT_LOCK_MAP.putIfAbsent("configCenterService", new Object()) == null) {
            new initServiceAsyncTask().execute(true);
        }
    }

    /**
     * 数据更新时，notify订阅者
     *
     */
    private void notifyRegisteredObservers() {
        // Observable.notifyObservers does nothing unless the changed flag is set, and it clears
        // the flag afterwards, so both calls are needed for each notification.
        setChanged();
        notifyObservers();
    }

    /**
     * 初始化配置服务
     *
     * @param groupNames 配置文件组名
     */
    @Deprecated
    public void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames) {
        try {
            // With no groups, the call returns before registering the broadcast receiver.
            if (null == groupNames || groupNames.length == 0) {
                return;
            }
            LogUtil.Logd(TAG, "[init]ConfigContainerAdapter init entry");
            // Registered before the readiness check, so update broadcasts are received while the
            // service is still pending. Repeat calls with the same appKey register only once.
            registerDefaultBoradcastReceiver(appKey);
            //判断是否初始化服务成功
            if (configCenterService == null) {
                //服务未就绪，先缓存groupName
                for (String temp : groupNames) {
                    if (temp != null) {
                        // Nulls are skipped because LinkedBlockingQueue.offer throws on a null
                        // element.
                        WAIT_INIT_GROUP_NAMES.offer(temp);
                    }
                }
                //这里开启异步初始化
                initService();
            } else {
                long curTime = System.currentTimeMillis();
                LogUtil.Logi(TAG, "[init]ConfigContainerAdapter init start:" + curTime);
                //合并之前等待初始化的groupName
                List<String> tempGroupNames = new ArrayList<String>(Arrays.asList(groupNames));
                // Drains at most 200 buffered names and stops at the first null poll, which means
                // the queue is empty. Example: groupNames {"a"} with "b" and "c" buffered sends
                // ["a","b","c"] to the service.
                if (!WAIT_INIT_GROUP_NAMES.isEmpty()) {
                    for (int i = 0; i < 200; i++) {
                        String tempGroupName = WAIT_INIT_GROUP_NAMES.poll();
                        if (tempGroupName != null) {
                            tempGroupNames.add(tempGroupName);
                            continue;
                        }
                        break;
                    }
                }
                configCenterService.init(
                        appKey, deviceId, appVersion, isPrd, tempGroupNames.toArray(new String[tempGroupNames.size()]));
                long afterTime = System.currentTimeMillis();
                LogUtil.Logi(TAG, "[init]ConfigContainerAdapter init stop:" + afterTime + ", cost=" + (afterTime - curTime));
            }
        } catch (Throwable e) {
            // Throwable is caught, so errors from the service also stop here and init never
            // propagates a failure to the caller.
            LogUtil.Loge(
                TAG, "[init]configCenterService init exception," +
                    "appKey:" + appKey +
                    ",deviceId:" + deviceId +
                    ",appVersion:" + appVersion +
                    ",groupNames:" + groupNames +
                    ",isPrd" + isPrd +
                    "," + "detail:" + e.getMessage());
        }
    }

    /**
     * 使用默认参数初始化
     *
     * @param groupNames
     */
    public void initialize(String[] groupNames) {
        // With a null appKey the receiver is registered under the base action name, without a
        // suffix.
        this.init(null, null, null, true, groupNames);
    }

    /**
     * 添加其他整理成一个group的config
     *
     * @param appKey
     * @param groupName
     * @param isAllowedDelay 是否可以接受配置更新的延迟
     */
    @Deprecated
    public void addExtraGroup(String appKey, String groupName, boolean isAllowedDelay) {
        // When the service is not ready, the group is neither forwarded nor buffered; only a
        // lookup is started.
        if (configCenterService == null) {
            initService();
        } else {
            try {
                configCenterService.addExtraGroup(appKey, groupName, isAllowedDelay);
            } catch (Exception e) {
                LogUtil.Loge(TAG, "[addExtraGroup]configCenterService addExtraGroup exception," +
                    "appKey:" + appKey +
                    ",groupName" + groupName + "," + "detail:" + e.getMessage());
            }
        }
    }

    /**
     * 向config内部添加其他已经提前知晓的group
     *
     * @param groupName
     */
    @Deprecated
    public void addExtraGroup(String groupName) {
        addExtraGroup(null, groupName, true);
    }

    /**
     * 获取对应的config value
     *
     * @param appKey
     * @param groupName
     * @param key
     * @param defaultValue
     * @return
     */
    public String getConfig(String appKey, String groupName, String key, String defaultValue) {
        // A call made before the service is ready returns defaultValue, and so does a call whose
        // service call throws.
        if (configCenterService == null) {
            initService();
        } else {
            try {
                // The appKey variant goes to getConfigRecommend, and the three-argument variant
                // goes to getConfig.
                return configCenterService.getConfigRecommend(appKey, groupName, key, defaultValue);
            } catch (Exception e) {
                LogUtil.Loge(TAG, "[getConfig]configCenterService getConfig exception," +
                    "appKey:" + appKey +
                    ",groupName" + groupName + ",key:" + key + "," + "detail:" + e.getMessage());
            }
        }
        return defaultValue;
    }

    public String getConfig(String groupName, String key, String defaultValue) {
        if (configCenterService == null) {
            initService();
        } else {
            try {
                return configCenterService.getConfig(groupName, key, defaultValue);
            } catch (Exception e) {
                LogUtil.Loge(TAG, "[getConfig]configCenterService getConfig exception," +
                    "groupName:" + groupName + "," +
                    "key:" + key + "," + "detail:" + e.getMessage());
            }
        }
        return defaultValue;
    }

    /**
     * Returns null when the service is not ready, the content is blank, or the JSON does not parse
     * into Config.
     */
    public Config getConfigContent(String groupName) {
        if (configCenterService == null) {
            initService();
        } else {
            String contents = null;
            try {
                contents = configCenterService.getConfigContent(groupName);
            } catch (Exception e) {
                LogUtil.Loge(TAG, "[getConfigContent]configCenterService getConfig exception," +
                    "groupName:" + groupName + "," + "detail:" + e.getMessage());
            }
            if (!StringUtils.isBlank(contents)) {
                try {
                    return JSON.parseObject(contents, Config.class);
                } catch (Exception e) {
                    LogUtil.Loge(TAG, "[getConfigContent]JSON.parseObject exception," +
                        "contents:" + contents + "," + "detail:" + e.getMessage());
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Same contract as the single-argument variant, but the content comes from
     * getConfigContentRecommand, scoped by appKey.
     */
    public Config getConfigContent(String appKey, String groupName) {
        if (configCenterService == null) {
            initService();
            return null;
        } else {
            String contents = null;
            try {
                contents = configCenterService.getConfigContentRecommand(appKey, groupName);
            } catch (Exception e) {
                LogUtil.Loge(TAG, "[getConfigContent]configCenterService getConfig exception," +
                    "appKey:" + appKey +
                    ",groupName:" + groupName + "," +
                    "detail:" + e.getMessage());
            }
            if (!StringUtils.isBlank(contents)) {
                try {
                    return JSON.parseObject(contents, Config.class);
                } catch (Exception e) {
                    LogUtil.Loge(TAG, "[getConfigContent]JSON.parseObject exception," +
                        "contents:" + contents + "," + "detail:" + e.getMessage());
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * registerDefaultBoradcastReceiver
     */
    private void registerDefaultBoradcastReceiver(String appKey) {
        if (null == context) {
            return;
        }
        try {
            String iActionName = getDefaultIActionName(appKey);
            // The first call for an action name creates and registers a receiver, and later calls
            // with the same name skip it.
            if (INIT_LOCK_MAP.putIfAbsent(iActionName, new Object()) == null) {
                IntentFilter myIntentFilter = new IntentFilter();
                ConfigContainertDefaultReceiver mBroadcastReceiver = new ConfigContainertDefaultReceiver(iActionName);
                myIntentFilter.addAction(iActionName);
                context.registerReceiver(mBroadcastReceiver, myIntentFilter);
                LogUtil.Logw(TAG, "[registerDefaultBoradcastReceiver] register " +
                    "DefaultBoradcastReceiver succeed. actionName=" + iActionName);
            }
        } catch (Exception e) {
            LogUtil.Loge(TAG, "[registerDefaultBoradcastReceiver] register DefaultBoradcastReceiver error");
        }
    }

    /**
     * 获取DefaultIActionName
     *
     * @param appKey
     * @return
     */
    private String getDefaultIActionName(String appKey) {
        String iActionName;
        // A blank appKey gives the base action. Otherwise the result is the base plus "_" plus
        // appKey; for example, "k1" yields "com.taobao.taobao.config.update.notify_k1".
        if (StringUtils.isBlank(appKey)) {
            iActionName = "com.taobao.taobao.config.update.notify";
        } else {
            StringBuilder builder = new StringBuilder(64);
            builder.append("com.taobao.taobao.config.update.notify").append("_").append(appKey);
            iActionName = builder.toString();
        }
        return iActionName;
    }

    /**
     * 获取String的值，返回一个List列表
     *
     * @param groupName    组名
     * @param key          key值
     * @param defaultValue
     * @return
     */
    public List<String> getConfigListByKey(String appKey, String groupName, String key, String
            defaultValue) {
        // The value comes from getConfig, so defaultValue is what gets parsed while the service is
        // not ready. It should be a JSON array such as ["a","b"], which yields [a, b].
        String value = getConfig(appKey, groupName, key, defaultValue);
        // A blank value returns an immutable empty list. Text that is not a JSON array of strings
        // returns a new mutable empty list instead.
        if (StringUtils.isBlank(value)) {
            return Collections.emptyList();
        }
        List<String> list = null;
        try {
            list = JSON.parseObject(value, new TypeReference<List<String>>() {
            });
        } catch (Exception e) {
            LogUtil.Loge(TAG, "[getConfigListByKey]string value to list action fail!" +
                " content:" + value + "," + "detail:" + e.getMessage());
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * 获取String的值，返回一个Map
     *
     * @param groupName    组名
     * @param key          key值
     * @param defaultValue
     * @return
     */
    public Map<String, String> getConfigMapByKey(String appKey, String groupName, String key, String
            defaultValue) {
        // As in getConfigListByKey, a default such as {"k":"v"} yields a map from k to v while the
        // service is not ready.
        String value = getConfig(appKey, groupName, key, defaultValue);
        if (StringUtils.isBlank(value)) {
            // A blank value returns an immutable empty map. Unparseable text returns a new mutable
            // HashMap.
            return Collections.emptyMap();
        }
        Map<String, String> map = null;
        try {
            map = JSON.parseObject(value, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
            LogUtil.Loge(TAG, "[getConfigMapByKey]string value to map action fail!" +
                " content:" + value + "," + "detail:" + e.getMessage());
            map = new HashMap<String, String>();
        }
        return map;
    }

    /**
     * 将groupName绑定到对应的intent action上
     *
     * @param groupNames
     */
    public void addIntentActionGroupNames(String[] groupNames) {
        if (null == groupNames || groupNames.length <= 0) {
            return;
        }
        // When the service is not ready, the names are not stored. Only a lookup is started and
        // the call is logged.
        if (configCenterService == null) {
            initService();
            LogUtil.Loge(TAG, "[addIntentActionGroupNames]configCenterService didn't init," +
                "groupNames:" + groupNames);
        } else {
            try {
                configCenterService.addIntentActionGroupNames(groupNames);
            } catch (Exception e) {
                LogUtil.Loge(TAG, "[addIntentActionGroupNames]configCenterService addIntentActionGroupNames exception," +
                    "groupNames:" + groupNames + "," + "detail:" + e.getMessage());
            }
        }
    }

    /**
     * 通过groupName获取对应的Action
     *
     * @param groupName
     */
    public String getIntentActionNameByGroupName(String groupName) {
        // A blank group name returns null, without starting the service.
        if (StringUtils.isBlank(groupName)) {
            return null;
        }
        String intentActionName = null;
        if (configCenterService == null) {
            initService();
            // Falls back to the base action name with no appKey suffix. That is the action of the
            // receiver registered through initialize or a blank appKey.
            intentActionName = getDefaultIActionName(null);
            LogUtil.Loge(TAG, "[getIntentActionNameByGroupName]configCenterService didn't init," +
                "groupNames:" + groupName + ",actionName=" + intentActionName);
        } else {
            try {
                // If the service call throws, the method returns null.
                intentActionName = configCenterService.getIntentActionNameByGroupName(groupName);
            } catch (Exception e) {
                LogUtil.Loge(TAG, "[getIntentActionNameByGroupName]configCenterService getIntentActionNameByGroupName exception," +
                    "groupName:" + groupName + "," + "detail:" + e.getMessage());
            }
        }
        return intentActionName;
    }

    /**
     * ConfigContainertDefaultReceiver
     */
    private class ConfigContainertDefaultReceiver extends BroadcastReceiver {
        /**
         * The action this receiver was registered for, compared against each incoming intent.
         */
        private String iActionName = null;

        public ConfigContainertDefaultReceiver(String iActionName) {
            this.iActionName = iActionName;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.Logi(TAG, "ConfigContainertDefaultReceiver" + " onReceive");
            if (null == intent) {
                return;
            }
            String action = intent.getAction();
            LogUtil.Logi(TAG, "action : " + action);
            // The comparison ignores case. On a match, the task runs with false, which selects the
            // notify branch, so observers are called off the main thread.
            if (StringUtils.isBlank(action) || !action.equalsIgnoreCase(this.iActionName)) {
                return;
            }
            //通知订阅者配置已更新
            new initServiceAsyncTask().execute(false);
        }
    }

    /**
     * initServiceAsyncTask负责初始化服务及通知订阅者
     */
    class initServiceAsyncTask extends AsyncTask<Boolean, Void, Void> {
        /**
         * The first parameter chooses the branch: true looks up the service, and false notifies
         * observers.
         */
        @Override
        protected Void doInBackground(Boolean... params) {
            try {
                final boolean isInit = params[0];
                if (isInit) {
                    //first to connect to service
                    try {
                        // Services.get runs here on the AsyncTask worker thread rather than on the
                        // caller's thread.
                        configCenterService = Services.get(context, IConfigCenterService.class);
                    } catch (Throwable t) {
                        LogUtil.Loge(
                            TAG,
                            "[doInBackground]" + "ConfigContainerAdapter init service failed" + t.getMessage());
                    } finally {
                        // The finally block runs whether the lookup threw or returned null.
                        // Removing the key lets the next initService call start a new task. After
                        // a success the key stays, so no further lookup is started.
                        if (null == configCenterService) {
                            //如果加载异常,则允许重新加载
                            INIT_LOCK_MAP.remove("configCenterService");
                        }
                    }
                } else {
                    //在这里进行notify操作
                    try {
                        // Observers' update methods run on this worker thread, so an observer that
                        // touches UI must switch threads itself.
                        notifyRegisteredObservers();
                    } catch (Throwable t) {
                        LogUtil.Logw(TAG, "[doInBackground] notifyRegisteredObservers error." + "---" + t.getMessage());
                    }
                }
            } catch (Exception e) {
                // Catches errors outside the inner blocks, such as a call made with no parameters.
                LogUtil.Loge(TAG, "[doInBackground]  initService execute error ---" + e.getMessage());
            }
            return null;
        }
    }

    /**
     * ConfigContainerAdapterInstanceHolder
     */
    private static class ConfigContainerAdapterInstanceHolder {
        /**
         * Built once, when the holder class is first used by getInstance.
         */
        private static ConfigContainerAdapter instance = new ConfigContainerAdapter();
    }
}

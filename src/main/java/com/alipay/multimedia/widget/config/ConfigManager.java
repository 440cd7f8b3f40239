/*
 * Loads typed configuration objects by key, parsing the stored JSON with fastjson, and caches each
 * result until a change notice clears the whole cache. The constructor registers this object as a
 * local broadcast receiver for the config-change action, then clears the cache. On each cache
 * miss, getConfig registers with ConfigService as a sync listener if it is not already registered.
 * A change broadcast or a sync callback empties the cache, so the next request reads and parses
 * again. The GIF key is the only key used here, and getKeys reports the same key.
 */
package com.alipay.multimedia.widget.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alipay.alipaylogger.Log;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.base.config.SimpleConfigGetter;
import com.alipay.multimedia.widget.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置管理类
 */
public class ConfigManager extends BroadcastReceiver implements ConfigService.SyncReceiverListener {
    private static final String TAG = "ConfigMgr";

    /**
     * Created on the first call to get(), while the class lock is held.
     */
    private static ConfigManager  instance;

    /**
     * The same value builds the receiver's IntentFilter and is checked again in onReceive.
     */
    private final String          configChangeAction = "com.alipay.mobile.client.CONFIG_CHANGE";

    /**
     * 缓存
     */
    private final Map<String, Object> configCache    = new ConcurrentHashMap<String, Object>();

    /**
     * Runs once, from get(), so the receiver is registered once per process.
     */
    private ConfigManager(){
        registerConfigReceiver();
        clearCache();
    }

    /**
     * 获取配置对象
     */
    private <T> T getConfig(String key, Class<T> clazz, boolean isCreate) {
        // A null key or class returns null even when isCreate is true, and nothing is cached.
        if (key == null || clazz == null) {
            return null;
        }

        Object obj = null;
        // Lookup, load and put happen under one lock, so two threads that miss on the same key
        // parse it only once.
        synchronized (configCache) {
            obj = configCache.get(key);
            if (obj != null) {
                return (T) obj;
            }

            try {
                ConfigService configService = AppUtils.getService(ConfigService.class);
                // Runs on every miss until isRegistered reports true, so registration is retried
                // after a failed lookup of the service.
                if (configService != null && !configService.isRegistered(this)) {
                    configService.registerSyncReceiverListener(this);
                }

                String json = SimpleConfigGetter.INSTANCE.getConfig(key);
                // With null or empty JSON and isCreate set, the class's no-argument constructor
                // supplies a default. Without isCreate the result is null and nothing is cached,
                // so the next call tries again.
                if (!TextUtils.isEmpty(json)) {
                    obj = JSON.parseObject(json, clazz);
                } else if (isCreate) {
                    obj = clazz.newInstance();
                }

                if (obj != null) {
                    configCache.put(key, obj);
                }
            } catch (Throwable ex) {
                Log.e(TAG, "getConfig error, key: " + key + ", clazz: " + clazz, ex);
                // After a failure the default instance is returned but not cached, so later calls
                // retry the load.
                if (isCreate) {
                    try {
                        obj = clazz.newInstance();
                    } catch (Throwable e) {
                        Log.e(TAG, "getConfig create error, clazz: " + clazz, e);
                    }
                }
            }
        }

        return (T) obj;
    }

    /**
     * 注册配置变化广播
     */
    private void registerConfigReceiver() {
        // The receiver is registered through LocalBroadcastManager, so only in-process local
        // broadcasts with this action reach onReceive.
        LocalBroadcastManager.getInstance(AppUtils.getApplicationContext()).registerReceiver(this,
            new IntentFilter(configChangeAction));
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        Log.d(TAG, "updateConfigCache start");
        // Takes the lock that getConfig uses, so a load already under way finishes and caches its
        // value before the clear runs.
        synchronized (configCache) {
            configCache.clear();
        }
        Log.d(TAG, "updateConfigCache finish");
    }

    /**
     * The class lock is taken on every call, not only the first.
     */
    public static ConfigManager get() {
        synchronized (ConfigManager.class) {
            if (instance == null) {
                instance = new ConfigManager();
            }
        }
        return instance;
    }

    /**
     * 获取GIF配置对象
     */
    public GifConf getGifConfig() {
        // Passing true means a missing or unreadable config still yields a default GifConf; the
        // result is null only if the no-argument constructor also fails.
        GifConf gifConfig = getConfig("APMULTIMEDIA_GIF_CONF", GifConf.class, true);
        return gifConfig;
    }

    @Override
    public List<String> getKeys() {
        List<String> keys = new ArrayList<String>();
        // Same key as the one getGifConfig asks for.
        keys.add("APMULTIMEDIA_GIF_CONF");
        return keys;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "onReceive intent: " + intent);
        // Intents with any other action leave the cache untouched.
        if (intent != null
                && configChangeAction.equals(intent.getAction())) {
            clearCache();
        }
    }

    @Override
    public void onSyncReceiver(String key, String value) {
        // The key and value are not used; any sync clears every cached entry.
        clearCache();
    }

}

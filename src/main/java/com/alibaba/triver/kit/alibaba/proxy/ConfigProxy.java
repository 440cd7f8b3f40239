/*
 * Caches config groups read through the ConfigPoint extension, and chooses by process and thread
 * whether to read directly or serve the cache. Refreshes run on a single, lazily created
 * HandlerThread owned by the instance. Each refresh overwrites the cached map for its group.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigProxy implements IConfigProxy {
    /**
     * 分组配置缓存
     */
    private Map<String, Map<String, String>> groupConfigs = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
    /**
     * Volatile so that the unlocked null check in refreshConfigs sees a fully published handler.
     * The handler and configThread are each created at most once, under configLock.
     */
    private volatile Handler handler;
    private HandlerThread configThread;
    private final Object configLock = new Object();

    @Override
    public Map<String, String> getConfigsByGroup(String group) {
        Map<String, String> groupConfig = null;
        try {
            if (ProcessUtils.isMainProcess()) {
                groupConfig = ExtensionPoint.as(ConfigPoint.class).create().getConfigsByGroup(group);
            } else {
                //子进程：非主线程直接读取，主线程读取缓存，两者都异步刷新缓存
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // Off the main thread, the caller gets a direct read, and the cache is still
                    // refreshed in the background.
                    groupConfig = ExtensionPoint.as(ConfigPoint.class).create().getConfigsByGroup(group);
                    refreshConfigs(group);
                } else {
                    // On the main thread of a sub-process the read comes only from the cache. The
                    // refresh is merely posted, so the first call for a group returns null until
                    // the background read has stored a value.
                    refreshConfigs(group);
                    groupConfig = groupConfigs.get(group);
                }

            }
        } catch (Throwable throwable) {
            RVLogger.e("Triver:ConfigProxy","getConfigsByGroup error", throwable);
            // Any thrown error, including one from a direct read, yields an empty map instead.
            groupConfig = new HashMap<>();
        }

        return groupConfig;
    }

    /**
     * 更新配置
     *
     * @param group 配置组
     */
    private void refreshConfigs(final String group) {
        if (handler == null) {
            synchronized (configLock) {
                if (configThread == null) {
                    configThread = new HandlerThread("ConfigUpdateThread");
                    configThread.start();
                }
                if(handler == null){
                    handler = new Handler(configThread.getLooper());
                }
            }
        }
        // The read runs on the config thread, and its result, even null, replaces the cached entry
        // for the group.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> configs = ExtensionPoint.as(ConfigPoint.class).create().getConfigsByGroup(group);
                groupConfigs.put(group, configs);
            }
        });
    }

    @Override
    public String getConfigsByGroupAndName(String group, String name) {
        String config = null;
        Map<String, String> configs = getConfigsByGroup(group);
        // configs can be null on a first main-thread call in a sub-process; null is then returned
        // for any name.
        if (configs != null) {
            config = configs.get(name);
        }
        return config;
    }
}

/*
 * Supplies PopLayer's configuration from the single OrangeConfig namespace held in
 * orangeNamespace. The config set, the black list and per-uuid items are read as strings from that
 * namespace, with an empty string as the default when a key is absent. addConfigObserver and
 * initializeConfigContainer both end in popLayer.updateCacheConfigAsync: the first on every
 * namespace update, the second once the config set key stops returning its sentinel default. The
 * startup polling runs on the main looper through the shared mainHandler.
 */
package com.alibaba.aliyun.component.poplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * Implements IConfigAdapter, using OrangeConfig for configuration management.
 */
public class AliYunConfigAdapter implements IConfigAdapter {
    /**
     * Every getter and the listener use this one namespace, so a key placed in any other namespace
     * is never read here.
     */
    public final String orangeNamespace = "app_poplayer_config";
    public final String configSetKey = "poplayer_config";
    public final String blackListKey = "black_list_config";

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void addConfigObserver(Context context, PopLayer popLayer) {
        // Any update in the namespace triggers a full async cache refresh, whichever key changed;
        // the listener itself reads no values from the map.
        OrangeConfig.getInstance().registerListener(new String[]{orangeNamespace}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                popLayer.updateCacheConfigAsync();
            }
        }, false);
    }

    @Override
    public String getConfigBuildBlackList(Context context) {
        return OrangeConfig.getInstance().getConfig(orangeNamespace, blackListKey, "");
    }

    @Override
    public String getConfigItemByUuid(Context context, String uuid) {
        // The uuid is used directly as the key inside the namespace, and an unknown uuid yields
        // "".
        return OrangeConfig.getInstance().getConfig(orangeNamespace, uuid, "");
    }

    @Override
    public String getConfigSet(Context context) {
        return OrangeConfig.getInstance().getConfig(orangeNamespace, configSetKey, "");
    }

    /**
     * 等待 OrangeConfig 读取到配置后再刷新 PopLayer 的配置缓存。
     */
    @Override
    public void initializeConfigContainer(final Context context, final PopLayer popLayer) {
        Runnable runnable = new Runnable() {
            /**
             * 已重试次数，用来限定最多重试次数。
             */
            public int retryCount = 0;
            @Override
            public void run() {
                try {
                    //最多重试10次，每次间隔1s，之后不再重试。
                    final int limit = 10;
                    // The post-increment lets runs that see counts 0 through 10 proceed, which is
                    // the first check plus ten retries; the twelfth run sees 11 and stops.
                    if(retryCount++ > limit) {
                        return;
                    }
                    final String loseBugString = "orange_fucking_silly_bug";
                    // Passing the sentinel as the default means getConfig returns it only while
                    // the config set key is unavailable, so "not loaded yet" is told apart from a
                    // real empty value.
                    if(loseBugString.equals(OrangeConfig.getInstance().getConfig(orangeNamespace, configSetKey, loseBugString))) {
                        // Reposting this same Runnable instance keeps retryCount across attempts.
                        mainHandler.postDelayed(this, 1000);
                        return;
                    }
                    popLayer.updateCacheConfigAsync();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        //首次延时1000ms后检查配置。
        mainHandler.postDelayed(runnable, 1000);
    }
}

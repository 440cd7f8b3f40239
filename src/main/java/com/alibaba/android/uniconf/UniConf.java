/*
 * Keeps a map from group name to GroupMeta cached under one ACache key and uses it to ask for
 * configuration updates. registerGroup adds names to the map. injectProbe sends the map's entries
 * as a JSON header on an outgoing RemoteBusiness request. configUpdate posts them through Mercury,
 * writes the returned versions back and hands the returned values to the single registered
 * listener. Each method reads the map fresh from the cache, so the cached map and the one listener
 * are the only state shared between calls.
 */
package com.alibaba.android.uniconf;

import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.uniconf.bean.GroupMeta;
import com.alibaba.android.uniconf.bean.Values;
import com.alibaba.android.uniconf.callback.ConfigUpdateListener;
import com.alibaba.android.uniconf.request.UpdateConfigRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

@SuppressWarnings({"unused", "ALL"})
public class UniConf {
    private static final String PROBE = "mtop-x-uniconf-update";
    private static final String INDEX = "x-uniconf-index";
    private static final String GROUP_KEY = "4r73qhfaids";

    private static volatile UniConf instance = null;
    // Starts as a no-op so onSuccess can always notify; registerListener ignores null, so this
    // field never becomes null.
    private ConfigUpdateListener mListener = new ConfigUpdateListener() {
        @Override
        public void onUpdate(List<Values> update) {
            // none
        }
    };

    private UniConf() {
        ACache.getInstance();
    }

    // Double-checked locking on the volatile field creates one shared instance lazily.
    public static UniConf getInstance() {
        if (instance == null) {
            synchronized (UniConf.class) {
                if (instance == null) {
                    instance = new UniConf();
                }
            }
        }
        return instance;
    }

    /**
     * 注册监听器
     *
     * @param listener
     */
    public void registerListener(ConfigUpdateListener listener) {
        if (listener != null) {
            // Only one listener is kept; registering again replaces the previous one.
            this.mListener = listener;
        }
    }

    /**
     * 注册需要侦听的组
     *
     * @param groupName
     */
    public void registerGroup(String... groupName) {
        Map<String, GroupMeta> currentGroupMeta = ACache.getInstance().get(GROUP_KEY, new TypeReference<Map<String, GroupMeta>>() {
        }.getType());
        if (groupName != null) {
            for (String name : groupName) {
                if (currentGroupMeta != null) {
                    // Names already present keep their stored version and new names start at
                    // version 0, e.g. cached {a} plus registerGroup("a", "b") stores a and b.
                    if (!currentGroupMeta.containsKey(name)) {
                        currentGroupMeta.put(name, new GroupMeta(name));
                    }
                } else {
                    currentGroupMeta = new HashMap<>();
                    currentGroupMeta.put(name, new GroupMeta(name));
                }
            }
        }
        // The map is written back even when no names were passed.
        ACache.getInstance().set(GROUP_KEY, currentGroupMeta, false);
    }

    /**
     * 注入组头-探针
     *
     * @param builder
     */
    public void injectProbe(RemoteBusiness builder) {
        final Map<String, GroupMeta> currentGroupMeta = ACache.getInstance().get(GROUP_KEY, new TypeReference<Map<String, GroupMeta>>() {
        }.getType());
        // The header is added only when some group is registered and a builder is given; its value
        // is a JSON array of the GroupMeta entries with their names and versions.
        if (currentGroupMeta != null && !currentGroupMeta.isEmpty() && builder != null) {
            builder.headers(new HashMap<String, String>() {
                {
                    put(INDEX, JSON.toJSONString(currentGroupMeta.values()));
                }
            });
        }
    }

    /**
     * 回收组头-探针
     *
     * @param response
     */
    public void recyclingProbe(MtopResponse response) {
        if (response != null && response.isApiSuccess()) {
            Map<String, List<String>> heads = response.getHeaderFields();
            if (heads != null) {
                heads.containsKey(PROBE);
            }
        }
    }

    /**
     * 请求配置更新
     */
    public void configUpdate() {
        final Map<String, GroupMeta> currentGroupMeta = ACache.getInstance().get(GROUP_KEY, new TypeReference<Map<String, GroupMeta>>() {
        }.getType());
        // Nothing is requested until at least one group is registered.
        if (currentGroupMeta != null && currentGroupMeta.size() > 0) {
            // 动作
            UpdateConfigRequest request = new UpdateConfigRequest(new ArrayList<>(currentGroupMeta.values()));
            // 建立请求流
            Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<List<Values>>() {
                @Override
                public void onSuccess(List<Values> data) {
                    List<Values> update = data;
                    // 缓存更新
                    for (Values vals : update) {
                        // Each returned group overwrites its entry with only the new version and
                        // name, adding groups not yet stored; level and kvMap are not cached and
                        // reach callers only through the listener.
                        currentGroupMeta.put(vals.name, new GroupMeta(vals.version, vals.name));
                    }
                    ACache.getInstance().set(GROUP_KEY, currentGroupMeta, false);
                    // 通知使用方
                    mListener.onUpdate(update);
                }
            });
        }
    }

}

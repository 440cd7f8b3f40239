/*
 * Keeps resource settings as string key/value pairs, first in an in-memory map and then in
 * ConfigStorage. init fetches the "h5_nbmngconfig" remote config once and subscribes to its
 * changes. Each payload is parsed on an IO thread, and only when its "switch" field is "yes" are
 * the entries of its "config" object renamed by mapKey, cached and saved in one batch. getConfig
 * calls init first, then looks in the cache, then in storage. putConfig writes to both layers.
 */
package com.alipay.mobile.nebulax.resource.biz.config;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulax.resource.api.NXResourceConfigProxy;
import com.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import com.alipay.mobile.nebulax.resource.storage.dbdao.ConfigStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 标准资源的新配置
 */
@Keep
public class ResourceConfigProxyImpl implements NXResourceConfigProxy {

    private static final String TAG = "NebulaX.AriverRes:Config";
    /**
     * Static, so the remote fetch and listener registration happen once per process even though
     * each instance has its own memoryCache.
     */
    private static AtomicBoolean hasInit = new AtomicBoolean(false);

    /**
     * Set again by every parsed payload: a payload whose switch is not "yes" turns it off, but
     * entries cached earlier stay in place.
     */
    private static boolean canUseClientConfig = false;

    public static boolean enableNewConfig() {
        return canUseClientConfig;
    }

    private final Map<String, String> memoryCache = new ConcurrentHashMap<>();
    private ConfigStorage configDao = new ConfigStorage();

    /**
     * Parsing runs asynchronously, so a getConfig call made right after init may not yet see the
     * new values; unparsable JSON is dropped silently.
     */
    private void applyConfig(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                JSONObject config = JSONUtils.parseObject(configJson);
                if (config == null) {
                    return;
                }
                RVLogger.d(TAG, "applyConfig: " + configJson);
                // Example: {"switch":"YES","config":{"al":"5"}} turns the switch on and stores
                // appPoolLimit=5, because the comparison ignores case.
                canUseClientConfig = "yes".equalsIgnoreCase(JSONUtils.getString(config, "switch", null));
                if (canUseClientConfig) {
                    JSONObject configJsonObject = JSONUtils.getJSONObject(config, "config", null);
                    if (configJsonObject != null) {
                        applyConfigInternal(configJsonObject);
                    }
                }
            }
        });
    }

    /**
     * Every value is read as a string, so JSON numbers are stored as their text; the cache is
     * updated per key before the whole list is persisted in one call.
     */
    private void applyConfigInternal(JSONObject configJsonObject) {
        Set<String> keys = configJsonObject.keySet();
        List<Pair<String, String>> modified = new ArrayList<>();
        for (String key : keys) {
            String value = configJsonObject.getString(key);
            String configKey = mapKey(key);
            memoryCache.put(configKey, value);
            modified.add(new Pair<>(configKey, value));
        }
        configDao.saveConfigValues(modified);
    }

    /**
     * Unknown keys pass through unchanged, so a payload may use either the short or the long name.
     */
    private static String mapKey(String key) {
        if ("al".equals(key)) {
            return "appPoolLimit";
        } else if ("lr".equals(key)) {
            return "limitReqRate";
        } else if ("ur".equals(key)) {
            return "updateReqRate";
        } else if ("fpr".equals(key)) {
            return "forcePreReqRate";
        } else if ("pr".equals(key)) {
            return "preReqRate";
        } else if ("ar".equals(key)) {
            return "asyncReqRate";
        } else if ("et".equals(key)) {
            return "expireTime";
        } else if ("rmt".equals(key)) {
            return "resMainDocInvalidTime";
        }
        return key;
    }

    @Override
    public void init() {
        // getAndSet lets only the first caller, even among concurrent ones, fetch the config and
        // subscribe.
        if (!hasInit.getAndSet(true)) {
            // The value returned now is applied at once; later changes come through onChange.
            applyConfig(NXResourceUtils.getConfig("h5_nbmngconfig", new RVConfigService.OnConfigChangeListener() {
                @Override
                public void onChange(String s) {
                    applyConfig(s);
                }
            }));
        }
    }

    @Override
    @Nullable
    public String getConfig(String key, String defaultValue) {
        init();
        // A cached entry wins over both storage and defaultValue.
        if (memoryCache.containsKey(key)) {
            return memoryCache.get(key);
        }
        // An empty stored result is not cached, so later lookups go to storage again and meanwhile
        // get defaultValue.
        String value = configDao.getConfigValue(key, defaultValue);
        if (!TextUtils.isEmpty(value)) {
            memoryCache.put(key, value);
            return value;
        } else {
            return defaultValue;
        }
    }

    @Override
    public void putConfig(String key, String value) {
        // A null or empty key is ignored; otherwise the cache is updated before storage.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        memoryCache.put(key, value);
        configDao.saveConfigValue(key, value);
    }
}

/*
 * Fetches remote configuration for namespaces from a one-console backend and reports the results
 * to listener callbacks as strings. Each fetch method builds a ViperConfigRequest or a
 * ViperConfigV2Request and fills its mode and its namespaces list of name/version maps. It then
 * passes the request's app name, action and JSON params to Mercury's fetchData, wrapped in a
 * OneConsoleContainerRequest. Responses come back as a List<ViperConfig> through a
 * GenericsCallback, and each of its exception, failure and success hooks forwards to the listener
 * when one is given. Within this class only getViperConfigItem writes to the app cache, under the
 * "viper_" prefix that ViperUtils reads.
 */
package com.alibaba.android.utils.viper;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.viper.request.ViperConfigRequest;
import com.alibaba.android.utils.viper.request.ViperConfigV2Request;
import com.alibaba.android.utils.viper.response.ViperConfig;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViperConfigUtils {
    /**
     * Receives either a flattened "key:…,value:…" string or a failure message, and that message
     * may be empty.
     */
    public interface ViperConfigListener {
        void onSuccess(String result);

        void onFail(String result);
    }

    /**
     * Uses the first-version action in "normal" mode for a single namespace. A null or empty
     * namespace fails at once with an empty message and sends no request.
     */
    public static void getViperConfigItem(String namespace, final ViperConfigListener callback) {
        if (TextUtils.isEmpty(namespace)) {
            if (callback != null) {
                callback.onFail("");
            }
            return;
        }
        ViperConfigRequest request = new ViperConfigRequest();
        request.mode = "normal";
        request.namespaces = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("name", namespace);
        request.namespaces.add(params);
        // The request object only supplies the app name, the action and the JSON body, and
        // OneConsoleContainerRequest carries these to Mercury.
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()), new GenericsCallback<List<ViperConfig>>() {
            @Override
            public void onException(HandlerException expception) {
                super.onException(expception);
                if (callback != null) {
                    // The exception path passes on the exception's message, while a plain failure
                    // below reports an empty string.
                    callback.onFail(expception.getMessage());
                }
            }

            @Override
            public void onFail(Object ret) {
                super.onFail(ret);
                if (callback != null) {
                    callback.onFail("");
                }
            }

            @Override
            public void onSuccess(List<ViperConfig> configs) {
                super.onSuccess(configs);
                // The first entry must exist and have a non-empty name, because that name forms
                // the cache key below.
                if (configs == null || configs.size() <= 0 || configs.get(0) == null || TextUtils.isEmpty(configs.get(0).name)) {
                    return;
                }
                // Only the first entry is cached, and this happens even when no callback is given.
                // The key matches ViperUtils.VIPER_PREFIX, so a config named "home" is stored at
                // "viper_home" and can be read back by ViperUtils.getValueMap("home").
                CacheUtils.app.saveString("viper_" + configs.get(0).name, configs.get(0).value);
                if (callback != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Every entry is joined with no separator, so two configs a=1 and b=2 give
                    // "key:a,value:1key:b,value:2".
                    for (ViperConfig config : configs) {
                        stringBuilder.append("key:" + config.name + ",value:" + config.value);
                    }
                    callback.onSuccess(stringBuilder.toString());
                }
            }
        });
    }

    /**
     * Fetches in "init" mode with an empty namespace. The three-argument overload therefore sends
     * an empty namespaces list and reports every returned config.
     */
    public static void getViperConfigV2Item(final ViperConfigListener listener) {
        getViperConfigV2Item("init", "", listener);
    }

    /**
     * Unlike ViperConfigListener, a success delivers the config name and its value as separate
     * arguments.
     */
    public interface ViperNamespaceListener {
        void onSuccess(String namespace, String config);

        void onFail(String msg);
    }

    /**
     * Requests one namespace with the V2 action in "normal" mode at version 0. A null or empty
     * namespace fails with "missing parameter" before any request is made.
     */
    public static void getViperV2ItemByNamespace(final String namespace, final ViperNamespaceListener callback) {
        if (TextUtils.isEmpty(namespace)) {
            if (callback != null) {
                callback.onFail("missing parameter");
            }
            return;
        }
        ViperConfigV2Request request = new ViperConfigV2Request();
        request.mode = "normal";
        request.namespaces = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("name", namespace);
        params.put("version", 0);
        request.namespaces.add(params);
        TLog.logd("viper", "v2", "getViperV2ItemByNamespace: mode = " + request.mode + ", namespace = " + namespace);
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()), new GenericsCallback<List<ViperConfig>>() {
            @Override
            public void onException(HandlerException expception) {
                super.onException(expception);
                if (callback != null) {
                    callback.onFail(expception.getMessage());
                }
            }

            @Override
            public void onFail(Object ret) {
                super.onFail(ret);
                if (callback != null) {
                    // A plain failure reports "unknown error", while an empty result list reports
                    // an empty message, so listeners can tell the two apart only by the text.
                    callback.onFail("unknown error");
                }
            }

            @Override
            public void onSuccess(List<ViperConfig> configs) {
                super.onSuccess(configs);
                if (configs == null || configs.size() <= 0) {
                    if (callback != null) {
                        callback.onFail("");
                    }
                } else {
                    if (configs.get(0) == null || TextUtils.isEmpty(configs.get(0).name)) {

                    } else {
                        if (callback != null) {
                            // Only the first entry is delivered, and this path writes nothing to
                            // the cache.
                            callback.onSuccess(configs.get(0).name, configs.get(0).value);
                        }
                    }
                }
                // This log line runs after whichever branch was taken, including the failure
                // branch for an empty list.
                TLog.logd("viper", "v2", "onSuccess: " + namespace);
            }
        });
    }

    /**
     * Validates the namespace and then delegates in "normal" mode. The three-argument overload
     * does no empty check of its own, so this is the guarded entry point for a single namespace.
     */
    public static void getViperConfigV2Item(String namespace, final ViperConfigListener listener) {
        if (TextUtils.isEmpty(namespace)) {
            if (listener != null) {
                listener.onFail("missing parameter");
            }
            return;
        }
        getViperConfigV2Item("normal", namespace, listener);
    }

    /**
     * The mode decides both the request shape and the output format. Only "normal" adds a
     * namespace entry; any other mode sends an empty namespaces list and lists every config
     * returned.
     */
    public static void getViperConfigV2Item(String mode, final String namespace, final ViperConfigListener callback) {
        ViperConfigV2Request request = new ViperConfigV2Request();
        request.mode = mode;
        request.namespaces = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        if ("normal".equals(mode)) {
            params.put("name", namespace);
            params.put("version", 0);
            request.namespaces.add(params);
        }
        TLog.logd("viper", "v2", "getViperConfigV2Item: mode = " + mode + ", namespace = " + namespace);
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()), new GenericsCallback<List<ViperConfig>>() {
            @Override
            public void onException(HandlerException expception) {
                super.onException(expception);
                if (callback != null) {
                    callback.onFail(expception.getMessage());
                }
            }

            @Override
            public void onFail(Object ret) {
                super.onFail(ret);
                if (callback != null) {
                    callback.onFail("");
                }
            }

            @Override
            public void onSuccess(List<ViperConfig> configs) {
                super.onSuccess(configs);
                // In "normal" mode a null first entry counts as a failure, while in other modes
                // null entries are skipped in the loop below.
                if (configs == null || configs.size() <= 0 || (mode.equals("normal") && configs.get(0) == null)) {
                    if (callback != null) {
                        callback.onFail("");
                    }

                } else {
                    if (callback != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        if (mode.equals("normal")) {
                            // In "normal" mode only the first entry is reported, with its value
                            // whole and no trailing newline.
                            stringBuilder.append("key:" + configs.get(0).name + ",value:" + configs.get(0).value);
                        } else {
                            for (ViperConfig config : configs) {
                                if (config == null) {
                                    continue;
                                }
                                // Other modes put each non-null entry on its own line. A value
                                // longer than 30 characters is cut to its first 30 plus "...", so
                                // a 45-character value shows as 33 characters, while a
                                // 30-character value is shown whole.
                                stringBuilder.append("key:" + config.name + ",value:" + (config.value != null && config.value.length() > 30 ? config.value.substring(0, 30) + "..." : config.value) + "\n");
                            }
                        }
                        callback.onSuccess(stringBuilder.toString());
                    }
                }
                // The logged namespace is empty when the call came in through the "init" overload.
                TLog.logd("viper", "v2", "onSuccess: " + namespace);
            }
        });
    }
}

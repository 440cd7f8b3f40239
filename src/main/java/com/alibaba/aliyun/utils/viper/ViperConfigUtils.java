/*
 * Remote configuration entries are fetched by wrapping a request object in a
 * OneConsoleContainerRequest and passing it to Mercury with a GenericsCallback. Results come back
 * through that callback and are turned into calls on a caller-supplied listener. Each method first
 * fills in a mode and a list of namespace maps, then builds the container request from the
 * request's app name, action and JSON params. Success data becomes either a formatted
 * "key:…,value:…" string or a namespace/content pair. Exceptions and failures become onFail calls.
 * Every listener call is guarded, so a null listener is allowed.
 */
package com.alibaba.aliyun.utils.viper;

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
     * 获取viper 数据
     *
     */
    public static void getViperConfigItem(String key, final ViperConfigListener listener){
        // A null or empty key fails at once with an empty message, and no request is sent.
        if (TextUtils.isEmpty(key)){
            if (listener!=null){
                listener.onFail("");
            }
            return;
        }

        // Caches under a prefixed key, for example key "home" is stored as "viper_home".
        final String cacheKey="viper_"+key;

        ViperConfigRequest dataSource = new ViperConfigRequest();
        dataSource.mode = "normal";
        dataSource.namespaces = new ArrayList<>();
        Map<String, Object> map=new HashMap<>();
        map.put("name",key);
        dataSource.namespaces.add(map);
        // The request uses mode "normal" with a single namespace map {name: key}.
        OneConsoleContainerRequest request = new OneConsoleContainerRequest(dataSource.appName(), dataSource.action(), dataSource.buildJsonParams());

        GenericsCallback<List<ViperConfig>> callback = new GenericsCallback<List<ViperConfig>>() {
            @Override
            public void onSuccess(List<ViperConfig> data) {
                handleList(data);
            }

            public void handleList(List<ViperConfig> data) {
                // The base callback's onSuccess runs before the list is inspected.
                super.onSuccess(data);
                // Only the first entry gates the result. If the list is empty, or its first entry
                // is null or has an empty name, neither listener method is called. Otherwise the
                // first entry's value is cached.
                if (data != null && data.size() > 0){
                    if (data.get(0)!=null&&!TextUtils.isEmpty(data.get(0).name)){
                        CacheUtils.app.saveString(cacheKey,data.get(0).value);
                        if (listener!=null){
                            StringBuilder sb=new StringBuilder();
                            for (ViperConfig entry : data){
                                // Every entry is concatenated with no separator, so two entries
                                // give "key:a,value:1key:b,value:2".
                                sb.append("key:"+entry.name+",value:"+entry.value);
                            }
                            listener.onSuccess(sb.toString());
                        }
                    }
                }
            }



            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                if (listener!=null){
                    // The exception's message is forwarded as it is and may be null.
                    listener.onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(Object err) {
                super.onFail(err);
                if (listener!=null){
                    listener.onFail("");
                }
            }
        };

        Mercury.getInstance().fetchData(request, callback);
    }

    /**
     * 获取viper 数据
     *
     */
    public static void getViperConfigV2Item(final ViperConfigListener listener){
        // The no-key form uses mode "init" with an empty key. The three-argument method only adds
        // a namespace in "normal" mode, so this request carries an empty namespace list.
        getViperConfigV2Item("init", "", listener);
    }

    public static void getViperConfigV2Item(String key, final ViperConfigListener listener){
        // Unlike the "init" form, a key is required here, and an empty one fails with "missing
        // parameter".
        if (TextUtils.isEmpty(key)){
            if (listener!=null){
                listener.onFail("missing parameter");
            }
            return;
        }

        getViperConfigV2Item("normal", key, listener);
    }

    /**
     * The mode decides both the request shape and how the reply is formatted. Only "normal" sends
     * a namespace ({name: key, version: 0}), and in every other mode the key is used only for
     * logging.
     */
    public static void getViperConfigV2Item(String mode , String key, final ViperConfigListener listener){
        ViperConfigV2Request dataSource = new ViperConfigV2Request();
        dataSource.mode = mode;
        dataSource.namespaces = new ArrayList<>();
        Map<String, Object> map=new HashMap<>();
        if ("normal".equals(mode)) {
            map.put("name",key);
            map.put("version",0);
            dataSource.namespaces.add(map);
        }

        TLog.logd("viper", "v2", "getViperConfigV2Item: mode = " + mode + ", namespace = " + key);

        OneConsoleContainerRequest request = new OneConsoleContainerRequest(dataSource.appName(), dataSource.action(), dataSource.buildJsonParams());

        GenericsCallback<List<ViperConfig>> callback = new GenericsCallback<List<ViperConfig>>() {
            @Override
            public void onSuccess(List<ViperConfig> data) {
                handleList(data);
            }

            public void handleList(List<ViperConfig> data) {
                super.onSuccess(data);
                // In "normal" mode the first entry must be non-null, while other modes only need a
                // non-empty list. Anything else reports onFail with an empty message.
                if (data != null && data.size() > 0 && (!mode.equals("normal") || data.get(0) != null)){
                    if (listener!=null){
                        StringBuilder sb=new StringBuilder();
                        if (mode.equals("normal")) {
                            // "normal" mode reports only the first entry, even if the list has
                            // more, and a null name or value appears as "null".
                            sb.append("key:" + data.get(0).name + ",value:" + data.get(0).value);
                        } else {
                            for (ViperConfig entry : data) {
                                if (entry == null) {
                                    continue;
                                }
                                String value = entry.value;
                                // Values longer than 30 characters are cut for display, so a
                                // 40-character value becomes its first 30 characters plus "...".
                                // Null entries are skipped, and each entry ends with a newline.
                                if (value != null && value.length() > 30) {
                                    value = value.substring(0, 30) + "...";
                                }
                                sb.append("key:" + entry.name + ",value:" + value + "\n");
                            }
                        }
                        listener.onSuccess(sb.toString());
                    }
                } else {
                    if (listener!=null){
                        listener.onFail("");
                    }
                }

                // This logs after the listener has run, on both the success and failure branches.
                TLog.logd("viper", "v2", "onSuccess: " + key);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                if (listener!=null){
                    listener.onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(Object err) {
                super.onFail(err);
                if (listener!=null){
                    listener.onFail("");
                }
            }
        };

        Mercury.getInstance().fetchData(request, callback);
    }

    /**
     * 根据命名空间拉取指定配置V2信息
     */
    public static void getViperV2ItemByNamespace(String namespace, final ViperNamespaceListener listener) {

        // An empty namespace fails with "missing parameter" before any request is built.
        if (TextUtils.isEmpty(namespace)) {
            if (listener != null) {
                listener.onFail("missing parameter");
            }
            return;
        }

        ViperConfigV2Request dataSource = new ViperConfigV2Request();
        dataSource.mode = "normal";
        dataSource.namespaces = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("name", namespace);
        map.put("version", 0);
        // The request has the same single-namespace shape as the "normal" mode of
        // getViperConfigV2Item.
        dataSource.namespaces.add(map);

        TLog.logd("viper", "v2", "getViperV2ItemByNamespace: mode = " + "normal" + ", namespace = " + namespace);

        OneConsoleContainerRequest request = new OneConsoleContainerRequest(dataSource.appName(), dataSource.action(), dataSource.buildJsonParams());

        GenericsCallback<List<ViperConfig>> callback = new GenericsCallback<List<ViperConfig>>() {
            @Override
            public void onSuccess(List<ViperConfig> data) {
                handleList(data);
            }

            public void handleList(List<ViperConfig> data) {
                super.onSuccess(data);

                if (data != null && data.size() > 0) {
                    // Only the first entry is delivered, as a name/content pair. If the list is
                    // non-empty but its first entry is null or unnamed, no listener method is
                    // called.
                    if (data.get(0) != null && !TextUtils.isEmpty(data.get(0).name)) {
                        if (listener != null) {
                            listener.onSuccess(data.get(0).name, data.get(0).value);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFail("");
                    }
                }

                TLog.logd("viper", "v2", "onSuccess: " + namespace);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                if (listener != null) {
                    listener.onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(Object err) {
                super.onFail(err);
                if (listener != null) {
                    // Plain failures report "unknown error" here, where the other methods pass an
                    // empty string.
                    listener.onFail("unknown error");
                }
            }
        };

        Mercury.getInstance().fetchData(request, callback);

    }

    /**
     * Receives either one formatted result string or an error message, whose text depends on which
     * method failed.
     */
    public interface ViperConfigListener{
        void onSuccess(String result);
        void onFail(String err);
    }

    public interface ViperNamespaceListener {
        void onSuccess(String namespace, String content);
        /**
         * onFail defaults to a no-op, so implementers only have to supply onSuccess.
         */
        default void onFail(String errMsg) {}
    }
}

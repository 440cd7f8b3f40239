/*
 * Orange configuration test entry. On the first click it registers a listener that mirrors updates
 * of "app_common_config" into `CacheUtils.app`. On every click it reads "app_name" straight from
 * `OrangeConfig` and shows it.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.alibaba.android.utils.io.CacheUtils;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;

@SuppressWarnings("ALL")
@UITestCase(groupName = "Cache", index = 205, isOn = true)
public class _205_CacheTestcase extends DefaultTestCase {
    /**
     * Static, so the flag is shared by every instance of this class in the process, and a new
     * instance does not register a second listener.
     */
    private static boolean listenerRegistered;

    @Override
    public String getName() {
        return "Orange拉取测试";
    }

    @Override
    public void onClickDelegate(final View view) {
        String[] group = new String[] {"app_common_config"};
        // The listener is registered on the first click only. Each update copies every key in the
        // namespace into CacheUtils.app as "namespace::key", for example
        // "app_common_config::app_name".
        if (!listenerRegistered) {
        listenerRegistered = true;
        OrangeConfig.getInstance().registerListener(group, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                // `MapUtils.isEmpty` is true for both null and empty maps, so such an update
                // writes nothing to the cache.
                if (MapUtils.isEmpty(configs)) {
                    return;
                } else {
                    for (Object entry: configs.entrySet()) {
                        // The raw entry is cast back. Keys and values come from a `Map<String,
                        // String>`, so the `String` cast on the value matches the declared type.
                        Map.Entry m = (Map.Entry) entry;
                        CacheUtils.app.saveString(namespace + "::" + m.getKey(), (String) m.getValue());
                    }
                }
            }
        }, false);
        }

        // Reads the current Orange value, with "未获取" as the default passed to `getConfig`. This
        // value, not the cached copy, is the one shown.
        String appName = OrangeConfig.getInstance().getConfig("app_common_config", "app_name", "未获取");
        CacheUtils.app.getString("app_common_config::app_name", "未获取");
        TestLauncher.shouResult(context, "appName=" + appName, null);
    }


}

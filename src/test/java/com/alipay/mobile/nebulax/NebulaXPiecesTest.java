/*
 * Checks three pieces of the mini-app container. NXSwitchStrategy takes a black list and a JSON
 * config and decides which app ids are enabled. The executor proxy hands out executors whose tasks
 * report the schedule type of their thread. The app log config reads its ignored APIs and events
 * from the device log config served by RVConfigService.
 */
package com.alipay.mobile.nebulax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSON;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebulax.integration.base.log.AppLogConfigProxyImpl;
import com.alipay.mobile.nebulax.integration.base.proxy.NXExecutorServiceProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The mini-app container's switch rules, thread kinds and log filters. */
@RunWith(RobolectricTestRunner.class)
public class NebulaXPiecesTest {

    @Test
    public void switchOpensListedAppsAndTinyAppsButNotBlackListedOnes() {
        NXSwitchStrategy s = NXSwitchStrategy.getInstance(RuntimeEnvironment.getApplication());
        // The strategy comes from getInstance, so finally resets the black list and the config to
        // keep switch state out of other tests.
        try {
            s.applyBlackList("[]");
            // h5 is not YES, so the type is PARTIAL. The white list entry matches once its spaces
            // are trimmed, and the pattern 2021.* matches 20219999.
            s.applyConfig("{\"h5\":\"no\",\"white_list\":[\" 20000001 \"],\"white_list_reg\":[\"2021.*\"],"
                    + "\"template_ids\":[\"tpl-1\"]}");
            assertEquals(NXSwitchStrategy.Type.PARTIAL, s.getSwitchType());
            assertTrue(s.isEnabled("20000001"));
            assertTrue(s.isEnabled("20219999"));
            assertFalse(s.isEnabled("30000001"));
            // Neither 77712345 nor the 16-digit id is in any list, yet both are enabled, while
            // 30000001 is not.
            assertTrue(s.isEnabled("77712345"));
            assertTrue(s.isEnabled("2016123456789012"));

            s.applyBlackList("[\"77712345\"]");
            // The black list overrides that: once 77712345 is listed, it is off.
            assertFalse(s.isEnabled("77712345"));

            AppInfo info = new AppInfo();
            info.app_id = "30000002";
            info.templateAppId = "tpl-1";
            // An unlisted app is on when its templateAppId is in template_ids, and off with
            // another template, unless fromProtocolV1 is set.
            assertTrue(s.isEnabledByAppInfo(info));
            info.templateAppId = "tpl-2";
            assertFalse(s.isEnabledByAppInfo(info));
            info.fromProtocolV1 = true;
            assertTrue(s.isEnabledByAppInfo(info));

            s.applyConfig("{}");
            assertEquals(NXSwitchStrategy.Type.NONE, s.getSwitchType());
            assertFalse(s.isEnabled("77700000"));
            s.applyConfig("{\"h5\":\"YES\"}");
            assertEquals(NXSwitchStrategy.Type.ALL, s.getSwitchType());
            assertTrue(s.isEnabled("30000001"));
            s.applyConfig("{\"white_list\":[]}");
            // A config with only an empty white list drops the earlier pattern and h5 rules, so
            // each applyConfig replaces the rules and does not add to them.
            assertFalse(s.isEnabled("30000001"));
            assertFalse(s.isEnabled("20219999"));
        } finally {
            s.applyBlackList(null);
            s.applyConfig("{\"h5\":\"no\"}");
            s.applyConfig(null);
        }
    }

    /**
     * Runs a task on the executor for the type and returns the schedule type the proxy reports
     * from inside that task. The 10-second limit makes a task that never runs fail instead of
     * hanging.
     */
    private static String kindOn(NXExecutorServiceProxy proxy, ExecutorType type) throws Exception {
        CompletableFuture<String> kind = new CompletableFuture<>();
        proxy.getExecutor(type).execute(() -> kind.complete(proxy.getCurrentScheduleType()));
        return kind.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void executorsTellTheKindOfTheirThreads() throws Exception {
        NXExecutorServiceProxy proxy = new NXExecutorServiceProxy();
        assertEquals("UI", proxy.getCurrentScheduleType());
        // A SYNC task reports UI, the same kind as the test's own thread.
        assertEquals("UI", kindOn(proxy, ExecutorType.SYNC));
        assertEquals("IO", kindOn(proxy, ExecutorType.IO));
        assertEquals("NETWORK", kindOn(proxy, ExecutorType.NETWORK));
        assertEquals("URGENT", kindOn(proxy, ExecutorType.URGENT));
    }

    @Test
    public void logFiltersComeFromTheDeviceLogConfig() {
        RVConfigService previous = RVProxy.get(RVConfigService.class);
        // Only getConfigJSONObject for h5_devicelogConfig gets an answer, with two ignored APIs
        // and an empty event list; every other call gets null.
        RVProxy.set(RVConfigService.class, (RVConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RVConfigService.class}, (p, m, args) -> {
                    if ("getConfigJSONObject".equals(m.getName()) && "h5_devicelogConfig".equals(args[0])) {
                        return JSON.parseObject("{\"ignoreAPIs\":[\"getLocation\",\"scan\"],\"ignoreEvents\":[]}");
                    }
                    return null;
                }));
        try {
            AppLogConfigProxyImpl config = new AppLogConfigProxyImpl();
            // The ignored APIs come back as a set, so their order in the JSON array does not
            // matter.
            assertEquals(new HashSet<>(Arrays.asList("getLocation", "scan")), config.getIgnoreAPIList());
            assertTrue(config.getIgnoreEventList().isEmpty());
            // The config has no error-ignore list, and the list comes back empty rather than null.
            assertTrue(config.getErrorIgnoreAPIList().isEmpty());
            assertEquals("unknown", config.getCurrentEnv());
        } finally {
            RVProxy.set(RVConfigService.class, previous);
        }
    }
}

/*
 * Exercises JSEngineDelegate's host services one after another against the framework's service
 * registry. It covers config lookup with a fallback, tech logging under the NebulaTech tag, a lock
 * token handed out and released, disk figures, and web view core setup through a registered
 * UcService. tearDown resets js_engine_flag so the values saved here do not reach other tests.
 */
package com.alipay.mobile.worker.v8worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.UcService;
import com.alipay.mobile.jsengine.LogData;
import com.alipay.mobile.nebula.process.ProcessLock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The mini-app worker's JS engine host: config with its default, tech logs, the process lock, disk facts, the UC core set up. */
@RunWith(RobolectricTestRunner.class)
public class V8JSEngineDelegateTest {

    private static ConfigService config() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
    }

    @After
    public void tearDown() {
        config().saveConfig("js_engine_flag", null);
    }

    @Test
    public void hostGivesConfigLogsLockAndSetsUpTheCore() {
        JSEngineDelegate delegate = new JSEngineDelegate();
        assertEquals("dflt", delegate.getConfig("js_engine_flag", "dflt"));
        // An empty stored value counts as unset and still yields the default; only a non-empty
        // value such as on wins.
        config().saveConfig("js_engine_flag", "");
        assertEquals("dflt", delegate.getConfig("js_engine_flag", "dflt"));
        config().saveConfig("js_engine_flag", "on");
        assertEquals("on", delegate.getConfig("js_engine_flag", "dflt"));

        LogData log = new LogData();
        log.seedId = "TINY_APP_JS_ENGINE";
        log.param2Map = Map.of("message", "oom");
        delegate.log(log);
        List<ShadowLog.LogItem> tech = ShadowLog.getLogsForTag("NebulaTech");
        // The line is seedId followed by four brace-wrapped maps, with param2Map second. The last
        // NebulaTech entry is read because the tag can hold more than one.
        assertEquals("TINY_APP_JS_ENGINE {} {message=oom} {} {}", tech.get(tech.size() - 1).msg);

        // The token is typed as Object for callers; the casts show it is a ProcessLock that is
        // locked on take and unlocked on release.
        Object token = delegate.takeProcessLock("v8_init");
        assertTrue(((ProcessLock) token).isLocked());
        delegate.releaseProcessLock(token);
        assertFalse(((ProcessLock) token).isLocked());

        assertTrue(delegate.getDiskInfo(), delegate.getDiskInfo().matches("availableSpace:\\d+MB, totalSpace:\\d+MB"));
        // No core path is reported in this environment, so null is expected.
        assertNull(delegate.getWebViewCoreSoPath());

        List<Boolean> inits = new ArrayList<>();
        // The UcService lambda records each init argument, and unzipWebViewCoreSo must call it
        // exactly once, with true.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(UcService.class.getName(), (UcService) inits::add);
        delegate.unzipWebViewCoreSo();
        assertEquals(List.of(true), inits);
    }
}

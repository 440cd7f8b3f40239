/*
 * Runs NebulaApp through init, start and exit with the start() helper, then checks its effects:
 * its id, Nebula's session stack, the current logging info and its params. Each start registers
 * the same NXConfigServiceProxy in RVProxy. reset removes that registration and the current
 * logging info after each test. The second test writes a value into that proxy's config cache
 * before the start, which changes how the referring page is logged.
 */
package com.alipay.mobile.nebulax.integration.mpaas.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alipay.android.phone.wallet.spmtracker.SpmInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.nebulacore.Nebula;
import com.alipay.mobile.nebulax.integration.base.proxy.NXConfigServiceProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The container's app node as the kernel drives it: created, started and exited, it is an H5 session of the container. */
@RunWith(RobolectricTestRunner.class)
public class NebulaAppTest {
    /**
     * One instance per test, so a value put in its cache in one test does not carry into the
     * other.
     */
    private final NXConfigServiceProxy config = new NXConfigServiceProxy();

    @After
    public void reset() {
        RVProxy.set(RVConfigService.class, null);
        LoggerFactory.getLogContext().setCurrentLoggingInfo(null);
    }

    private NebulaApp start(Bundle params) {
        RVProxy.set(RVConfigService.class, config);
        // The AppManager is a lambda made from Stack::new.
        NebulaApp app = new NebulaApp((AppManager) Stack::new);
        app.init("20000067", params, new Bundle());
        // The app context is a lambda that returns the Robolectric application.
        app.setAppContext(RuntimeEnvironment::getApplication);
        app.start();
        return app;
    }

    @Test
    public void runsAsTheSessionOfItsIdWithTheCallersLoggingInfoAndLeavesOnExit() {
        Bundle referInfo = new Bundle();
        Bundle params = new Bundle();
        params.putString("appType", "WEB_H5");
        params.putString("sessionId", "session_20000067");
        params.putParcelable("current_logging_info", referInfo);
        // "Yes" here makes requestPreAuth true. The second test leaves preAuth out, and there the
        // flag reads false.
        params.putString("preAuth", "Yes");

        NebulaApp app = start(params);

        assertEquals("session_20000067", app.getId());
        // peek shows that start put this app on top of Nebula's session stack.
        assertSame(app, Nebula.getService().getSessions().peek());
        assertSame(referInfo, LoggerFactory.getLogContext().getCurrentLoggingInfo());
        assertTrue(app.getParams().getBoolean("requestPreAuth"));

        app.exit();
        // After exit the app is no longer anywhere in the stack, not only gone from the top.
        assertFalse(Nebula.getService().getSessions().contains(app));
    }

    @Test
    public void takesTheReferPageAsAStringWhenSoConfiguredAndDropsItFromTheStartParams() {
        // With this key set to "yes", the referring page is taken as a string. Without it, the
        // first test reads a Parcelable from current_logging_info instead.
        config.putConfigCache("h5_pass_logging_with_string", "yes");
        Bundle params = new Bundle();
        params.putString("appType", "WEB_H5");
        params.putString("sessionId", "session_20000068");
        params.putString("logging_info_of_refer_tiny_app", "a1.b2.c3.d4");

        NebulaApp app = start(params);

        // The string becomes the spm of an SpmInfo set as the current logging info.
        assertEquals("a1.b2.c3.d4", ((SpmInfo) LoggerFactory.getLogContext().getCurrentLoggingInfo()).getSpm());
        // The key is removed from the start params once it has been read.
        assertFalse(app.getStartParams().containsKey("logging_info_of_refer_tiny_app"));
        assertFalse(app.getParams().getBoolean("requestPreAuth"));
        app.exit();
    }
}

/*
 * Checks MiniAppCenterDelegateImpl's start-by-business-id fallback and its handling of the login
 * broadcast. An empty business id starts nothing. An unmapped one ends in a VIEW intent to the
 * resource_error page once the main looper runs. A login broadcast must finish a task on the
 * NETWORK executor, and a failed RPC leaves the prehot timestamp at zero.
 */
package com.alipay.mobile.aompfavorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alipay.mobile.aompfavorite.miniappcenter.MiniAppCenterDelegateImpl;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The mini-app centre: starting the app a business id maps to, and the login broadcast that warms its cache. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppCenterTest {

    @Test
    public void aBusinessIdTheServerCannotMapOpensTheErrorPage() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty business id returns without starting any activity, even before the looper runs.
        MiniAppCenterDelegateImpl.getInstance().startAppByBizId("", "LIFE_APP", null);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // No mapping is configured or cached, and the relation RPC fails here (no gateway).
        MiniAppCenterDelegateImpl.getInstance().startAppByBizId("2088", "LIFE_APP", null);
        // The error page is opened from a main-looper task, so the looper is idled before
        // checking.
        ShadowLooper.idleMainLooper();
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("/h5misc/resource_error"));
    }

    @Test
    public void aLoginWarmsTheMappingCacheAndKeepsNoWarmUpTimeWhenTheRpcFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The executor's completed-task count is read before the broadcast so any later increase
        // shows the warm-up task ran.
        ThreadPoolExecutor network = (ThreadPoolExecutor) ExecutorUtils.getExecutor(ExecutorType.NETWORK);
        long before = network.getCompletedTaskCount();
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.alipay.security.login").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();

        // Polls up to 100 times at 50 ms until at least one more network task has finished.
        for (int i = 0; i < 100 && network.getCompletedTaskCount() == before; i++) {
            Thread.sleep(50);
        }
        assertTrue(network.getCompletedTaskCount() > before);
        // The default 0 read back means no warm-up time was stored after the failed RPC.
        assertEquals(0L, app.getSharedPreferences("MiniAppCenter_PrehotCache", 0).getLong("prehotTimestamp", 0L));
    }
}

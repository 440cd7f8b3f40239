/*
 * Creates MiniAppCenterExternalService so its recent-use listener is active, then starts three
 * apps through the micro-application context. RecentUseEventListener must then list each id once,
 * latest first: starting 2021001 again moves it ahead of 2021002 instead of adding a duplicate.
 */
package com.alipay.mobile.aompfavorite;

import static org.junit.Assert.assertEquals;

import com.alipay.mobile.aompfavorite.service.RecentUseEventListener;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mini-app centre service's recent-use listener: apps started after it is created are kept, latest first. */
@RunWith(RobolectricTestRunner.class)
public class RecentUseTest {

    @Test
    public void appsStartedAfterTheServiceIsCreatedAreKeptAsRecentlyUsed() {
        // Created with a null bundle; this must happen before startApp for the starts to be seen.
        new MiniAppCenterExternalService().onCreate(null);
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        context.startApp(null, "2021001", null);
        context.startApp(null, "2021002", null);
        context.startApp(null, "2021001", null);
        assertEquals(Arrays.asList("2021001", "2021002"), RecentUseEventListener.getRecentAppIds());
    }
}

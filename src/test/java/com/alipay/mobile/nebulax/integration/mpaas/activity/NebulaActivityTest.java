/*
 * Starts NebulaActivity.Main and NebulaActivity.Lite2 under Robolectric and checks which app each
 * opens and what it does to its window and to other activities. setUp saves the RVConfigService,
 * EventTracker and RVPerformanceTracker held by RVProxy and installs proxies in their place. The
 * config proxy answers any call with two or more arguments with its second argument, and null
 * otherwise. The tracker proxy records each name passed to stub. tearDown puts the saved services
 * back and clears the static H5ApplicationDelegate.sHasStarted and LiteBase.sIpcIntent, so one
 * test's state cannot reach the next. The tests of a normal start create an H5ApplicationDelegate
 * first; the restore test does not.
 */
package com.alipay.mobile.nebulax.integration.mpaas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.monitor.RVPerformanceTracker;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alipay.mobile.nebulax.integration.mpaas.R;
import com.alipay.mobile.nebulax.integration.mpaas.main.H5ApplicationDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The container screen opened as the client starter opens it: the app of its start bundle, in its own view. */
@RunWith(RobolectricTestRunner.class)
public class NebulaActivityTest {
    /**
     * The same id goes into the start bundle, the intent extras and the saved state, so every
     * assertEquals on the app id compares against this value.
     */
    private static final String APP_ID = "2021000000000001";

    /**
     * Holds the second argument of each EventTracker.stub call, in call order, as the setUp proxy
     * records it.
     */
    private final List<String> stubs = new ArrayList<>();
    /**
     * These three fields hold whatever RVProxy returned before setUp. If nothing was registered
     * they hold null, and tearDown sets null back.
     */
    private RVConfigService previousConfig;
    private EventTracker previousTracker;
    private RVPerformanceTracker previousPerformance;

    @Before
    public void setUp() {
        previousConfig = RVProxy.get(RVConfigService.class);
        previousTracker = RVProxy.get(EventTracker.class);
        previousPerformance = RVProxy.get(RVPerformanceTracker.class);
        // The container's manifest registers these: a config service with no configs set, and trackers.
        RVProxy.set(RVConfigService.class, (RVConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RVConfigService.class}, (p, m, args) -> args != null && args.length > 1 ? args[1] : null));
        // Every EventTracker method except stub returns null.
        RVProxy.set(EventTracker.class, (EventTracker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {EventTracker.class}, (p, m, args) -> {
                    if ("stub".equals(m.getName())) {
                        stubs.add((String) args[1]);
                        // stub gets a non-null Event built from the same name and 0L.
                        return new Event((String) args[1], 0L);
                    }
                    return null;
                }));
        // Every performance-tracker call returns null, so it has no effect on the screens.
        RVProxy.set(RVPerformanceTracker.class, (RVPerformanceTracker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RVPerformanceTracker.class}, (p, m, args) -> null));
    }

    @After
    public void tearDown() {
        RVProxy.set(RVConfigService.class, previousConfig);
        RVProxy.set(EventTracker.class, previousTracker);
        RVProxy.set(RVPerformanceTracker.class, previousPerformance);
        // The flag is set back to false after each test, because the H5ApplicationDelegate created
        // by a test is static state that outlives it.
        H5ApplicationDelegate.sHasStarted = false;
        // The test that sets this field has it cleared by the screen itself. Clearing it here as
        // well covers a test that fails before the screen takes it.
        NebulaActivity.LiteBase.sIpcIntent = null;
    }

    /** The intent the client starter builds for a main-process start. */
    private static Intent startIntent(Class<?> screen) {
        // mainOpensTheAppOfItsStartBundle reads the url and fullscreen values back: the url
        // through getStartParams, and fullscreen through the window's FLAG_FULLSCREEN bit.
        StartClientBundle bundle = new StartClientBundle();
        bundle.appId = APP_ID;
        bundle.startParams = new Bundle();
        bundle.startParams.putString("url", "https://app.example/index.html");
        bundle.startParams.putBoolean("fullscreen", true);
        bundle.sceneParams = new Bundle();
        bundle.sceneParams.putLong("startToken", 7L);
        // The target class is a parameter, so the same intent serves both Main and Lite2. Lite2
        // additionally gets an "app_id" extra.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("ariverStartBundle", bundle)
                .putExtra("EXTRA_INTENT_TIME_STAMP", 1000L)
                .putExtra("appId", APP_ID)
                .putExtra("transAnimate", false);
    }

    @Test
    public void mainOpensTheAppOfItsStartBundle() {
        // The framework has made the H5 micro app that asked for this start.
        new H5ApplicationDelegate().create(new Bundle());

        // setup() takes the activity through create, start and resume, so the checks below see a
        // fully started screen.
        NebulaActivity.Main screen = Robolectric.buildActivity(NebulaActivity.Main.class, startIntent(NebulaActivity.Main.class))
                .setup().get();

        assertFalse(screen.isFinishing());
        assertEquals(APP_ID, screen.mNebulaActivityHelper.getApp().getAppId());
        assertEquals("https://app.example/index.html", screen.mNebulaActivityHelper.getApp().getStartParams().getString("url"));
        // The app context wraps this very activity rather than the application.
        assertSame(screen, screen.mNebulaActivityHelper.getAppContext().getContext());
        assertNotNull(screen.findViewById(R.id.fragment_container));
        // fullscreen in the start params hides the status bar.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The proxy recorded this name, which shows the screen reported its creation through the
        // EventTracker held by RVProxy.
        assertTrue(stubs.contains("nbx_activityCreated"));
    }

    @Test
    public void aRestoredMainScreenHandsTheSavedAppToTheRestoreScreen() {
        // The saved state carries RESTORE_APPID and RESTORE_PARAMS. The launch intent has no
        // extras, so this bundle is the screen's only source of an app.
        Bundle restoreParams = new Bundle();
        restoreParams.putString("url", "https://app.example/saved.html");
        Bundle saved = new Bundle();
        saved.putString("RESTORE_APPID", APP_ID);
        saved.putParcelable("RESTORE_PARAMS", restoreParams);

        // Only create(saved) runs. The screen finishes inside onCreate without building its
        // helper.
        NebulaActivity.Main screen = Robolectric.buildActivity(NebulaActivity.Main.class,
                new Intent(RuntimeEnvironment.getApplication(), NebulaActivity.Main.class)).create(saved).get();

        assertTrue(screen.isFinishing());
        assertNull(screen.mNebulaActivityHelper);
        Intent restart = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(NebulaRestoreActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(APP_ID, restart.getStringExtra("appId"));
        // The url from RESTORE_PARAMS reaches the restart intent as its "startParams" bundle
        // extra.
        assertEquals("https://app.example/saved.html", restart.getBundleExtra("startParams").getString("url"));

        // A restore of an app opened by a scan is dropped: nothing is started again.
        restoreParams.putString("ap_framework_sceneId", "10000007");
        // restoreParams is the same object already stored in saved, so adding the scene id changes
        // what this second create receives.
        NebulaActivity.Main scanned = Robolectric.buildActivity(NebulaActivity.Main.class,
                new Intent(RuntimeEnvironment.getApplication(), NebulaActivity.Main.class)).create(saved).get();
        assertTrue(scanned.isFinishing());
        // getNextStartedActivity returns null here, which shows the scanned app's restore starts
        // nothing.
        assertNull(Shadows.shadowOf(scanned).getNextStartedActivity());
    }

    @Test
    public void aLiteScreenTakesTheIntentSentOverIpc() {
        new H5ApplicationDelegate().create(new Bundle());
        Intent ipc = startIntent(NebulaActivity.Lite2.class).putExtra("app_id", APP_ID);
        // The static field is set before the activity is built, so onCreate can find it.
        NebulaActivity.LiteBase.sIpcIntent = ipc;

        // The launch intent is bare, so the app id can only come from the IPC intent.
        NebulaActivity.Lite2 screen = Robolectric.buildActivity(NebulaActivity.Lite2.class,
                new Intent(RuntimeEnvironment.getApplication(), NebulaActivity.Lite2.class)).create().get();

        // getIntent returns the very IPC object, which shows the screen replaced its launch intent
        // with it.
        assertSame(ipc, screen.getIntent());
        // The screen clears the field once it takes the intent, so a later Lite2 cannot pick up
        // the same intent again.
        assertNull(NebulaActivity.LiteBase.sIpcIntent);
        assertEquals(APP_ID, screen.mNebulaActivityHelper.getApp().getAppId());
        // Index 2 of ACTIVITY_CLASSES is Lite2.
        assertSame(NebulaActivity.Lite2.class, NebulaActivity.ACTIVITY_CLASSES.get(2));
    }
}

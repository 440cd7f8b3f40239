/*
 * Checks how MpaasClientStarter.startClient picks and launches the container activity for an H5
 * app record. setUp registers a stub animation proxy and creates an H5ApplicationDelegate under
 * start token 7. A record and start bundle carrying token 7 get NebulaActivity.Main launched with
 * the bundle, or NebulaTransActivity.Main when the start params ask for fullscreen. Token 6 gets
 * null and no launch. tearDown resets the static sHasStarted flag after each test.
 */
package com.alipay.mobile.nebulax.integration.mpaas.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.ActivityAnimBean;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity;
import com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaTransActivity;
import com.alipay.mobile.nebulax.integration.mpaas.animation.NXActivityAnimProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The client starter opens the container screen it picks for a running H5 app, with the app's start bundle. */
@RunWith(RobolectricTestRunner.class)
public class MpaasClientStarterTest {
    private static final String APP_ID = "2021000000000002";
    private static final String URL = "https://app.example/index.html";

    private Application application;
    /**
     * The running app; the first test expects H5ApplicationDelegate.getApplication(7L) to return
     * this very instance.
     */
    private H5ApplicationDelegate app;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // The container's manifest registers the screen transition; the app's H5 app runs, started with token 7.
        RVProxy.set(NXActivityAnimProxy.class, (context, record, params) -> new ActivityAnimBean());
        app = new H5ApplicationDelegate();
        app.setAppId(APP_ID);
        Bundle scene = new Bundle();
        // Token 7 is what records and start bundles must carry to be opened; the second test uses
        // 6 to miss it.
        scene.putLong("startToken", 7L);
        app.setSceneParams(scene);
        app.create(new Bundle());
    }

    @After
    public void tearDown() {
        // sHasStarted is static, so without this reset it would carry over into the next test
        // method in the same run.
        H5ApplicationDelegate.sHasStarted = false;
    }

    /**
     * Builds the Intent the starter reads: a StartClientBundle under ariverStartBundle, typed
     * WEB_H5, with the url in startParams, empty scene params and the caller's token.
     */
    private static Intent startIntent(long startToken) {
        StartClientBundle bundle = new StartClientBundle();
        bundle.appId = APP_ID;
        bundle.startToken = startToken;
        bundle.appType = "WEB_H5";
        bundle.startParams = new Bundle();
        bundle.startParams.putString("url", URL);
        bundle.sceneParams = new Bundle();
        return new Intent().putExtra("ariverStartBundle", bundle);
    }

    @Test
    public void startsTheMainContainerScreenWithTheStartBundle() {
        RVAppRecord record = new RVAppRecord(APP_ID, 7L, new Bundle(), new Bundle());

        // startClient returns the activity class it launched, and the same class is checked on the
        // launched Intent below.
        assertSame(NebulaActivity.Main.class, new MpaasClientStarter().startClient(application, record, startIntent(7L)));

        // Robolectric's shadow queues started activities; this takes the one just launched.
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(NebulaActivity.Main.class.getName(), started.getComponent().getClassName());
        assertEquals(APP_ID, started.getStringExtra("appId"));
        // The start bundle is forwarded under the same key, with its url intact.
        StartClientBundle sent = started.getParcelableExtra("ariverStartBundle");
        assertEquals(URL, sent.startParams.getString("url"));
        // The record remembers which activity class now hosts the app.
        assertSame(NebulaActivity.Main.class, record.getActivityClz());
        assertSame(app, H5ApplicationDelegate.getApplication(7L));

        // A fullscreen start opens the transparent screen.
        Intent fullscreen = startIntent(7L);
        ((StartClientBundle) fullscreen.getParcelableExtra("ariverStartBundle")).startParams.putBoolean("fullscreen", true);
        // Same record and token, with fullscreen set on the bundle; the extra read back is the
        // Intent's own unparcelled object, so the change reaches the starter and selects the
        // transparent screen.
        assertSame(NebulaTransActivity.Main.class, new MpaasClientStarter().startClient(application, record, fullscreen));
    }

    @Test
    public void anAppStartedAgainSinceIsNotOpenedForTheOldToken() {
        // Token 6 differs from the 7 the running delegate was created with.
        RVAppRecord record = new RVAppRecord(APP_ID, 6L, new Bundle(), new Bundle());

        assertNull(new MpaasClientStarter().startClient(application, record, startIntent(6L)));
        // Besides the null return, nothing was launched.
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}

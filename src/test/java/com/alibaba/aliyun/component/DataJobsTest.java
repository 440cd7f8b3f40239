package com.alibaba.aliyun.component;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.intent.core.IntentLauncherActivity;
import com.alibaba.aliyun.component.intent.encode.SignChecker;
import com.alibaba.aliyun.component.qrcode.AlipayScanQrActivity;
import com.alibaba.aliyun.component.smartet.PublicTtsActivity;
import com.alibaba.aliyun.component.timestamp.TimeStampManager;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.mercury.core.Container;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data part's handlers as the app's init installs them: old push paths forwarded to their new screens,
 * the push of a new message, the server clock, and the voice-input page by its route.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // Installs the handlers that Distributor.process dispatches to below; without it the
        // actions have nothing to reach.
        AppBaseModuleInit.getInstance(app).initDistributor();
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        // Nulling the singleton makes the next getInstance build a new, unsynced clock.
        TimeStampManager.instance = null;
    }

    @Test
    public void anOldPushPathIsForwardedToItsNewScreen() {
        Bundle message = new Bundle();
        // The forward action reads the target_ path from the JSON in "extra" and maps the old path
        // /all/scan to the scan screen.
        message.putString("extra", "{\"target_\":\"/all/scan\"}");
        Distributor.getInstance().process(app, "forward", message, null);
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AlipayScanQrActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aMessagePushTellsTheAppANewMessageArrived() {
        final List<String> heard = new ArrayList<>();
        Bus.getInstance().regist(app, "new_message", new Receiver("data-jobs-test") {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle extras) {
                heard.add("new_message");
            }
        });
        try {
            Bundle push = new Bundle();
            // The push payload is UTF-8 JSON bytes under "data"; type "msg" is what leads to the
            // new_message event.
            push.putByteArray("data", "{\"type\":\"msg\"}".getBytes(StandardCharsets.UTF_8));
            Distributor.getInstance().process(app, "msgPush", push, null);
            ShadowLooper.idleMainLooper();
            assertEquals("[new_message]", heard.toString());
        } finally {
            Bus.getInstance().unregist(app, "data-jobs-test");
        }
    }

    @Test
    public void theServerClockIsTakenFromTheGatewayAndUntilThenTheDevicesIsUsed() throws Exception {
        // Fixed server time in milliseconds; the final check allows up to 60 s after it.
        long server = 1_700_000_000_000L;
        // Reset here as well, so a clock built by earlier code in this process cannot start
        // already synced.
        TimeStampManager.instance = null;
        TimeStampManager clock = TimeStampManager.getInstance();
        // No answer yet: the device clock, and a sync is asked for.
        long before = System.currentTimeMillis();
        assertTrue(clock.getCurrentTimeStamp() >= before);
        // No reply file exists yet, so waiting up to about two seconds must still leave
        // initSuccess false.
        for (int i = 0; i < 100 && !clock.initSuccess; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(!clock.initSuccess);

        // Once the reply is written, a new sync can succeed; the first attempt failed, so it must
        // be asked for again.
        Files.write(new File(answers.getRoot(), "mtop.common.getTimestamp.json").toPath(),
                ("{\"api\":\"mtop.common.getTimestamp\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"timestamp\":" + server + "}}").getBytes(StandardCharsets.UTF_8));
        clock.syncTimeStamp();
        // Waits up to about five seconds for the sync reply to be applied.
        for (int i = 0; i < 250 && !clock.initSuccess; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(clock.initSuccess);
        long now = clock.getCurrentTimeStamp();
        // The clock must now report server time, not device time; the value is used as the failure
        // message.
        assertTrue(String.valueOf(now), now >= server && now < server + 60_000L);
    }

    @Test
    public void theVoiceInputPageOpensByItsRouteAndItsButtonRecords() {
        ARouter.getInstance().build("/public/tts").navigation(app);
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PublicTtsActivity.class.getName(), started.getComponent().getClassName());

        // Recording permission is granted before the page is built, so the first click starts
        // recording and shows the in-progress text.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        PublicTtsActivity page = Robolectric.buildActivity(PublicTtsActivity.class, started).setup().get();
        page.recordButton.performClick();
        assertEquals("录音中...", page.resultView.getText().toString());
        // The speech SDK stand-in hears no speech: stopping reports that nothing was recognized.
        page.recordButton.performClick();
        ShadowLooper.idleMainLooper();
        // Stopping shows "nothing" as a toast when no speech was recognised.
        assertEquals("nothing", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedActionLinkKeepsAParameterValueThatHoldsEqualsSigns() {
        // The code value ends in '=', which must survive both signing and parsing of the query.
        String query = "target_=/all/scan&code=YWI=";
        // The signature depends on both the action and the exact query text, and is placed in the
        // link's path after the host.
        String signed = SignChecker.sign("forward", query);
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("aliyunapp://forward" + signed + "?" + query));
        IntentLauncherActivity launcher = Robolectric.buildActivity(IntentLauncherActivity.class, link).setup().get();
        ShadowLooper.idleMainLooper();

        // The start may be recorded on the launcher's shadow or on the application's, so both are
        // checked in that order.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(app).getNextStartedActivity();
        }
        // The full value, trailing '=' included, must reach the started screen as an extra.
        assertEquals("YWI=", started.getStringExtra("code"));
    }

    @Test
    public void aSignedActionLinkIsDispatchedAndAWronglySignedOneIsNot() {
        String query = "target_=/all/scan";
        String signed = SignChecker.sign("forward", query);
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("aliyunapp://forward" + signed + "?" + query));
        IntentLauncherActivity launcher = Robolectric.buildActivity(IntentLauncherActivity.class, link).setup().get();
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(AlipayScanQrActivity.class.getName(), started.getComponent().getClassName());
        // The launcher closes itself after dispatching.
        assertTrue(launcher.isFinishing());

        // Same action and query, but a path segment that is not the signature: nothing may be
        // started.
        Intent forged = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("aliyunapp://forward/0123?" + query));
        IntentLauncherActivity refused = Robolectric.buildActivity(IntentLauncherActivity.class, forged).setup().get();
        ShadowLooper.idleMainLooper();
        // Both shadows are checked, so a start recorded on either one would fail the test.
        assertEquals(null, shadowOf(refused).getNextStartedActivity());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // A refused link still closes the launcher.
        assertTrue(refused.isFinishing());
    }
}

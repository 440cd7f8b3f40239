/*
 * Checks the push path. A message bundle holding an id and a raw body, handed to the Distributor
 * under the push handler tag, becomes a system notification. A tapped vendor push, received by
 * ThirdPartPushReceiverActivity, opens pages. setUp installs the Distributor and keeps the
 * notification manager's shadow, which the tests read to count notifications and inspect their
 * extras and channel. The body is JSON with a title, a text and an optional exts.type that names
 * the channel; when the type is absent the default channel is used, and a body that is not JSON
 * shows nothing.
 */
package com.alibaba.aliyun.component;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.aliyun.component.rules.consts.ProcessorTags;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.component.rules.processors.AgooPushProcessor;
import com.alibaba.android.distributor.launcher.Distributor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message handed to the Distributor under "pushMsgH" (as the push service does) becomes a
 * notification on the channel its type names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private Application app;
    /**
     * Shadow of the system notification manager; it keeps the posted notifications, which the
     * tests read back in order.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // what the start does: the Distributor with the app's @Processor classes installed
        AppBaseModuleInit.getInstance(app).initDistributor();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds the extras the way the push service hands them over: the message id plus its raw JSON
     * body.
     */
    private static Bundle push(String id, String body) {
        Bundle extras = new Bundle();
        extras.putString("id", id);
        extras.putString("body", body);
        return extras;
    }

    /**
     * String.valueOf turns a missing extra into the text "null" instead of throwing.
     */
    private static String text(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void pushMessagesShowAsNotifications() {
        Distributor.getInstance().process(app, ProcessorTags.PUSH_MSG_HANDLER,
                push("m1", "{\"title\":\"Instance expiring\",\"text\":\"i-1 expires in 3 days\",\"exts\":{\"type\":\"property\"}}"), null);
        // (the processor reuses one builder, whose notification the platform copies on notify: read it now)
        List<Notification> shown = notifications.getAllNotifications();
        // exts.type "property" picks the property channel, which is created with its display name.
        assertEquals(1, shown.size());
        assertEquals("Instance expiring", text(shown.get(0), Notification.EXTRA_TITLE));
        assertEquals("i-1 expires in 3 days", text(shown.get(0), Notification.EXTRA_TEXT));
        assertEquals("property", shown.get(0).getChannelId());
        assertEquals("阿里云资源提醒", ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("property").getName().toString());

        // a notification's id is the time it came in
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        // The clock is advanced 10 ms first, so this message gets a different id. With an equal
        // id, notify would replace the first notification and the count would stay at 1.
        Distributor.getInstance().process(app, ProcessorTags.PUSH_MSG_HANDLER,
                push("m2", "{\"title\":\"Order paid\",\"text\":\"order 42\"}"), null);

        shown = notifications.getAllNotifications();
        assertEquals(2, shown.size());
        assertEquals("Order paid", text(shown.get(1), Notification.EXTRA_TITLE));
        // This body has no exts.type, so the notification goes to the default channel.
        assertEquals(AgooPushProcessor.CHANNEL_DEFAULT, shown.get(1).getChannelId());
    }

    @Test
    public void aBodyThatIsNotJsonShowsNothing() {
        // Both a non-JSON body and an empty body are dropped without posting anything.
        Distributor.getInstance().process(app, ProcessorTags.PUSH_MSG_HANDLER, push("m3", "not json"), null);
        Distributor.getInstance().process(app, ProcessorTags.PUSH_MSG_HANDLER, push("m4", ""), null);

        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    /** A tap on a vendor channel's notification: home opens, then the push's target; a push without its extras opens home. */
    @Test
    public void aTappedVendorPushOpensHomeThenItsTargetAndOneWithoutExtrasOpensHome() {
        // The tap path needs the router, the UI toolkit, the data source bridge and Mercury.
        // Mercury is initialised only if no earlier test in this JVM has done so.
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        android.content.Intent bare = new android.content.Intent(app, com.alibaba.aliyun.component.push.ThirdPartPushReceiverActivity.class)
                .putExtra("id", "m5").putExtra("body", "{\"title\":\"Order paid\",\"text\":\"o-1\"}");
        // The activity is only created; idling the looper then runs whatever work it posted.
        android.app.Activity first = org.robolectric.Robolectric.buildActivity(
                com.alibaba.aliyun.component.push.ThirdPartPushReceiverActivity.class, bare).create().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());
        // A push with no exts opens only the home page.
        assertEquals(com.alibaba.aliyun.biz.home.MainV5Activity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        android.content.Intent tap = new android.content.Intent(app, com.alibaba.aliyun.component.push.ThirdPartPushReceiverActivity.class)
                .putExtra("id", "m6").putExtra("body", "{\"title\":\"Scan\",\"text\":\"s-1\",\"exts\":{\"extra\":\"{\\\"target_\\\":\\\"/all/scan\\\"}\"}}");
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(
                com.alibaba.aliyun.component.push.ThirdPartPushReceiverActivity.class, tap).create().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        // Every started activity is drained into a set, so the check covers which pages opened but
        // not their order: home and the scan page.
        java.util.Set<String> opened = new java.util.HashSet<>();
        for (android.content.Intent i; (i = shadowOf(page).getNextStartedActivity()) != null; ) {
            opened.add(i.getComponent().getClassName());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(com.alibaba.aliyun.biz.home.MainV5Activity.class.getName(), com.alibaba.aliyun.component.qrcode.AlipayScanQrActivity.class.getName())), opened);
    }
}

package com.alibaba.aliyun.start;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.biz.login.KWelcomeActivity;
import com.alibaba.aliyun.launcher.AppServiceImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the start that its tests share. */
final class StartSteps {

    private StartSteps() {
    }

    /**
     * Robolectric runs every test class in one JVM, so the start's process-wide flags outlive the test that
     * set them (a main screen opened earlier leaves the app marked ready, and the welcome screen then starts
     * no init). A start test begins as a new process would.
     */
    static void freshProcess() throws Exception {
        Field firstStart = KWelcomeActivity.class.getDeclaredField("firstStart");
        firstStart.setAccessible(true);
        ((AtomicBoolean) firstStart.get(null)).set(true);
        AppServiceImpl.appReadyFlag = false;
        AppServiceImpl.appInitFlag = false;
        AppServiceImpl.hasLaunch = false;
        AppServiceImpl.appContext = RuntimeEnvironment.getApplication();
        MainV5Activity.Companion.setMainPageStarted(false);
    }

    /** Agree on the statement of the given welcome screen; answers the screen it goes on to (null if none). */
    static Intent agree(KWelcomeActivity welcome, Dialog statement) throws InterruptedException {
        statement.findViewById(R.id.dialog_agree_button).performClick();
        // The init service runs on a background thread; the account service then lets the screen go on.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            // The clock moves on too, so that a splash delay runs out.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            next = shadowOf(welcome).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        return next;
    }

    /** The first start as a user makes it: the statement shows, Agree, and the main screen opens. */
    static MainV5Activity firstStartToTheMainScreen() throws Exception {
        KWelcomeActivity welcome = Robolectric.buildActivity(KWelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = agree(welcome, ShadowDialog.getLatestDialog());
        MainV5Activity main = Robolectric.buildActivity(MainV5Activity.class, next).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return main;
    }
}

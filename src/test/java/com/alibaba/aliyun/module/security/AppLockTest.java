/*
 * Drives the pattern lock through the security service that the router returns. verify() asks for
 * a PATTERN check for user 1001, asserts that the pattern screen was started, and builds it. Its
 * callback records each outcome in results as "success" or "fail <result>". The first test feeds
 * patterns straight to onComplete, first setting one and then checking it. The second registers
 * the lifecycle listener, marks the signed-in user's app as protected and moves the listener's
 * background time back to force the lock. setUp clears the stored pattern and the verification
 * state so every test starts unset.
 */
package com.alibaba.aliyun.module.security;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.aliyun.module.security.patternlock.PatternLockAuthActivity;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.module.security.service.enums.CheckType;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app lock: a verification asked of the security service opens the pattern screen; with no pattern stored the
 * user draws one twice to set it, and later checks pass only with that pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * A fixed uid for the pattern test. The background test uses the signed-in user's uid instead.
     */
    private static final String USER = "1001";

    private Application app;
    private SecurityService security;
    /**
     * Outcomes in call order. They are checked by size and index, so an extra or missing callback
     * changes the counts.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        security = ARouter.getInstance().navigation(SecurityService.class);
        // Both calls run before every test, so isPatternSet starts false and no verification state
        // carries over.
        security.clear(USER);
        security.clearVerification();
    }

    private PatternLockAuthActivity verify() {
        // The service starts the pattern screen on the application rather than returning it. The
        // started intent is read from Robolectric and built with setup().
        security.verification(USER, CheckType.PATTERN, null, false, new SecurityCallback() {
            @Override
            public void onSuccess(Object result) {
                results.add("success");
            }

            @Override
            public void onFail(Object result) {
                results.add("fail " + result);
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PatternLockAuthActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PatternLockAuthActivity.class, started).setup().get();
    }

    /**
     * Reads the text of a TextView on the pattern screen by id. It is used for the hint line and
     * the error line.
     */
    private static String text(PatternLockAuthActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aPatternIsSetByDrawingItTwiceAndThenUnlocksOnlyWithItself() {
        assertFalse(security.isPatternSet(USER));
        PatternLockAuthActivity set = verify();
        assertEquals(app.getString(R.string.security_patternlock_set_new_first), text(set, R.id.toastInfo));
        // A three-point pattern is rejected as too short. The five-point 01258 is then accepted as
        // the first drawing.
        set.onComplete("012");
        assertEquals(app.getString(R.string.security_patternlock_set_too_short), text(set, R.id.errorToast));
        set.onComplete("01258");
        assertEquals(app.getString(R.string.security_patternlock_set_new_second), text(set, R.id.toastInfo));
        // Drawing the same pattern again sets it. The finish and the success callback are only
        // checked after the main looper is idled.
        set.onComplete("01258");
        ShadowLooper.idleMainLooper();
        assertTrue(set.isFinishing());
        assertTrue(security.isPatternSet(USER));
        assertEquals(1, results.size());
        assertEquals("success", results.get(0));

        PatternLockAuthActivity check = verify();
        assertEquals(app.getString(R.string.security_patternlock_hint), text(check, R.id.toastInfo));
        // A different pattern shows the fail-times message with 4 as its format argument, and the
        // screen stays open.
        check.onComplete("36478");
        assertEquals(app.getString(R.string.security_patternlock_validate_fail_times, 4), text(check, R.id.errorToast));
        assertFalse(check.isFinishing());
        // The stored pattern then passes and closes the screen, adding a second "success".
        check.onComplete("01258");
        ShadowLooper.idleMainLooper();
        assertTrue(check.isFinishing());
        assertEquals(2, results.size());
        assertEquals("success", results.get(1));
    }

    @Test
    public void aProtectedAppAsksForThePatternOnlyWhenItComesBackAfterFiveMinutesAway() throws Throwable {
        // Signed in for this test only (the rule's statement wraps it).
        new com.alibaba.aliyun.module.account.SignedIn("ivy").apply(new org.junit.runners.model.Statement() {
            @Override
            public void evaluate() throws Throwable {
                // Runs inside the SignedIn statement, because backAfterFiveMinutes reads the
                // current uid from the AccountService.
                backAfterFiveMinutes();
            }
        }, org.junit.runner.Description.EMPTY).evaluate();
    }

    private void backAfterFiveMinutes() throws Exception {
        com.alibaba.aliyun.component.SecurityControlLifecycleListener listener = new com.alibaba.aliyun.component.SecurityControlLifecycleListener();
        // Registered on the application so it sees the plain activity's lifecycle. The finally
        // block unregisters it so later tests are not locked.
        app.registerActivityLifecycleCallbacks(listener);
        try {
            String uid = ARouter.getInstance().navigation(com.alibaba.aliyun.module.account.service.AccountService.class).getCurrentUid();
            security.setAppProtected(uid, true);
            org.robolectric.android.controller.ActivityController<android.app.Activity> screen = Robolectric.buildActivity(android.app.Activity.class).setup();
            // A stop and start with no time moved back must start nothing.
            screen.pause().stop();
            screen.start();
            assertEquals(null, shadowOf(app).getNextStartedActivity());

            screen.stop();
            // Away for five minutes and more: the time the app went to the background, moved back.
            java.lang.reflect.Field away = listener.getClass().getDeclaredField("backgroundTime");
            away.setAccessible(true);
            // Six minutes before now, past the five minutes in the test's name. The field is
            // private, so it is set by reflection, and renaming it breaks this test with
            // NoSuchFieldException.
            away.setLong(listener, System.currentTimeMillis() - 6 * 60 * 1000);
            // Coming back to the foreground must now start the pattern screen.
            screen.start();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(PatternLockAuthActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            app.unregisterActivityLifecycleCallbacks(listener);
            // Clears the verification state that the lock screen's start left behind.
            security.clearVerification();
        }
    }
}

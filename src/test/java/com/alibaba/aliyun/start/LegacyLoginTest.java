/*
 * Drives the legacy sign-in screens under Robolectric against canned server answers. The answers
 * are JSON files in a temporary folder, and the folder's path is handed over in the mtop.answers
 * system property. Each test writes the answers it wants and builds a screen. signIn then fills in
 * and submits the SDK page that screen started, and settle lets the replies come back. Outcomes
 * are observed through bus receivers registered in setUp, which record each message name into
 * told. tearDown clears the property, the receivers, the broadcast managers and the session, so
 * the next test starts from nothing.
 */
package com.alibaba.aliyun.start;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.filter.LoginFilter;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUPwdInputBox;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.login.LoginActivity;
import com.alibaba.aliyun.biz.login.NewLoginActivity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;
import com.taobao.login4android.Login;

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
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy sign-in screens: they open the sign-in SDK's page, and a sign-in there is confirmed with the server, its
 * MFA checked, and told on the bus as the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyLoginTest {
    /**
     * Each test gets its own folder, so answers written by one test are gone in the next.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;
    private LoginApprearanceExtensions extensions;
    private LoginFilter filter;
    /**
     * Names of the bus messages received, in arrival order; tests compare it to a whole list, so a
     * duplicate or extra message fails them.
     */
    private final List<String> told = new ArrayList<>();

    /** Both local broadcast managers (the screens' and the bus's) start afresh on this test's main looper. */
    private static void freshBroadcastManagers() throws Exception {
        for (Class<?> type : new Class<?>[]{android.support.v4.content.LocalBroadcastManager.class,
                androidx.localbroadcastmanager.content.LocalBroadcastManager.class}) {
            // mInstance is the static singleton each manager keeps; setting it to null makes the
            // next getInstance create a new manager.
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshBroadcastManagers();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury is set up only when Container.getRequest(1) returns null, so a process that
        // already ran it in an earlier test does not run it again.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        // the SDK's own page, with no host page or filter that an earlier test installed
        extensions = AliUserLogin.mAppreanceExtentions;
        filter = AliUserLogin.mLoginFilter;
        AliUserLogin.setLoginAppreanceExtions(null);
        AliUserLogin.setLoginFilter(null);
        for (final String name : new String[]{"login_success_finish", "login_failed_finish"}) {
            // Each receiver carries this class's name as its tag, which is what tearDown passes to
            // unregist to drop both receivers at once.
            Bus.getInstance().regist(app, name, new Receiver(LegacyLoginTest.class.getName()) {
                @Override
                public void onReceiver(Map<String, Object> data, Bundle bundle) {
                    told.add(name);
                }
            });
        }
    }

    @After
    public void tearDown() throws Exception {
        // Cleared first so no later test reads this test's folder.
        System.clearProperty("mtop.answers");
        // The screens are never destroyed here: their receivers go with the managers.
        freshBroadcastManagers();
        Bus.getInstance().unregist(app, LegacyLoginTest.class.getName());
        AliUserLogin.setLoginAppreanceExtions(extensions);
        AliUserLogin.setLoginFilter(filter);
        // Clearing the session drops the nick and user id the sign-in stored, so the next test
        // starts signed out.
        Login.session.clearSessionInfo();
    }

    private void answer(String api, String data) throws Exception {
        // data goes in raw and must itself be JSON; answer("x", "{\"pass\":true}") writes x.json
        // holding {"api":"x","v":"1.0","ret":["SUCCESS::ok"],"data":{"pass":true}}.
        Files.write(new File(answers.getRoot(), api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        // Forty rounds of idling the main looper with a 25 ms sleep give roughly a second of real
        // time for work on other threads to post its results back to the main thread.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** Signs in on the SDK page the screen opened. */
    private void signIn(String account) throws Exception {
        // The screen under test must already have started the SDK page; reading the intent here
        // also consumes it, so a later getNextStartedActivity sees only what comes after.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
        UserLoginActivity sdk = Robolectric.buildActivity(UserLoginActivity.class, started).setup().get();
        // Idling lets the page fragment attach before it is looked up in the content frame.
        ShadowLooper.idleMainLooper();
        Fragment page = sdk.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
        View view = page.getView();
        ((AUAutoCompleteTextView) view.findViewById(R.id.userAccountInput)).getInputView().setText(account);
        ((AUPwdInputBox) view.findViewById(R.id.userPasswordInput)).getEtContent().setText("pw");
        // The click sends the sign-in, and settle waits for the replies to the requests the test
        // answered.
        view.findViewById(R.id.loginButton).performClick();
        settle();
    }

    @Test
    public void aSignInOnTheLegacyScreenIsConfirmedAndCloses() throws Exception {
        // Both the login check and the MFA query are answered: the check passes and no MFA is
        // bound.
        answer("mtop.aliyun.mobile.account.checkAliyunLogin", "{\"pass\":true}");
        answer("mtop.aliyun.mobile.account.isMfaBinded", "{\"result\":{\"booleanValue\":false}}");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn("ada@example.com");
        assertEquals("ada@example.com", Login.getNick());
        assertTrue(screen.isFinishing());
        // Passing told as the message prints what actually arrived when the list differs.
        assertEquals(told.toString(), List.of("login_success_finish"), told);
    }

    @Test
    public void aRefusedCheckEndsTheSignInAsFailed() throws Exception {
        // Only the check is answered here, and it refuses with a reason.
        answer("mtop.aliyun.mobile.account.checkAliyunLogin", "{\"pass\":false,\"reason\":\"risk\"}");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn("eve@example.com");
        assertTrue(screen.isFinishing());
        // A refusal still closes the screen, but it reports failure rather than success.
        assertEquals(told.toString(), List.of("login_failed_finish"), told);
    }

    @Test
    public void withMfaBoundTheNewerScreenWaitsForTheCodePage() throws Exception {
        answer("mtop.aliyun.mobile.account.checkAliyunLogin", "{\"pass\":true}");
        answer("mtop.aliyun.mobile.account.isMfaBinded", "{\"result\":{\"booleanValue\":true}}");
        NewLoginActivity screen = Robolectric.buildActivity(NewLoginActivity.class,
                new Intent(app, NewLoginActivity.class)).setup().get();
        signIn("bob@example.com");
        // With MFA bound, the screen opens the code page itself and passes the signed-in user id
        // as hid.
        Intent mfa = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.alibaba.aliyun.module.account.activity.CheckMFAActivity", mfa.getComponent().getClassName());
        assertEquals(Login.getUserId(), mfa.getStringExtra("hid"));
        // Until the code page answers, the screen stays open and nothing is told on the bus.
        assertFalse(screen.isFinishing());
        assertTrue(told.isEmpty());

        // The code page's result comes back as a CHECK_MFA_LOGIN bus message whose result is true;
        // only then does the screen close with success.
        Map<String, Object> passed = new HashMap<>();
        passed.put("result", true);
        Bus.getInstance().send(app, new Message("CHECK_MFA_LOGIN", passed));
        settle();
        assertTrue(screen.isFinishing());
        assertEquals(told.toString(), List.of("login_success_finish"), told);
    }
}

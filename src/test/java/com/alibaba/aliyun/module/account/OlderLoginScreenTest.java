/*
 * Signs in through the older login host. The host is opened with its own launch call, which starts
 * the SDK login activity; the test then fills in account and password on the SDK page and clicks
 * its button. Gateway replies for the login check and the MFA query come from JSON files that
 * answer() writes into a temporary folder named by a system property. Results are read from the
 * session nick, the host's finishing state and the ordered bus events that setUp records. setUp
 * and tearDown reset the static broadcast managers, save and restore the SDK's static appearance
 * and filter settings, and clear the session, so each test starts signed out.
 */
package com.alibaba.aliyun.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.module.account.activity.LoginActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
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
import java.util.List;
import java.util.Map;

/** The older sign-in host: a sign-in on the SDK page it opens is checked with the server, its MFA state asked, and told as it closes. */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginScreenTest {
    /**
     * A fresh folder for every test, deleted afterwards; it holds the reply files.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;
    /**
     * Static SDK settings as they were found before the test. setUp sets both to null, and
     * tearDown puts both back.
     */
    private LoginApprearanceExtensions extensions;
    private LoginFilter filter;
    /**
     * Holds the names of the login_success_finish and login_failed_finish events in arrival order.
     * The tests compare the whole list, so a duplicate or extra event makes them fail.
     */
    private final List<String> told = new ArrayList<>();

    /**
     * Sets the static mInstance of both local broadcast manager classes to null by reflection. The
     * next getInstance call then builds a new manager, without the receivers of screens from
     * earlier tests.
     */
    private static void freshBroadcastManagers() throws Exception {
        for (Class<?> type : new Class<?>[]{android.support.v4.content.LocalBroadcastManager.class,
                androidx.localbroadcastmanager.content.LocalBroadcastManager.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Done before any screen of this test registers, so only this test's receivers end up on
        // the new managers.
        freshBroadcastManagers();
        AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        // Saved before being cleared, so tearDown restores the values that were present before
        // this test.
        extensions = AliUserLogin.mAppreanceExtentions;
        filter = AliUserLogin.mLoginFilter;
        AliUserLogin.setLoginAppreanceExtions(null);
        AliUserLogin.setLoginFilter(null);
        // One receiver per event name, each adding its own name to the list. Both carry the class
        // name that tearDown passes to unregist.
        for (final String name : new String[]{"login_success_finish", "login_failed_finish"}) {
            Bus.getInstance().regist(app, name, new Receiver(OlderLoginScreenTest.class.getName()) {
                @Override
                public void onReceiver(Map<String, Object> data, Bundle bundle) {
                    told.add(name);
                }
            });
        }
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("mtop.answers");
        // The activities built here are never destroyed, so their receivers are dropped together
        // with the managers.
        freshBroadcastManagers();
        Bus.getInstance().unregist(app, OlderLoginScreenTest.class.getName());
        AliUserLogin.setLoginAppreanceExtions(extensions);
        AliUserLogin.setLoginFilter(filter);
        // Signs out so the next test starts without a session.
        Login.session.clearSessionInfo();
    }

    /**
     * data is inserted as raw JSON text; answer(api, "{\"pass\":true}") gives a body ending in
     * ,"data":{"pass":true}}. A later call for the same api replaces the file.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers.getRoot(), api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the screen as its own launch does and signs in on the SDK page it opened. */
    private LoginActivity signIn(String account) throws Exception {
        // launch starts the host, and setting the host up starts the SDK login activity. The first
        // intent popped is therefore the host's and the second is the SDK's.
        LoginActivity.launch(app);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
        UserLoginActivity sdk = Robolectric.buildActivity(UserLoginActivity.class, started).setup().get();
        // Lets posted main-looper work run before the page is looked up in the content frame.
        ShadowLooper.idleMainLooper();
        Fragment page = sdk.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
        View view = page.getView();
        ((AUAutoCompleteTextView) view.findViewById(R.id.userAccountInput)).getInputView().setText(account);
        ((AUPwdInputBox) view.findViewById(R.id.userPasswordInput)).getEtContent().setText("pw");
        // The click sends the sign-in; the loop below then waits about one second, as settle()
        // does in the other tests.
        view.findViewById(R.id.loginButton).performClick();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return screen;
    }

    @Test
    public void aSignInIsConfirmedAndTheScreenClosesSignedIn() throws Exception {
        // Both replies are written before signIn, because the click inside it is what asks the
        // gateway.
        answer("mtop.aliyun.mobile.account.checkAliyunLogin", "{\"pass\":true}");
        answer("mtop.aliyun.mobile.account.isMfaBinded", "{\"result\":{\"booleanValue\":false}}");
        LoginActivity screen = signIn("ada@example.com");
        assertEquals("ada@example.com", Login.getNick());
        assertTrue(screen.isFinishing());
        // The message shows the recorded events if the list differs; exactly one success event is
        // expected.
        assertEquals(told.toString(), List.of("login_success_finish"), told);
    }

    @Test
    public void aRefusedCheckEndsTheSignInAsFailed() throws Exception {
        // Only the login check is answered. Its refusal still closes the host and reports the
        // failed event.
        answer("mtop.aliyun.mobile.account.checkAliyunLogin", "{\"pass\":false}");
        LoginActivity screen = signIn("eve@example.com");
        assertTrue(screen.isFinishing());
        assertEquals(told.toString(), List.of("login_failed_finish"), told);
    }
}

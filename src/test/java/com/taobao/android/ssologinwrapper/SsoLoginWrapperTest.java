/*
 * Tests sign-in with accounts shared through SsoLoginWrapper. shareSsoToken stores an account.
 * loginWithType then looks for one of the requested type and shows a confirm dialog, asks the
 * gateway for the account name, or reports failure through SsoLoginResultListener. The listener
 * records each outcome in events and keeps the confirm view it is handed. loginOffMainThread runs
 * each login on a worker thread and then drains the main looper. tearDown logs out every stored
 * account and clears the answers property, because stored accounts outlive a single test.
 */
package com.taobao.android.ssologinwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;

import com.taobao.android.sso.UserInfo;
import com.taobao.android.ssologinwrapper.remote.BaseSsoParam;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Signing in with an account another app shared: confirmed in the dialog, named by the gateway, or none to use. */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginWrapperTest {
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    /**
     * Listener outcomes as "failed reason" or "login nick", in order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The confirm view from the latest onConfirmUIShowed, so a test can read its texts and press
     * confirm.
     */
    private SsoLoginConfirmView shownView;
    /**
     * The activity the next login runs on; wrapper() sets it and a test may replace it.
     */
    private Activity page;

    private final SsoLoginResultListener listener = new SsoLoginResultListener() {
        @Override
        public void onFailedResult(String reason) {
            events.add("failed " + reason);
        }

        @Override
        public void onSsoLoginClicked(UserInfo userInfo) {
            events.add("login " + userInfo.mNick);
        }

        @Override
        public SsoLoginConfirmView onConfirmUIShowed(SsoLoginConfirmView view) {
            // Keeps the view and returns null; the tests then drive the view they kept.
            shownView = view;
            return null;
        }
    };

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        // Reads the stored accounts through an SsoLogin with a null context and logs out each one
        // by nick and account type.
        SsoLogin sso = new SsoLogin(null);
        for (UserInfo u : sso.peekSsoInfo()) {
            sso.logout(u.mNick, u.mAccountType);
        }
    }

    /**
     * Creates a fresh activity as the page and a wrapper with fixed umid and apdid tokens.
     */
    private SsoLoginWrapper wrapper() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSsoParam param = new BaseSsoParam();
        param.umidToken = "umid";
        param.apdid = "apdid";
        return new SsoLoginWrapper(page.getApplication(), param);
    }

    /**
     * Runs loginWithType on a new thread and rethrows anything it threw as an AssertionError, so a
     * failure on that thread still fails the test.
     */
    private void loginOffMainThread(SsoLoginWrapper wrapper, String type, boolean dialog) throws Exception {
        Throwable[] error = {null};
        Thread t = new Thread(() -> {
            try {
                wrapper.loginWithType(type, dialog, page, listener);
            } catch (Throwable e) {
                error[0] = e;
            }
        });
        t.start();
        // Waits at most 10000 ms, that is 10 s, for the login thread.
        t.join(10000);
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        // Drains the main looper so that work the login posted there, such as showing the dialog,
        // runs before the checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAccountSharedByAnotherAppIsConfirmedInTheDialog() throws Exception {
        SsoLoginWrapper wrapper = wrapper();
        // Shares a taobao-type account under a masked nick, with the name of the app that shares
        // it.
        wrapper.shareSsoToken("li***", wrapper.taobaoAccountType(), "token-1", "Another App");
        loginOffMainThread(wrapper, wrapper.taobaoAccountType(), true);
        assertNotNull(shownView);
        assertEquals("li***", shownView.getAccountNameView().getText().toString());
        // The info line joins the sharing app's name with fixed text.
        assertEquals("在Another App已登录", shownView.getSsoInfoView().getText().toString());
        // The login is reported, with the nick, only when confirm is pressed.
        shownView.getLoginConfirmView().performClick();
        assertEquals("[login li***]", events.toString());
    }

    @Test
    public void theDialogIsShownOnTheNextLoginsPage() throws Exception {
        SsoLoginWrapper wrapper = wrapper();
        wrapper.shareSsoToken("li***", wrapper.taobaoAccountType(), "token-1", "Another App");
        loginOffMainThread(wrapper, wrapper.taobaoAccountType(), true);
        shownView.getLoginConfirmView().performClick();
        // A new page replaces the first one, and the second login must show its dialog on this
        // page.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        loginOffMainThread(wrapper, wrapper.taobaoAccountType(), true);
        // The dialog's context wraps the activity, so the test compares its base context by
        // identity.
        assertSame(page, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        shownView.getLoginConfirmView().performClick();
        assertEquals("[login li***, login li***]", events.toString());
    }

    @Test
    public void anAccountOfAnotherTypeIsNamedByTheGateway() throws Exception {
        File dir = answers.newFolder();
        Files.write(new File(dir, "com.taobao.mtop.login.sso.getSsoViewInfo.json").toPath(),
                ("{\"api\":\"com.taobao.mtop.login.sso.getSsoViewInfo\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"accountName\":\"wang***\",\"logo\":\"\"}}").getBytes(StandardCharsets.UTF_8));
        // Set after the answer file is written and before the wrapper is made; tearDown clears it.
        System.setProperty("mtop.answers", dir.getPath());
        SsoLoginWrapper wrapper = wrapper();
        // Only an alipay-type account is shared, yet the login asks for the taobao type without a
        // dialog. The reported name then comes from the getSsoViewInfo answer, not from the stored
        // nick w1.
        wrapper.shareSsoToken("w1", wrapper.alipayAccountType(), "token-2", "Pay App");
        loginOffMainThread(wrapper, wrapper.taobaoAccountType(), false);
        assertEquals("[login wang***]", events.toString());
    }

    @Test
    public void withNoSharedAccountTheLoginFails() throws Exception {
        // A type that no shared account has ends in the failure reason for no matching account.
        loginOffMainThread(wrapper(), "sso.account.shop", true);
        assertEquals("[failed sso:no_acount_matched]", events.toString());
    }

    @Test
    public void expiredSharedAccountsAreLeftOut() throws Exception {
        SsoLoginWrapper wrapper = wrapper();
        wrapper.shareSsoToken("old", wrapper.taobaoAccountType(), "t-old", "A");
        wrapper.shareSsoToken("new", wrapper.taobaoAccountType(), "t-new", "A");
        for (UserInfo u : new SsoLogin(null).peekSsoInfo()) {
            if (u.mNick.equals("old")) {
                // Moves the old account's timestamp back 15 days: 15 × 24 × 3600 × 1000 =
                // 1,296,000,000 ms.
                u.mTokenTimestamp = System.currentTimeMillis() - 15L * 24 * 3600 * 1000;
            }
        }
        // Only the account with the recent token is returned.
        List<UserInfo> valid = wrapper.getSsoUserInfos();
        assertEquals(1, valid.size());
        assertEquals("new", valid.get(0).mNick);
        // logout returns true for a stored account; tearDown removes the remaining one.
        assertTrue(wrapper.logout("new", wrapper.taobaoAccountType()));
    }
}

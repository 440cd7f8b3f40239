/*
 * Installs the app's login pages the way the app does, by running the SDK init step in setUp, and
 * then walks through them under Robolectric by clicking their views. Gateway replies are JSON
 * files that answer() writes into a per-test temporary folder named by a system property;
 * answerProfile() supplies the two replies the sign-in filter reads. The login session, broadcast
 * managers, remembered accounts and filter flags all outlive a single test, so setUp and tearDown
 * reset each of them. setUp does this before the init step, so the pages and filters install as
 * they would in a fresh process. Tests read outcomes from the session, the page in the content
 * frame, toasts, finishing state and the next started intent.
 */
package com.alibaba.aliyun.module.account;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.utils.EventTrackingUtils;
import com.alibaba.aliyun.AccountUtils;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CookiesUpdateListener;
import com.alibaba.aliyun.module.account.taobao.AliyunLoginCustomFragment;
import com.alibaba.aliyun.module.account.taobao.AliyunMobileLoginFragment;
import com.alibaba.aliyun.module.account.taobao.AliyunMobileRegisterFragment;
import com.alibaba.aliyun.module.account.taobao.AliyunOneKeyLoginFragment;
import com.alibaba.aliyun.module.account.taobao.CustomMultiAccountFragment;
import com.alibaba.aliyun.module.account.taobao.CustomTaobaoFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.utils.slsLog.SLSLog;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.login4android.membercenter.account.AccountListComponent;
import com.taobao.login4android.membercenter.account.MultiAccountActivity;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own sign-in pages (password, one-key, SMS, registration, remembered accounts) as the init installs them, and the login
 * interceptor that holds a route needing sign-in until the user has signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInPagesTest {
    /**
     * A fresh folder for every test, deleted afterwards; it holds the reply files.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;
    /**
     * Taken from its route in setUp; tests use it to log in, renew cookies, log out and open the
     * account list.
     */
    private AccountService accountService;

    /** Both local broadcast managers the app bundles; an earlier test's screens that were never destroyed listen on them. */
    private static void dropBroadcastReceivers() throws Exception {
        // Nulling each class's static mInstance by reflection makes the next getInstance call
        // build a new manager with no receivers.
        for (Class<?> type : new Class<?>[]{android.support.v4.content.LocalBroadcastManager.class, LocalBroadcastManager.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        SLSLog.initProducer(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // initMercury runs only while Container.getRequest(1) still returns null, leaving a setup
        // from an earlier test in place.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // Publishes this test's folder path; answer() writes its reply files into it.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        accountService = (AccountService) ARouter.getInstance().build("/account/service").navigation();
        // A fresh broadcast manager, with the account service's receivers on it again.
        dropBroadcastReceivers();
        ((IProvider) accountService).init(app);
        // Clears the session so each test starts signed out, even when the previous test signed
        // someone in.
        Login.session.clearSessionInfo();
        // Accounts that earlier tests signed in are remembered process-wide.
        for (HistoryAccount remembered : new java.util.ArrayList<>(SecurityGuardManagerWraper.getHistoryAccounts())) {
            // The loop walks a copy, so the removals cannot disturb the iteration, whatever list
            // the getter returns.
            SecurityGuardManagerWraper.removeHistoryAccount(remembered);
        }
        AliUserLogin.setLoginFilter(null);
        // Reset before the init below; under the install-once rule, the init would otherwise skip
        // installing the filters again.
        freshLoginFilters();
        // The init step that starts the sign-in SDK installs the app's pages.
        AppBaseModuleInit.getInstance(app).initHavanaSDK(ARouter.getInstance().navigation(AppService.class));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("mtop.answers");
        // Undoes what the init and the tests set on the static SDK settings, such as the custom
        // login fragment class set by the partner page test.
        AliUserLogin.setLoginAppreanceExtions(null);
        AliUserLogin.setLoginFilter(null);
        freshLoginFilters();
        Login.session.clearSessionInfo();
        // The activities built by the tests are never destroyed, so their receivers are dropped
        // together with the managers.
        dropBroadcastReceivers();
    }

    /** The sign-in filters are installed once per process: as in a fresh one, none is. */
    private static void freshLoginFilters() throws Exception {
        // The AccountUtils flag is assigned directly; the MAccountManager field is private, so it
        // is set by reflection on INSTANCE.
        AccountUtils.loginFilterRegistered = false;
        Field registered = MAccountManager.class.getDeclaredField("havanaFilterRegistered");
        registered.setAccessible(true);
        registered.set(MAccountManager.INSTANCE, false);
    }

    /**
     * Serialises a success envelope with fastjson, and data may be any map or value; a map holding
     * pass false becomes "data":{"pass":false}. Files.write replaces an earlier reply for the same
     * api.
     */
    private void answer(String api, Object data) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("api", api);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        Files.write(new File(answers.getRoot(), api + ".json").toPath(), JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The gateway's answers that the sign-in filter reads: no MFA device, the account's profile. */
    private void answerProfile(final String aliyunId) throws Exception {
        Map<String, Object> notBound = new HashMap<>();
        // The double-brace maps nest the value under result, giving data
        // {"result":{"booleanValue":false}}.
        notBound.put("result", new HashMap<String, Object>() {{ put("booleanValue", false); }});
        answer("mtop.aliyun.console.mobile.account.isMfaBinded", notBound);
        Map<String, Object> profile = new HashMap<>();
        // Tests pass the same string they then sign in with, so the nick they check matches
        // whichever source it comes from.
        profile.put("result", new HashMap<String, Object>() {{ put("aliyunId", aliyunId); }});
        answer("mtop.aliyun.console.mobile.account.getNewAccount", profile);
    }

    private static void settle() throws InterruptedException {
        // Forty rounds of running due main-looper tasks with a 25 ms sleep after each, about one
        // second for background replies to post back and run.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    private static String toastText() {
        // Reads the text of the toolkit's current toast through its content view.
        return ((TextView) AliyunUI.getCurrentToast().toast.getView().findViewById(R.id.content)).getText().toString();
    }

    private Fragment page(Intent started) {
        // Builds the SDK login activity from the given intent and runs posted work so its page is
        // in place. It returns the fragment in the content frame, or null if none is there.
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(com.ali.user.mobile.security.ui.R.id.aliuser_content_frame);
    }

    /** Signs in through the app's password page, with the terms agreed. */
    private void signIn(String name) throws Exception {
        // The replies are written before login() starts the page, because the click at the end is
        // what triggers the filter's calls.
        answerProfile(name);
        accountService.login();
        // login() starts the SDK activity; its intent is the next one the shadow application
        // recorded.
        View view = page(shadowOf(app).getNextStartedActivity()).getView();
        ((EditText) view.findViewById(R.id.aliuser_login_account_et)).setText(name);
        ((EditText) view.findViewById(R.id.aliuser_login_password_et)).setText("pw");
        ((CheckBox) view.findViewById(R.id.privacy_agree)).setChecked(true);
        // The terms box was checked first; without it the click only shows the privacy tip, as the
        // route test below shows.
        view.findViewById(R.id.aliuser_login_login_btn).performClick();
        settle();
    }

    @Test
    public void aRefusedTicketIsRenewedSilentlyAndALogOutForgetsTheSignIn() throws Exception {
        signIn("grace@example.com");
        // The session id before renewal, kept to show that the renewal produced a new one.
        String sid = Login.getSid();
        java.util.List<String> heard = new java.util.ArrayList<>();
        // updateCookies reports through the listener; exactly one success and no failure are
        // expected.
        accountService.updateCookies(new CookiesUpdateListener() {
            @Override
            public void onFail() {
                heard.add("fail");
            }

            @Override
            public void onSuccess() {
                heard.add("success");
            }
        });
        settle();
        assertEquals(Arrays.asList("success"), heard);
        // A renewed sign-in carries a different sid.
        assertFalse(sid.equals(Login.getSid()));

        // Log out: the next sign-in asks again instead of signing the same user back in.
        accountService.logoutCurrent();
        settle();
        accountService.login();
        settle();
        // With no valid session, the page waits for input instead of signing the previous user
        // back in.
        assertFalse(Login.checkSessionValid());
    }

    @Test
    public void pickingAnotherRememberedAccountSwitchesToItAndClosesTheList() throws Exception {
        // The remembered account is stored before the sign-in, so the list holds it next to the
        // newly signed-in one.
        HistoryAccount dave = new HistoryAccount(1001L, "token-d");
        dave.userInputName = "dave";
        SecurityGuardManagerWraper.putHistoryAccount(dave);
        signIn("erin");

        accountService.openMultiAccountPage(app);
        MultiAccountActivity activity = Robolectric.buildActivity(MultiAccountActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.accountListView);
        // Clicks row 0, which here is the remembered account other than the signed-in one, as the
        // nick check below confirms.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        assertEquals("dave", Login.getNick());
        // Switching accounts also closes the list.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRouteNeedingSignInWaitsForThePasswordPageAndThenOpens() throws Exception {
        // The replies are ready before the route opens, because signing in on its page reads them.
        answerProfile("grace@example.com");

        // The route needs sign-in, so the interceptor starts the login activity instead of the
        // route's own screen.
        ARouter.getInstance().build("/aliyun/grayplan").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
        Fragment fragment = page(started);
        assertTrue(fragment instanceof AliyunLoginCustomFragment);
        View view = fragment.getView();
        ((EditText) view.findViewById(R.id.aliuser_login_account_et)).setText("grace@example.com");
        ((EditText) view.findViewById(R.id.aliuser_login_password_et)).setText("pw");

        // Without the terms agreed there is no sign-in.
        view.findViewById(R.id.aliuser_login_login_btn).performClick();
        settle();
        // With the terms not agreed, there is no user id and the privacy tip is shown as a toast.
        assertNull(Login.getUserId());
        assertEquals(app.getString(R.string.privacy_agree_tip), toastText());

        ((CheckBox) view.findViewById(R.id.privacy_agree)).setChecked(true);
        view.findViewById(R.id.aliuser_login_login_btn).performClick();
        settle();
        // After the second click, the session holds the account and the login activity is
        // finishing.
        assertEquals("grace@example.com", Login.getNick());
        assertTrue(accountService.isLogin());
        assertTrue(fragment.getActivity().isFinishing());
        // The held route then goes on: the next started intent is the route's own activity.
        Intent held = shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.grayplan.UserGrayPlanActivity.class.getName(),
                held.getComponent().getClassName());
    }

    @Test
    public void oneKeyWaitsForTheTermsAndWithoutACarrierNumberTurnsToThePasswordPage() throws Exception {
        // Opens the SDK login activity directly on the one-key page through its page extra.
        Intent intent = new Intent(app, UserLoginActivity.class).putExtra(UserLoginActivity.EXTRA_PAGE, UserLoginActivity.PAGE_ONEKEY_LOGIN);
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(com.ali.user.mobile.security.ui.R.id.aliuser_content_frame);
        assertTrue(fragment instanceof AliyunOneKeyLoginFragment);
        View button = fragment.getView().findViewById(R.id.aliuser_onekey_login_btn);
        // The one-key button stays disabled until the terms box is checked.
        assertFalse(button.isEnabled());
        ((CheckBox) fragment.getView().findViewById(R.id.privacy_agree)).setChecked(true);
        assertTrue(button.isEnabled());
        button.performClick();
        settle();
        // With no carrier number in the test environment, nobody is signed in and the app's
        // password page replaces the one-key page.
        assertNull(Login.getUserId());
        Fragment now = activity.getSupportFragmentManager().findFragmentById(com.ali.user.mobile.security.ui.R.id.aliuser_content_frame);
        assertTrue(now instanceof AliyunLoginCustomFragment);
    }

    @Test
    public void theAccountListShowsTheRememberedAccountsAndKeepsTheSignedInOne() throws Exception {
        HistoryAccount dave = new HistoryAccount(1001L, "token-d");
        dave.userInputName = "dave";
        SecurityGuardManagerWraper.putHistoryAccount(dave);
        HistoryAccount erin = new HistoryAccount(1002L, "token-e");
        erin.userInputName = "erin";
        SecurityGuardManagerWraper.putHistoryAccount(erin);
        // Makes the second remembered account the current session, matching its user id, token and
        // nick.
        Login.onSessionChanged("1002", "token-e", "sid-e", "erin");

        // Opened through the SDK component directly rather than through the account service.
        AccountListComponent.openMultiAccountPage(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        MultiAccountActivity activity = Robolectric.buildActivity(MultiAccountActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(com.ali.user.mobile.security.ui.R.id.aliuser_content_frame);
        assertTrue(fragment instanceof CustomMultiAccountFragment);
        View view = fragment.getView();
        assertEquals(app.getString(R.string.multi_account_management), ((TextView) view.findViewById(R.id.title)).getText().toString());
        ListView list = view.findViewById(R.id.accountListView);
        // Both remembered accounts are listed. Row 1 is the signed-in one and carries the
        // right-side marker.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("erin", ((TextView) row.findViewById(R.id.account_item_userinput)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.account_list_right).getVisibility());

        // The signed-in account cannot be removed.
        assertTrue(((CustomMultiAccountFragment) fragment).doDelete(1));
        // doDelete still returns true, but the toast explains the refusal and the list keeps both
        // rows.
        assertEquals(app.getString(R.string.first_account_no_delete), toastText());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void theRegisterRouteOpensTheSmsRegistrationWhichSignsInOnceTheTermsAreAgreed() throws Exception {
        answerProfile("13800000000");
        ARouter.getInstance().build("/account/register").navigation(app);
        Intent router = shadowOf(app).getNextStartedActivity();
        // The register route first starts a router activity, which is already finishing after
        // setup; the registration activity's intent is popped after the router's.
        assertTrue(Robolectric.buildActivity(AliyunRegisterRouterActivity.class, router).setup().get().isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AliUserRegisterActivity.class.getName(), started.getComponent().getClassName());
        AliUserRegisterActivity activity = Robolectric.buildActivity(AliUserRegisterActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(com.ali.user.mobile.security.ui.R.id.aliuser_content_frame);
        assertTrue(fragment instanceof AliyunMobileRegisterFragment);
        // Each page records the registration kind that the register tracking reports (com.ali.user.mobile EventTrackingUtils).
        assertEquals("mobile_reg", JSON.parseObject(EventTrackingUtils.buildAliYunRegisterET()).getString("registerMethod"));
        View view = fragment.getView();
        ((EditText) view.findViewById(R.id.aliuser_register_mobile_et)).setText("13800000000");
        // The SMS code is requested before the code field is filled.
        view.findViewById(R.id.aliuser_register_send_smscode_btn).performClick();
        ((EditText) view.findViewById(R.id.aliuser_register_sms_code_et)).setText("123");
        // A code shorter than four characters keeps the button off.
        assertFalse(view.findViewById(R.id.aliuser_register_reg_btn).isEnabled());
        ((EditText) view.findViewById(R.id.aliuser_register_sms_code_et)).setText("1234");
        // Four characters enable the button, because the enabled state follows the code length,
        // not the terms box.
        assertTrue(view.findViewById(R.id.aliuser_register_reg_btn).isEnabled());
        view.findViewById(R.id.aliuser_register_reg_btn).performClick();
        settle();
        // The enabled button still does nothing without the terms: there is no user id and the
        // privacy tip is shown.
        assertNull(Login.getUserId());
        assertEquals(app.getString(R.string.privacy_agree_tip), toastText());

        ((CheckBox) view.findViewById(R.id.privacy_agree)).setChecked(true);
        view.findViewById(R.id.aliuser_register_reg_btn).performClick();
        settle();
        // Once the terms are agreed, registration signs in with the mobile number as nick and
        // closes the activity.
        assertEquals("13800000000", Login.getNick());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOneKeyPageLeadsToTheSmsPageWhichLeadsToRegistration() throws Exception {
        Intent intent = new Intent(app, UserLoginActivity.class).putExtra(UserLoginActivity.EXTRA_PAGE, UserLoginActivity.PAGE_ONEKEY_LOGIN);
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment oneKey = activity.getSupportFragmentManager().findFragmentById(com.ali.user.mobile.security.ui.R.id.aliuser_content_frame);
        // Tapping the phone number field swaps the one-key page for the SMS login page.
        oneKey.getView().findViewById(R.id.phone_number_edit).performClick();
        ShadowLooper.idleMainLooper();
        Fragment sms = activity.getSupportFragmentManager().findFragmentById(com.ali.user.mobile.security.ui.R.id.aliuser_content_frame);
        assertTrue(sms instanceof AliyunMobileLoginFragment);
        // The SMS page records mobile_login2reg as its registration kind, while the registration
        // page records mobile_reg.
        assertEquals("mobile_login2reg", JSON.parseObject(EventTrackingUtils.buildAliYunRegisterET()).getString("registerMethod"));
        // Without the terms agreed no code is sent.
        ((EditText) sms.getView().findViewById(R.id.aliuser_login_mobile_et)).setText("13900000000");
        sms.getView().findViewById(R.id.aliuser_login_send_smscode_btn).performClick();
        settle();
        // Without the terms, the send button only shows the privacy tip.
        assertEquals(app.getString(R.string.privacy_agree_tip), toastText());

        // The registration link starts the register activity, with pageMobileReg as its EXTRA_PAGE
        // value.
        sms.getView().findViewById(R.id.aliuser_reg_tv).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AliUserRegisterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("pageMobileReg", started.getStringExtra(UserLoginActivity.EXTRA_PAGE));
    }

    /** The older partner sign-in page, named in the SDK's page settings as a host names its password page. */
    @Test
    public void thePartnerPageSignsInOnlyAnAccountTheGatewayPasses() throws Exception {
        answerProfile("kim");
        answer("mtop.aliyun.mobile.account.isMfaBinded", new HashMap<String, Object>() {{ put("booleanValue", false); }});
        // The partner flow also asks the login check, which refuses at first; the same map is
        // changed and written again later.
        Map<String, Object> check = new HashMap<>();
        check.put("pass", false);
        answer("mtop.aliyun.mobile.account.checkAliyunLogin", check);
        // Puts the partner page class on the SDK's static appearance extensions that the init
        // created; tearDown sets the extensions back to null.
        AliUserLogin.mAppreanceExtentions.setFullyCustomizeLoginFragment(CustomTaobaoFragment.class);

        ARouter.getInstance().build("/aliyun/grayplan").navigation(app);
        Fragment fragment = page(shadowOf(app).getNextStartedActivity());
        assertTrue(fragment instanceof CustomTaobaoFragment);
        View view = fragment.getView();
        // No payment app is installed: its button offers to fetch one.
        view.findViewById(R.id.ali_user_guide_alipay_login_btn).performClick();
        // The dialog is dismissed so that later clicks reach the page.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        ((com.ali.user.mobile.ui.widget.AUAutoCompleteTextView) view.findViewById(com.ali.user.mobile.security.ui.R.id.userAccountInput))
                .getInputView().setText("ivan");
        ((com.ali.user.mobile.ui.widget.AUPwdInputBox) view.findViewById(com.ali.user.mobile.security.ui.R.id.userPasswordInput))
                .getEtContent().setText("pw");
        view.findViewById(com.ali.user.mobile.security.ui.R.id.loginButton).performClick();
        settle();
        // After the refused check, there is no user id and the page stays open.
        assertNull(Login.getUserId());
        assertFalse(fragment.getActivity().isFinishing());

        // Changing the map alone changes nothing on disk, so answer() must rewrite the reply file,
        // which now passes and carries a cookie.
        check.put("pass", true);
        check.put("cookie", "login_aliyunid_ticket=t-kim");
        answer("mtop.aliyun.mobile.account.checkAliyunLogin", check);
        ((com.ali.user.mobile.ui.widget.AUAutoCompleteTextView) view.findViewById(com.ali.user.mobile.security.ui.R.id.userAccountInput))
                .getInputView().setText("kim");
        view.findViewById(com.ali.user.mobile.security.ui.R.id.loginButton).performClick();
        settle();
        // With the passing reply, the second click signs in under the typed account and closes the
        // page.
        assertEquals("kim", Login.getNick());
        assertTrue(accountService.isLogin());
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void theOneKeyPagesPartnerButtonsWaitForTheTermsAndThenHandOverWithoutError() throws Exception {
        Intent intent = new Intent(app, UserLoginActivity.class).putExtra(UserLoginActivity.EXTRA_PAGE, UserLoginActivity.PAGE_ONEKEY_LOGIN);
        View view = page(intent).getView();
        // Without the terms, the first partner button only shows the privacy tip.
        view.findViewById(R.id.taobao_login).performClick();
        settle();
        assertEquals(app.getString(R.string.privacy_agree_tip), toastText());

        ((CheckBox) view.findViewById(R.id.privacy_agree)).setChecked(true);
        // With the terms agreed, both partner buttons are pressed in a row, and one settle covers
        // both.
        view.findViewById(R.id.taobao_login).performClick();
        view.findViewById(R.id.alipay_login).performClick();
        settle();
        // The partner sign-in SDK was set up by the page: neither hand-over fails (no partner app opens here).
        assertFalse(app.getString(R.string.network_error).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(app.getString(R.string.init_error).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Neither hand-over leaves a session behind.
        assertNull(Login.getUserId());
    }
}

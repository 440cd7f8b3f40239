/*
 * Exercises sign-in through MAccountManager and the sign-in page, the inner broadcasts the manager
 * re-sends for login events, the ticket filter, and the sub-user session store with its switch
 * screen. The local broadcast manager is a process-wide singleton, so setUp and the @After method
 * both reset its instance by reflection. setUp then initialises MAccountManager again, so that its
 * receivers sit on the new instance, and registers the test's own receiver to collect inner
 * actions. Session, cookies, login appearance, filter and the switching flag are reset before each
 * test so sign-ins do not carry over. Sign-in tests go through openSignInPage and signIn, which
 * type into the page's fields and press its button.
 */
package com.alibaba.aliyun.module.account;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.filter.LoginFilterCallback;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUPwdInputBox;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.SubUserData;
import com.alibaba.aliyun.module.subuser.impl.SubUserManager;
import com.alibaba.aliyun.module.subuser.impl.SubUserServiceImpl;
import com.alibaba.aliyun.module.subuser.model.AliyunSubuserSession;
import com.alibaba.aliyun.module.subuser.model.SubuserCookies;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import anetwork.channel.cookie.CookieManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in through the account manager and the sign-in page, its broadcasts and session rules, and
 * the sub-user session list.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPartTest {
    private Application app;
    /**
     * Collects the inner actions in arrival order; the logout test reads them by index.
     */
    private final List<Intent> inner = new ArrayList<>();

    /** The local broadcast manager is one per process: a test's receivers go with it, not into later tests. */
    @After
    public void dropReceivers() throws Exception {
        // Setting the static mInstance field to null makes the next getInstance build a fresh
        // manager with no receivers; this depends on that private field name in the library.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's account service, through its route (set up once per process).
        AccountService accountService = (AccountService) ARouter.getInstance().build("/account/service").navigation();
        // Runs before init, so the receivers init registers go onto the new instance and not onto
        // the one being dropped.
        dropReceivers();
        Login.session.clearSessionInfo();
        CookieManager.clearCookies();
        AliUserLogin.setLoginAppreanceExtions(null);
        AliUserLogin.setLoginFilter(null);
        // A CHANGE_ACCOUNT logout in an earlier test can leave this flag set, which would make the
        // next cancel be absorbed.
        MAccountManager.INSTANCE.setChangingUser(false);
        // Its manager is set up again: the receivers it registered went with the dropped broadcast manager.
        MAccountManager.INSTANCE.init(app, accountService);
        IntentFilter filter = new IntentFilter();
        // The five actions cover success, fail, cancel, logout and change of user.
        for (String a : new String[]{"login_inner_success", "login_inner_fail", "login_inner_cancel",
                "login_inner_logout", "login_inner_change_user"}) {
            filter.addAction(a);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inner.add(intent);
            }
        }, filter);
    }

    /** MAccountManager.login() opens the sign-in page; the user types an account and a password. */
    private View openSignInPage() {
        // login() only records the start of UserLoginActivity; the page is then built from that
        // intent so it gets the same extras.
        MAccountManager.INSTANCE.login();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
        UserLoginActivity page = Robolectric.buildActivity(UserLoginActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // The form lives in a fragment inside aliuser_content_frame, and signIn looks up its
        // fields in that fragment's view.
        return page.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame).getView();
    }

    private static void signIn(View page, String account, String password) {
        ((AUAutoCompleteTextView) page.findViewById(R.id.userAccountInput)).getInputView().setText(account);
        ((AUPwdInputBox) page.findViewById(R.id.userPasswordInput)).getEtContent().setText(password);
        // Idling after the click lets posted sign-in steps finish before the caller reads the
        // session.
        page.findViewById(R.id.loginButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Splits the cookie string on "; " and returns the value of the ticket pair; for example "a=1;
     * login_aliyunid_ticket=t2" gives "t2". Returns null when there are no cookies or no ticket
     * pair.
     */
    private static String ticketCookie() {
        String cookies = CookieManager.getCookie("aliyun.com");
        if (cookies == null) {
            return null;
        }
        for (String pair : cookies.split("; ")) {
            if (pair.startsWith("login_aliyunid_ticket=")) {
                return pair.substring("login_aliyunid_ticket=".length());
            }
        }
        return null;
    }

    @Test
    public void signInForTheTypedNameSetsTheSessionAndTheTicketCookie() {
        signIn(openSignInPage(), "alice@example.com", "secret");
        String alice = Login.getUserId();
        assertTrue(alice != null && !alice.isEmpty());
        assertEquals("alice@example.com", Login.getNick());
        assertTrue(Login.checkSessionValid());
        assertTrue(MAccountManager.INSTANCE.isLogin());
        assertEquals(alice, MAccountManager.INSTANCE.getCurrentUid());
        // The ticket cookie and the manager's ticket are both expected to equal the session id.
        assertEquals(Login.getSid(), ticketCookie());
        assertEquals(Login.getSid(), MAccountManager.INSTANCE.getAliyunTicket());

        // Clearing the session lets a second sign-in go through the page; a different name must
        // produce a different user id.
        Login.session.clearSessionInfo();
        signIn(openSignInPage(), "bob", "other");
        assertNotEquals(alice, Login.getUserId());
        assertEquals("bob", Login.getNick());
        assertEquals(Login.getSid(), ticketCookie());
    }

    @Test
    public void theLoginRouterOpensTheSignInPageAndCloses() {
        AliyunLoginRouterActivity router = Robolectric.buildActivity(AliyunLoginRouterActivity.class).setup().get();
        // The router starts the sign-in page and finishes itself before setup returns.
        assertTrue(router.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void signInWithoutAPasswordStartsNoSession() {
        // With an empty password no session is set, so there is no user id, no signed-in state and
        // no ticket cookie.
        signIn(openSignInPage(), "alice@example.com", "");
        assertNull(Login.getUserId());
        assertFalse(MAccountManager.INSTANCE.isLogin());
        assertNull(ticketCookie());
    }

    @Test
    public void anAccountSwitchIsNotReportedAsLogoutOrCancel() {
        // A logout of type CHANGE_ACCOUNT only marks a switch in progress; the cancel that follows
        // is absorbed, clears the flag and sends no inner broadcast.
        Intent switching = new Intent(LoginAction.NOTIFY_LOGOUT.name());
        switching.putExtra("logoutType", LoginConstants.LogoutType.CHANGE_ACCOUNT.getType());
        LoginBroadcastHelper.sendBroadcast(app, switching);
        ShadowLooper.idleMainLooper();
        assertTrue(MAccountManager.INSTANCE.getChangingUser());
        LoginBroadcastHelper.sendBroadcast(app, new Intent(LoginAction.NOTIFY_LOGIN_CANCEL.name()));
        ShadowLooper.idleMainLooper();
        assertTrue(inner.isEmpty());
        assertFalse(MAccountManager.INSTANCE.getChangingUser());

        // A normal logout followed by a cancel is re-sent as login_inner_logout and then
        // login_inner_cancel, in that order.
        Intent logout = new Intent(LoginAction.NOTIFY_LOGOUT.name());
        logout.putExtra("logoutType", LoginConstants.LogoutType.NORMAL_LOGOUT.getType());
        LoginBroadcastHelper.sendBroadcast(app, logout);
        LoginBroadcastHelper.sendBroadcast(app, new Intent(LoginAction.NOTIFY_LOGIN_CANCEL.name()));
        ShadowLooper.idleMainLooper();
        assertEquals("login_inner_logout", inner.get(0).getAction());
        assertEquals("login_inner_cancel", inner.get(1).getAction());
        // The read defaults to true, so this passes only if isSubuser was put on the intent as
        // false.
        assertFalse(inner.get(0).getBooleanExtra("isSubuser", true));
    }

    @Test
    public void theLoginFilterFailsASessionWithoutTicket() {
        // setUp cleared the session, so there is no ticket; the assertion comes with no idling,
        // which shows the refusal reaches onFail with -1 before onLoginSuccess returns.
        MAccountManager.INSTANCE.registerHavanaLoginFilter(app);
        final int[] failed = {0};
        AliUserLogin.mLoginFilter.onLoginSuccess(null, new LoginFilterCallback() {
            @Override
            public void onSuccess() {
                failed[0] = 1;
            }

            @Override
            public void onFail(int code, String message) {
                failed[0] = code;
            }
        });
        assertEquals(-1, failed[0]);
    }

    /**
     * Sub-user record with the given pk and id under the parent alias corp; getLastLoginAccount
     * joins id and alias, for example "ops@corp".
     */
    private static SubUserData subUser(String pk, String id) {
        SubUserData data = new SubUserData();
        data.aliyunPK = pk;
        data.aliyunID = id;
        data.parentAlias = "corp";
        return data;
    }

    /**
     * Cookies for one sub-user; the ticket appears both as its own field and inside the combined
     * cookies string.
     */
    private static SubuserCookies cookies(String ticket) {
        SubuserCookies c = new SubuserCookies();
        c.login_aliyunid = "id";
        c.login_aliyunid_sc = "sc";
        c.login_aliyunid_csrf = "csrf";
        c.login_aliyunid_ticket = ticket;
        c.cookies = "a=1; login_aliyunid_ticket=" + ticket;
        return c;
    }

    @Test
    public void subUserSessionsKeepOneCurrentAndAreStored() {
        SubUserServiceImpl service = new SubUserServiceImpl();
        service.init(app);
        SubUserManager.INSTANCE.clearAllSubUser();

        // The second call leaves both sessions stored and makes 22 the current one, so 11 is no
        // longer current.
        SubUserManager.INSTANCE.setCurrentSubUser(subUser("11", "dev"), cookies("t1"));
        SubUserManager.INSTANCE.setCurrentSubUser(subUser("22", "ops"), cookies("t2"));
        assertEquals(2, service.getAccountCount());
        assertEquals("22", service.getUserId());
        assertTrue(service.isSubUser());
        assertFalse(service.getSession("11").isCurrent);
        assertEquals("ops@corp", SubUserManager.INSTANCE.getLastLoginAccount());
        // The current user's four login cookies come back in this order: csrf, sc, id, then the
        // ticket t2.
        assertEquals("[login_aliyunid_csrf=csrf, login_aliyunid_sc=sc, login_aliyunid=id, login_aliyunid_ticket=t2]",
                service.getCookiesList().toString());

        // Loading the list back from storage still has 22 as current, which shows the current mark
        // is stored.
        SubUserManager.INSTANCE.loadSessionList();
        assertEquals("22", SubUserManager.INSTANCE.getCurrentUser().aliyunPK);

        // Marks 11's ticket invalid: an invalid_ value appears in the cookies string, and the
        // ticket field holds the whole name=value pair, not just the value.
        service.invalidTicket("11");
        AliyunSubuserSession first = service.getSession("11");
        assertTrue(first.sCookies.cookies.contains("login_aliyunid_ticket=invalid_"));
        assertTrue(first.sCookies.login_aliyunid_ticket.startsWith("login_aliyunid_ticket=invalid_"));

        // Removing the current sub-user leaves no current one: isSubUser is false, getUserId is an
        // empty string rather than null, and one session remains.
        service.removeSubUser("22");
        assertFalse(service.isSubUser());
        assertEquals("", service.getUserId());
        assertEquals(1, service.getAccountCount());
    }

    @Test
    public void theAccountServiceCountsRememberedAccountsAndAnswersAMainAccountHasNoParent() {
        AccountService service = ARouter.getInstance().navigation(AccountService.class);
        // Remembered accounts persist across tests in the process, so the count is compared
        // against its value before the two sign-ins.
        int before = service.getMultiAccountCount();
        signIn(openSignInPage(), "carol@example.com", "one");
        Login.session.clearSessionInfo();
        signIn(openSignInPage(), "dave@example.com", "two");
        assertEquals(before + 2, service.getMultiAccountCount());

        final String[] answer = new String[1];
        service.getSubUserAccount(new com.alibaba.aliyun.module.account.service.SubUserParentCallback() {
            @Override
            public void exception(String message) {
                answer[0] = message;
            }

            @Override
            public void success(String parentPk, String parentAlias) {
                answer[0] = "parent " + parentPk;
            }
        });
        // A main account has no parent, so the callback's exception branch answers with this
        // message and success is not called.
        assertEquals("The account signed in is not a RAM user", answer[0]);
    }

    @Test
    public void theSubUserSwitchListsTheStoredSessions() {
        SubUserServiceImpl service = new SubUserServiceImpl();
        service.init(app);
        SubUserManager.INSTANCE.clearAllSubUser();
        SubUserManager.INSTANCE.setCurrentSubUser(subUser("31", "dev"), cookies("t1"));
        SubUserManager.INSTANCE.setCurrentSubUser(subUser("32", "ops"), cookies("t2"));

        // The route records a start of MultiSubAccountActivity, whose list adapter is expected to
        // hold one row for each of the two stored sessions.
        ARouter.getInstance().build("/login/sub_switch").navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.module.subuser.activity.MultiSubAccountActivity.class.getName(),
                started.getComponent().getClassName());
        android.app.Activity page = Robolectric.buildActivity(
                com.alibaba.aliyun.module.subuser.activity.MultiSubAccountActivity.class, started).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("RAM user accounts", ((android.widget.TextView) page.findViewById(
                com.alibaba.aliyun.module.account.R.id.title)).getText().toString());
        assertEquals(2, ((android.widget.ListView) page.findViewById(
                com.alibaba.aliyun.module.account.R.id.account_list)).getAdapter().getCount());

        // With no sessions stored, the page finishes itself as soon as it is set up.
        SubUserManager.INSTANCE.clearAllSubUser();
        android.app.Activity empty = Robolectric.buildActivity(
                com.alibaba.aliyun.module.subuser.activity.MultiSubAccountActivity.class, started).setup().get();
        assertTrue(empty.isFinishing());
    }
}

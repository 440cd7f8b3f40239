/*
 * Exercises, under Robolectric, the start-up steps of AppBaseModuleInit and the services they wire
 * in: messages routed through the Distributor, the sign-in filter's verdicts and the inner
 * broadcasts it sends, the pay screen chosen from a cached remote config, and sign-out. setUp
 * initialises the UI toolkit, removes any sign-in filter left from an earlier test, and records
 * local broadcasts with one of three inner login actions into loginResults, which the filter tests
 * then read by position. Tests that start screens idle the main looper first, so posted work has
 * run, and then read the recorded start from the shadow application or activity.
 */
package com.alibaba.aliyun.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.filter.LoginFilterCallback;
import com.alibaba.aliyun.AccountUtils;
import com.alibaba.aliyun.biz.config.DefaultOpsActivity;
import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.aliyun.biz.products.dmanager.DomainPayActivity;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.utils.viper.ViperConsts;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.distributor.launcher.Distributor;
import com.taobao.login4android.Login;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The start part's init steps as the init service runs them: the Distributor's processors and the sign-in filter. */
@RunWith(RobolectricTestRunner.class)
public class StartPartTest {
    private Application app;
    /**
     * Filled in arrival order by the receiver registered in setUp, so index 0 is the first
     * broadcast a test caused.
     */
    private final List<Intent> loginResults = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        // Each test starts with no filter installed and installs its own through initHavanaSDK
        // when it needs one.
        AccountUtils.unRegisterHavanaLoginFilter();
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_inner_success");
        filter.addAction("login_inner_fail");
        filter.addAction("login_inner_cancel");
        // Only the three inner login actions are recorded; other local broadcasts pass this
        // receiver by.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginResults.add(intent);
            }
        }, filter);
    }

    /** The sign-in filter is process-wide: it goes with this test. */
    @After
    public void tearDown() {
        AccountUtils.unRegisterHavanaLoginFilter();
    }

    @Test
    public void aForwardMessageOpensItsTargetThroughTheInstalledProcessor() {
        // Installs the Distributor's processors; process below depends on them being in place to
        // handle the forward message.
        AppBaseModuleInit.getInstance(app).initDistributor();
        Bundle message = new Bundle();
        // The target travels inside a JSON string under "extra" with the key target_, unlike the
        // switch-link test, which puts target_ straight into the bundle.
        message.putString("extra", "{\"target_\":\"/config/ops\"}");
        Distributor.getInstance().process(app, "forward", message, null);
        // Runs the posted work so the activity start is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DefaultOpsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theSignInFilterRefusesASessionWithoutTicket() {
        // Installs the sign-in filter into AliUserLogin.mLoginFilter, which the test then calls
        // directly; the argument here is null.
        AppBaseModuleInit.getInstance(app).initHavanaSDK(null);
        // With the session cleared there is no ticket, which is the case the filter has to refuse.
        Login.session.clearSessionInfo();
        // onLoginSuccess takes an activity, so a real one is built and taken through setup to
        // stand for the screen the sign-in ended on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        AliUserLogin.mLoginFilter.onLoginSuccess(activity, new LoginFilterCallback() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onFail(int code, String msg) {
                answers.add("fail " + code);
            }
        });
        ShadowLooper.idleMainLooper();
        // Exactly one callback must arrive, onFail with code -1, and no onSuccess; a one-element
        // list prints as "[fail -1]".
        assertEquals("[fail -1]", answers.toString());
        // The refusal is also broadcast, once, as login_inner_fail.
        assertEquals(1, loginResults.size());
        assertEquals("login_inner_fail", loginResults.get(0).getAction());
    }

    @Test
    public void aSignInEndedWithCodeZeroCountsAsCancelled() {
        AppBaseModuleInit.getInstance(app).initHavanaSDK(null);
        // Code 0 is reported as login_inner_cancel, while a non-zero code such as 7 is reported as
        // login_inner_fail; the broadcasts arrive in call order, so index 0 is the cancel.
        AliUserLogin.mLoginFilter.onLoginFail(0, "closed");
        AliUserLogin.mLoginFilter.onLoginFail(7, "wrong password");
        ShadowLooper.idleMainLooper();
        assertEquals(2, loginResults.size());
        assertEquals("login_inner_cancel", loginResults.get(0).getAction());
        assertEquals("login_inner_fail", loginResults.get(1).getAction());
    }

    @Test
    public void aPaymentOpensTheScreenTheRemotePayConfigChooses() {
        // The remote config as it is cached once fetched; the parsed config is kept for the process.
        ViperConsts.payConfig = null;
        // The cached entry lists domain and vm as products paid natively, and its h5PayUrl holds
        // an {id} placeholder for the order id.
        CacheUtils.app.saveString("viper_app_pay_2",
                "{\"nativePayProduct\":[\"domain\",\"vm\"],\"h5PayUrl\":\"https://pay.example/trade?order_id={id}\"}");
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            // DOMAIN is named in nativePayProduct, so the native DomainPayActivity is expected
            // rather than the H5 page.
            PayUtils.gotoYunProductPay(screen, "c-1", PayUtils.NativePayType.DOMAIN);
            Intent nativePay = next(screen);
            assertEquals(DomainPayActivity.class.getName(), nativePay.getComponent().getClassName());

            // ECS is not paid natively here: the H5 checkout gets the order id.
            PayUtils.gotoYunProductPay(screen, "c-2", PayUtils.NativePayType.ECS);
            // ECS is not in nativePayProduct, so the WindvaneActivity is expected instead.
            Intent h5 = next(screen);
            assertEquals(WindvaneActivity.class.getName(), h5.getComponent().getClassName());
            assertEquals("https://pay.example/trade?order_id=c-2", h5.getStringExtra("url_"));
        } finally {
            // Both the parsed config and the cache entry are removed, so later tests neither reuse
            // this config nor parse this entry.
            ViperConsts.payConfig = null;
            CacheUtils.app.deleteObject("viper_app_pay_2");
        }
    }

    /**
     * A start is recorded on whichever context made it, activity or application; this checks the
     * activity first and returns null only when neither has a start waiting.
     */
    private Intent next(Activity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        return started != null ? started : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void signingOutDropsTheSessionCookiesAndReopensTheMainScreenRefreshed() {
        AppServiceImpl.appContext = app;
        // A ticket cookie is planted so the test can show that logout removes it; Android's
        // CookieManager returns null from getCookie once no cookie is left for the URL.
        android.webkit.CookieManager.getInstance().setCookie("https://aliyun.com", "login_aliyunid_ticket=t-1");
        // The account service is looked up by its interface through ARouter.
        AccountService account = ARouter.getInstance().navigation(AccountService.class);

        account.logout();
        // Lets posted sign-out work finish before the cookie, session and started screen are
        // checked.
        ShadowLooper.idleMainLooper();

        assertNull(android.webkit.CookieManager.getInstance().getCookie("https://aliyun.com"));
        assertFalse(account.isLogin());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainV5Activity.class.getName(), home.getComponent().getClassName());
        // The read defaults to false, so this passes only if NEED_REFRESH was put on the intent as
        // true.
        assertTrue(home.getBooleanExtra("NEED_REFRESH", false));
    }

    @Test
    public void aSwitchLinkOpensTheAccountListForASignedInUser() {
        AppBaseModuleInit.getInstance(app).initDistributor();
        // Starts a session for user 1003 so the switch link finds a signed-in user; the finally
        // block clears it so later tests start signed out.
        Login.onSessionChanged("1003", "token-s", "sid-s", "sam");
        try {
            Bundle message = new Bundle();
            // Here target_ is a link placed directly in the bundle, not wrapped in an "extra" JSON
            // string.
            message.putString("target_", "aliyun://login/switch");
            Distributor.getInstance().process(app, "forward", message, null);
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(com.taobao.login4android.membercenter.account.MultiAccountActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            Login.session.clearSessionInfo();
        }
    }
}

/*
 * Robolectric tests of the services the app's start-up brings up, each reached the way app code
 * reaches it. setUp clears the LocalBroadcastManager singleton, initialises the UI toolkit and the
 * data source launcher, and runs initMercury once per process. It also points the mtop.answers
 * property at a fresh temporary folder. namespace, mfaBound and the inline Files.write calls drop
 * JSON files named after each API into that folder, and the tests treat them as the gateway's
 * answers. settle and the polling loops run the main looper while background replies arrive. Each
 * test restores in finally the caches, sessions and static flags it changes.
 */
package com.alibaba.aliyun.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aliyun.base.component.dao.GeneralDao;
import com.alibaba.aliyun.base.component.dao.entity.GeneralEntity;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.biz.products.common.AliyunPayDetailActivity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.module.account.service.AccountParams;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.utils.viper.ViperConfigUtils;
import com.alibaba.aliyun.utils.viper.ViperConsts;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.sqliteorm.SQLiteOrmManager;
import com.taobao.orange.OConstant;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.taobao.windvane.config.EnvEnum;
import mtopsdk.mtop.domain.EnvModeEnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start part's services as the app reaches them: remote config, the backend switch, the native pay
 * screen's route, the sign-in results on the Bus, the certification entry and the general key-value store.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Remote config is fetched through this container API, so namespace names its answer file
     * after it.
     */
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    /**
     * A new folder for each test, so one test's answer files are not there for the next.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The local broadcast manager is a static of the process that Robolectric keeps across tests: the account
        // services of earlier tests' applications stay registered there. A test begins as a new process would.
        java.lang.reflect.Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // initMercury runs only while Container has no request registered at 1, so later tests in
        // the same process skip it.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // tearDown clears this property, so it never points at a folder JUnit has already deleted.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), until the list has an entry. It then idles
     * once more so callbacks posted by the last reply also run. It returns quietly on timeout and
     * leaves the failure to the assertion that follows.
     */
    private static void settle(List<?> until) throws InterruptedException {
        for (int i = 0; i < 250 && until.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first walk that collects the text of visible TextViews. Visibility is checked only on
     * TextViews, so the children of a hidden ViewGroup are still visited.
     */
    private static List<String> texts(android.view.View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof android.widget.TextView && view.getVisibility() == android.view.View.VISIBLE) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The container call's answer for a remote-config namespace. */
    private void namespace(String name, String value) throws Exception {
        // The answer's data.result is itself a JSON string holding a one-item array. For
        // home_banner/on it is a string with one object whose name is home_banner and whose value
        // is on, not a nested object.
        Map<String, Object> config = new HashMap<>();
        config.put("name", name);
        config.put("value", value);
        Map<String, Object> data = new HashMap<>();
        data.put("result", JSON.toJSONString(Arrays.asList(config)));
        Map<String, Object> body = new HashMap<>();
        body.put("api", CONTAINER);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        // Rewrites the same file each call, so only the last namespace given is answered.
        Files.write(new File(answers.getRoot(), CONTAINER + ".json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aRemoteConfigValueIsCachedUnderItsKeyAndReported() throws Exception {
        namespace("home_banner", "on");
        // Written from the listener and polled by settle, so both outcomes land in one list in the
        // order they arrive.
        final List<String> heard = new ArrayList<>();
        ViperConfigUtils.ViperConfigListener listener = new ViperConfigUtils.ViperConfigListener() {
            @Override
            public void onSuccess(String result) {
                heard.add(result);
            }

            @Override
            public void onFail(String err) {
                heard.add("fail:" + err);
            }
        };
        try {
            ViperConfigUtils.getViperConfigItem("home_banner", listener);
            settle(heard);
            // The listener gets the key and value in one string, and the value is cached under
            // viper_ followed by the key.
            assertEquals("[key:home_banner,value:on]", heard.toString());
            assertEquals("on", CacheUtils.app.getString("viper_home_banner", null));

            // No key: refused at once, nothing is asked.
            heard.clear();
            // An empty key fails with an empty message synchronously, so no settle is needed
            // before the check.
            ViperConfigUtils.getViperConfigItem("", listener);
            assertEquals("[fail:]", heard.toString());
        } finally {
            // The cached value would otherwise be seen by any later test that reads
            // viper_home_banner.
            CacheUtils.app.deleteObject("viper_home_banner");
        }
    }

    @Test
    public void theBackendSwitchPointsTheGatewayAndTheWebContainerAtTheChosenEnvironment() {
        AppServiceImpl service = new AppServiceImpl();
        // Kept so the finally block can put back the earlier env_code, or delete it if there was
        // none.
        String before = CacheUtils.app.getString("env_code", null);
        try {
            // Code 1 must switch all three clients together: the gateway to PREPARE, the web
            // container to PRE, and remote config to PREPARE.
            CacheUtils.app.saveString("env_code", "1");
            service.loadEnvConfig(app);
            assertEquals(1, service.getEnvCode());
            assertEquals(EnvModeEnum.PREPARE, service.getMtopEnv());
            assertEquals(EnvEnum.PRE, service.getWindvaneEnv());
            assertEquals(OConstant.ENV.PREPARE, service.getOrangeEnv());

            // Code 2 maps to TEST for the gateway and DAILY for the web container. The static
            // getter reports the same value as the instance that loaded it.
            CacheUtils.app.saveString("env_code", "2");
            service.loadEnvConfig(app);
            assertEquals(EnvModeEnum.TEST, service.getMtopEnv());
            assertEquals(EnvEnum.DAILY, AppServiceImpl.getWindvaneEnvForStatic());
        } finally {
            if (before == null) {
                CacheUtils.app.deleteObject("env_code");
            } else {
                CacheUtils.app.saveString("env_code", before);
            }
        }
    }

    @Test
    public void aNativeCloudPaymentOpensThePayScreenByItsRoute() throws Exception {
        // payConfig is static, so it is cleared before and after so that no pay config carries
        // over between tests.
        ViperConsts.payConfig = null;
        // Lists ecs as a native pay product with no H5 pay URL, so an ECS payment has to take the
        // native route.
        CacheUtils.app.saveString("viper_app_pay_2", "{\"nativePayProduct\":[\"ecs\"],\"h5PayUrl\":\"\"}");
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            PayUtils.gotoYunProductPay(screen, "c-3", PayUtils.NativePayType.ECS);
            Intent pay = shadowOf(screen).getNextStartedActivity();
            // The route may start from the application context rather than the screen, so both are
            // checked.
            if (pay == null) {
                pay = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(pay);
            assertEquals(AliyunPayDetailActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals("c-3", pay.getStringExtra("orderId_"));
            assertTrue(pay.getBooleanExtra("KEY_FROM_AROUTER_", false));
            // The pay screen opens on that order and lays out its price with each way to pay it.
            String detail = "mtop.aliyun.console.mobile.order.cloud.getorderdetail";
            // The order amount 12.5 is expected on screen as ¥12.50, with the currency sign and
            // two decimals. The answer allows balance, voucher and cash card.
            Files.write(new File(answers.getRoot(), detail + ".json").toPath(), ("{\"api\":\"" + detail + "\",\"v\":\"1.0\","
                    + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":{\"orderId\":\"c-3\",\"orderAmount\":12.5,"
                    + "\"supportPayMode\":{\"balance\":true,\"voucher\":true,\"cashCard\":true}}}}").getBytes(StandardCharsets.UTF_8));
            AliyunPayDetailActivity opened = Robolectric.buildActivity(AliyunPayDetailActivity.class, pay).setup().get();
            ShadowLooper.idleMainLooper();
            // The order_pay title is shown as soon as setup ends, before the detail reply arrives.
            assertTrue(texts(opened.getWindow().getDecorView()).contains(app.getString(com.alibaba.aliyun.R.string.order_pay)));
            // The total stays empty until the order detail reply is applied, so this polls for it
            // for up to about 5 s.
            for (int i = 0; i < 250 && opened.balanceDetailView.totalText.getText().length() == 0; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("¥12.50", opened.balanceDetailView.totalText.getText().toString());
            // With this answer, the row holding the stored-value text is visible.
            assertEquals(android.view.View.VISIBLE, ((android.view.View) opened.balanceDetailView.storedValueText.getParent()).getVisibility());
        } finally {
            ViperConsts.payConfig = null;
            CacheUtils.app.deleteObject("viper_app_pay_2");
        }
    }

    @Test
    public void signInResultsReachTheAppAsBusMessages() throws Exception {
        // the app's account service (made at the start or by this navigation) listens once, on a fresh manager
        AccountService service = ARouter.getInstance().navigation(AccountService.class);
        // The manager is cleared again just before init, so the account service registers exactly
        // once and each broadcast is heard once.
        java.lang.reflect.Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        service.init(app);
        final List<String> heard = new ArrayList<>();
        final List<Map<String, Object>> params = new ArrayList<>();
        // Both receivers share the tag start-jobs-test, which the finally block uses to remove
        // them together.
        Bus.getInstance().regist(app, "login_success_finish", new Receiver("start-jobs-test") {
            @Override
            public void onReceiver(Map<String, Object> p, Bundle extras) {
                heard.add("success");
                params.add(p);
            }
        });
        Bus.getInstance().regist(app, "login_failed_finish", new Receiver("start-jobs-test") {
            @Override
            public void onReceiver(Map<String, Object> p, Bundle extras) {
                heard.add("failed");
            }
        });
        try {
            // The inner fail broadcast has to come out on the Bus as login_failed_finish.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("login_inner_fail"));
            ShadowLooper.idleMainLooper();
            assertEquals("[failed]", heard.toString());

            Intent success = new Intent("login_inner_success");
            success.putExtra("isNewLogin", true);
            // isNewLogin true must arrive as PARAMS_IS_NEW_LOGIN true, with PARAMS_IS_AUTO_LOGIN
            // false alongside it.
            LocalBroadcastManager.getInstance(app).sendBroadcast(success);
            ShadowLooper.idleMainLooper();
            assertEquals("[failed, success]", heard.toString());
            assertEquals(Boolean.TRUE, params.get(0).get(AccountParams.PARAMS_IS_NEW_LOGIN));
            assertEquals(Boolean.FALSE, params.get(0).get(AccountParams.PARAMS_IS_AUTO_LOGIN));
        } finally {
            Bus.getInstance().unregist(app, "start-jobs-test");
            // Sent after the receivers are gone, so this test hears none of it.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("login_inner_logout"));
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theCertificationEntryOpensTheApplyPageForAnUncertifiedUser() {
        AccountService account = ARouter.getInstance().navigation(AccountService.class);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // No certification info is what marks the user as uncertified.
        assertNull(account.getCertificationInfo());

        account.openCertification(screen);

        // As with the pay route, the web screen may be started from the application context, so
        // both are checked.
        Intent web = shadowOf(screen).getNextStartedActivity();
        if (web == null) {
            web = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(WindvaneActivity.class.getName(), web.getComponent().getClassName());
        // The URL is used as the failure message, so a mismatch shows where the entry pointed.
        assertTrue(web.getStringExtra("url_"), web.getStringExtra("url_").contains("/cert/apply"));
    }

    @Test
    public void theGeneralStoreKeepsOneValuePerUserAndModule() {
        // The store sits on this ORM database, which has to be initialised before GeneralDao is
        // used.
        SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        GeneralEntity first = new GeneralEntity();
        first.moduleId = "start-jobs-module";
        first.moduleData = "v1";
        // The first merge inserts, and v1 can be read back by module id.
        assertTrue(GeneralDao.merge(first, true, false));
        assertEquals("v1", GeneralDao.query("start-jobs-module").moduleData);

        // Without update an existing row stays as it is; with update it is replaced, never doubled.
        GeneralEntity second = new GeneralEntity();
        second.moduleId = "start-jobs-module";
        second.moduleData = "v2";
        // Returns true even though nothing changes.
        assertTrue(GeneralDao.merge(second, false, false));
        assertEquals("v1", GeneralDao.query("start-jobs-module").moduleData);
        assertTrue(GeneralDao.merge(second, true, false));
        assertEquals("v2", GeneralDao.query("start-jobs-module").moduleData);

        // delete returns the number of rows removed. 1 shows the repeated merges kept a single
        // row.
        assertEquals(1, GeneralDao.delete("start-jobs-module"));
        assertNull(GeneralDao.query("start-jobs-module"));
    }

    @Test
    public void aPushArrivingThroughThePushServiceShowsItsNotification() {
        // The push distributor is set up before a message arrives.
        AppBaseModuleInit.getInstance(app).initDistributor();
        // appInitFlag is static, so its earlier value is kept here and put back in finally.
        Boolean initBefore = AppServiceImpl.appInitFlag;
        AppServiceImpl.appInitFlag = true;
        try {
            com.alibaba.aliyun.TaobaoIntentService service =
                    Robolectric.buildService(com.alibaba.aliyun.TaobaoIntentService.class).create().get();
            Intent push = new Intent();
            push.putExtra("id", "p-1");
            // The body is JSON. Its title must become the notification's EXTRA_TITLE.
            push.putExtra("body", "{\"title\":\"Renewal due\",\"text\":\"ecs i-9 expires tomorrow\"}");
            service.onMessage(app, push);
            ShadowLooper.idleMainLooper();

            android.app.NotificationManager manager =
                    (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
            // Exactly one notification, so a single push is not shown twice.
            assertEquals(1, shown.size());
            assertEquals("Renewal due", String.valueOf(shown.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TITLE)));
        } finally {
            AppServiceImpl.appInitFlag = initBefore;
        }
    }

    /**
     * Writes the isMfaBinded answer, whose result.booleanValue is the given flag.
     */
    private void mfaBound(boolean bound) throws Exception {
        String api = "mtop.aliyun.console.mobile.account.isMfaBinded";
        Files.write(new File(answers.getRoot(), api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"requestId\":\"r-1\",\"result\":{\"booleanValue\":" + bound + "}}}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aBoundSecondFactorOpensTheCodePageAndAnUnboundOneSignsStraightIn() throws Exception {
        androidx.appcompat.app.AppCompatActivity screen =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // An AppCompat theme is set on the screen before the MFA check runs.
        screen.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        final List<String> heard = new ArrayList<>();
        com.alibaba.android.galaxy.facade.GenericsCallback<Object> callback =
                new com.alibaba.android.galaxy.facade.GenericsCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        heard.add("signed in");
                    }

                    @Override
                    public void onFail(Object result) {
                        heard.add("failed");
                    }
                };

        // Unbound: the callback succeeds with no extra screen.
        mfaBound(false);
        com.alibaba.aliyun.AccountUtils.checkMfaBinding(screen, "h-1", callback);
        settle(heard);
        assertEquals("[signed in]", heard.toString());

        heard.clear();
        mfaBound(true);
        // Bound: the code page CheckMFAActivity opens with the hid passed through, and the
        // callback stays silent until that page finishes.
        com.alibaba.aliyun.AccountUtils.checkMfaBinding(screen, "h-2", callback);
        Intent code = null;
        // Checks for the started activity on each pass and sleeps only when there is none yet, for
        // up to about 5 s.
        for (int i = 0; i < 250 && code == null; i++) {
            ShadowLooper.idleMainLooper();
            code = shadowOf(screen).getNextStartedActivity();
            if (code == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(code);
        assertEquals(com.alibaba.aliyun.module.account.activity.CheckMFAActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("h-2", code.getStringExtra("hid"));
        assertTrue(heard.isEmpty());
        // Removes Bus receivers tagged with AccountUtils's class name on this screen, so they do
        // not outlast the test.
        Bus.getInstance().unregist(screen, com.alibaba.aliyun.AccountUtils.class.getName());
    }

    @Test
    public void theInitPrefetchCachesTheEcsRegionsForASignedInUserOnly() throws Exception {
        // The openapi call answer nests the regions under data.data.regions.region, with one
        // entry, cn-hangzhou.
        String api = "mtop.aliyun.console.mobile.openapi.call";
        Files.write(new File(answers.getRoot(), api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"success\":true,\"code\":\"200\",\"data\":{\"regions\":{\"region\":["
                + "{\"regionId\":\"cn-hangzhou\",\"localName\":\"Hangzhou\"}]}}}}").getBytes(StandardCharsets.UTF_8));
        AccountService account = ARouter.getInstance().navigation(AccountService.class);
        // The account service's private loggedIn field is set by reflection, to stand for signed
        // in or out without a real sign-in.
        java.lang.reflect.Field flag = account.getClass().getDeclaredField("loggedIn");
        flag.setAccessible(true);
        CacheUtils.user.deleteObject("ecsRegionList");
        // While signed out, the prefetch must cache nothing. The 200 ms sleep gives any background
        // call time to show up.
        AppBaseModuleInit.getInstance(app).initAPICall();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(CacheUtils.user.getObject("ecsRegionList", Object.class));

        // A session is set and the flag raised, so the second prefetch runs as a signed-in user.
        com.taobao.login4android.Login.onSessionChanged("2088002", "token-r", "sid-r", "regions");
        flag.setBoolean(account, true);
        try {
            AppBaseModuleInit.getInstance(app).initAPICall();
            com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeRegionsResult cached = null;
            // Polls the user cache for up to about 5 s until the region list is parsed and stored.
            for (int i = 0; i < 250 && cached == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
                cached = CacheUtils.user.getObject("ecsRegionList",
                        com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeRegionsResult.class);
            }
            assertNotNull(cached);
            assertEquals("cn-hangzhou", cached.regions.region.get(0).regionId);
        } finally {
            // Cache, session and flag are cleared, so later tests start signed out with no region
            // list.
            CacheUtils.user.deleteObject("ecsRegionList");
            com.taobao.login4android.Login.session.clearSessionInfo();
            flag.setBoolean(account, false);
        }
    }

    @Test
    public void aTaggedScreenReportsItsSpmToAnalyticsWhenItPauses() {
        org.robolectric.android.controller.ActivityController<com.alibaba.aliyun.biz.home.mine.activity.KSettingActivity> page =
                Robolectric.buildActivity(com.alibaba.aliyun.biz.home.mine.activity.KSettingActivity.class).setup();
        // The SPM is reported on pause, so the page properties are read after pause and before
        // stop.
        page.pause();
        Map<String, String> properties = com.ut.mini.UTAnalytics.getInstance().getDefaultTracker().getPageProperties(page.get());
        assertEquals("a2c3c.Settings", properties.get("spm-cnt"));
        page.stop().destroy();
    }

    @Test
    public void thePushChannelIsBoundToASignedInUserAndFreedWithoutOne() throws Exception {
        AccountService account = ARouter.getInstance().navigation(AccountService.class);
        java.lang.reflect.Field flag = account.getClass().getDeclaredField("loggedIn");
        flag.setAccessible(true);
        // Same reflection as above: a session and a raised flag make the account service report a
        // current uid.
        com.taobao.login4android.Login.onSessionChanged("2088003", "token-p", "sid-p", "pusher");
        flag.setBoolean(account, true);
        try {
            // When signed in, the uid becomes both the ACCS client's user id and the push alias.
            new AccsBindServiceImpl().init(app);
            assertNotNull(account.getCurrentUid());
            assertEquals(account.getCurrentUid(), com.taobao.accs.ACCSClient.getAccsClient().getUserId());
            assertEquals(account.getCurrentUid(), com.taobao.agoo.TaobaoRegister.getAlias());
        } finally {
            com.taobao.login4android.Login.session.clearSessionInfo();
            flag.setBoolean(account, false);
        }
        // Run again with no session, the same init frees both, leaving the user id and the alias
        // null.
        new AccsBindServiceImpl().init(app);
        assertNull(com.taobao.accs.ACCSClient.getAccsClient().getUserId());
        assertNull(com.taobao.agoo.TaobaoRegister.getAlias());
    }

    @Test
    public void anAmountOnTheHalfCentRoundsUpAndItsWholePartStaysEditable() {
        // The double nearest 1.005 lies just below it, so multiplying by 100 and rounding would
        // give 1.00. The assertion requires 1.01 exactly.
        assertEquals(1.01, PayUtils.formatDouble2(1.005), 0);
        android.widget.EditText amount = new android.widget.EditText(app);
        amount.setFilters(PayUtils.getPayEditTextInputFilter());
        amount.setText("2.50");
        // A digit inserted at the front of 2.50 is accepted, giving 12.50, even though the two
        // decimal places are already full.
        amount.getText().insert(0, "1");
        assertEquals("12.50", amount.getText().toString());
    }
}

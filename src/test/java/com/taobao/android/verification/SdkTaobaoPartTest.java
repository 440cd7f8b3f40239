/*
 * Exercises several jobs of the login SDK inside the app: device status and the master-device
 * switch, the trusted-device list, the security page's protection key, pushed login confirms and
 * sign-in checks, shared image drawables, and the settings page's update check. Gateway calls are
 * answered from files that answer() writes into a per-test folder named by the mtop.answers
 * property; a missing file behaves like no network. setUp also drops the DeviceManagerComponent
 * and AuthComponent singletons so each test starts afresh. tearDown clears the gesture password
 * that openSecurity sets for the current user.
 */
package com.taobao.android.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.biz.home.mine.activity.KSecurityActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KSettingActivity;
import com.alibaba.aliyun.component.AccsAppReceiver;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.patternlock.PatternLockSession;
import com.alibaba.aliyun.uikit.imageview.PhenixImageView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.KAliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.accs.ACCSClient;
import com.taobao.android.verification.auth.AuthNativeActivity;
import com.taobao.android.verification.auth.AuthComponent;
import com.taobao.android.verification.auth.LoginAccsService;
import com.taobao.android.verification.devicemanager.DeviceManager;
import com.taobao.android.verification.devicemanager.DeviceManagerActivity;
import com.taobao.android.verification.devicemanager.DeviceManagerCallback;
import com.taobao.android.verification.devicemanager.DeviceManagerComponent;
import com.taobao.android.verification.devicemanager.DeviceManagerErrorCode;
import com.taobao.android.verification.devicemanager.DeviceStatus;
import com.taobao.phenix.cache.memory.RecyclableBitmapDrawable;
import com.taobao.update.datasource.UpdateDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The jobs of part sdk-taobao: device management, the pushed login confirm, recyclable drawables, the update check. */
@RunWith(RobolectricTestRunner.class)
public class SdkTaobaoPartTest {
    /**
     * A JUnit rule around each test; the tests read the current user's uid from AccountService.
     */
    @Rule
    public final SignedIn signedIn = new SignedIn();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("mtop.answers", answers.getPath());
        // These static singletons keep state, such as statusFetched, between tests; nulling them
        // makes their next use start afresh.
        DeviceManagerComponent.instance = null;
        AuthComponent.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("mtop.answers");
        // Removes the gesture password stored for the current user, so later tests do not find one
        // set.
        PatternLockSession.getInstance().clear(ARouter.getInstance().navigation(AccountService.class).getCurrentUid(), true);
    }

    /** The security page as the Mine tab opens it ("/mine/security", a gesture password set). */
    private static KSecurityActivity openSecurity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both UI toolkits are initialised before any page of the app is built.
        AliyunUI.init(app);
        KAliyunUI.INSTANCE.init(app);
        // Sets the gesture password 14789 for the current user before the page opens, so the page
        // finds one set.
        PatternLockSession.getInstance().setPassword(ARouter.getInstance().navigation(AccountService.class).getCurrentUid(), "14789");
        // Navigation only records an intent; the activity is then built from that intent so it
        // receives the same extras.
        ARouter.getInstance().build("/mine/security").navigation();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        KSecurityActivity page = Robolectric.buildActivity(KSecurityActivity.class, started).setup().get();
        // Drains the work the page posted to the main looper during setup before the page is
        // returned.
        ShadowLooper.idleMainLooper();
        return page;
    }

    /**
     * Writes a SUCCESS::ok envelope around data for api and replaces any earlier answer; the code
     * field inside data decides the outcome.
     */
    private void answer(String api, String data) throws Exception {
        String body = "{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}";
        Files.write(new File(answers, api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the status synchronously. The callback must fire before getDeviceStatus returns;
     * otherwise the initial 0 comes back.
     */
    private static int status() {
        AtomicInteger status = new AtomicInteger(0);
        DeviceManager.getDeviceStatus(status::set);
        return status.get();
    }

    @Test
    public void deviceStatusFollowsTheGatewayAnswer() throws Exception {
        answer("mtop.taobao.havana.mdevice.check",
                "{\"code\":3000,\"returnValue\":{\"masterDevice\":false,\"trustDevice\":true}}");
        // masterDevice false with trustDevice true gives TRUST_DEVICE, and the component marks the
        // status as fetched.
        assertEquals(DeviceStatus.TRUST_DEVICE, status());
        assertTrue(DeviceManagerComponent.getInstance().statusFetched);

        answer("mtop.taobao.havana.mdevice.check",
                "{\"code\":3000,\"returnValue\":{\"masterDevice\":true,\"trustDevice\":true}}");
        // The second call reads the new answer rather than reusing the fetched status;
        // masterDevice true wins over trustDevice true.
        assertEquals(DeviceStatus.MASTER_DEVICE, status());

        // a code other than 3000 and a missing answer both count as an exception
        answer("mtop.taobao.havana.mdevice.check", "{\"code\":13073,\"message\":\"no\"}");
        assertEquals(DeviceStatus.EXCEPTION, status());
        new File(answers, "mtop.taobao.havana.mdevice.check.json").delete();
        assertEquals(DeviceStatus.EXCEPTION, status());
    }

    @Test
    public void theTrustedDevicesRowOpensTheDeviceList() throws Exception {
        // Two devices: the first is named, master and current; the second has an empty name and no
        // master or current flag.
        answer("mtop.taobao.havana.mdevice.list", "{\"code\":3000,\"returnValue\":["
                + "{\"itemId\":\"1\",\"deviceName\":\"Pixel 8\",\"os\":1,\"masterDevice\":true,\"current\":true,\"gmtCreate\":\"2024-01-02\"},"
                + "{\"itemId\":\"2\",\"deviceName\":\"\",\"os\":2,\"gmtCreate\":\"2024-03-04\"}]}");
        KSecurityActivity security = openSecurity();
        // The row on the security page starts DeviceManagerActivity, which is then built from that
        // intent.
        security.findViewById(com.alibaba.aliyun.R.id.trustDeviceManager).performClick();
        Intent next = Shadows.shadowOf(security).getNextStartedActivity();
        assertEquals(DeviceManagerActivity.class.getName(), next.getComponent().getClassName());
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class, next).setup().get();
        // Lets the list load before the adapter is read.
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.com_ali_user_device_manager_listview);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Pixel 8", ((TextView) first.findViewById(R.id.com_ali_user_item_device_manager_device_name)).getText().toString());
        // The status mark shows for the first device, which is the master.
        assertEquals(View.VISIBLE, first.findViewById(R.id.com_ali_user_item_device_manager_device_status).getVisibility());
        // An empty device name is shown as the unknown-device text.
        assertEquals(activity.getString(R.string.com_ali_user_device_manager_unknow),
                ((TextView) second.findViewById(R.id.com_ali_user_item_device_manager_device_name)).getText().toString());
        // The join time is gmtCreate placed into the join_time string as it was given.
        assertEquals(activity.getString(R.string.com_ali_user_device_manager_join_time, "2024-03-04"),
                ((TextView) second.findViewById(R.id.com_ali_user_item_device_manager_device_reg_time)).getText().toString());
        // The current-device mark is hidden for a device that is not flagged current.
        assertEquals(View.GONE, second.findViewById(R.id.com_ali_user_item_device_manager_device_current).getVisibility());
    }

    @Test
    public void deviceListPageStaysEmptyOnAnError() {
        // Built without an intent and with no list answer, so the request fails and the list stays
        // empty.
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.com_ali_user_device_manager_listview);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void turningProtectionOffAsksForTheGesturePasswordFirst() throws Exception {
        // Master and trusted, so protection starts switched on; the close request is answered with
        // returnValue true.
        answer("mtop.taobao.havana.mdevice.check",
                "{\"code\":3000,\"returnValue\":{\"masterDevice\":true,\"trustDevice\":true}}");
        answer("mtop.taobao.havana.mdevice.master.close", "{\"code\":3000,\"returnValue\":true}");
        // the app's start hands the device manager its verification
        com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(RuntimeEnvironment.getApplication()).initHavanaSecuritySDK();
        KSecurityActivity page = openSecurity();
        CheckBox key = page.findViewById(com.alibaba.aliyun.R.id.security_btn);
        // The key shows checked because the device is master.
        assertTrue(key.isChecked());
        // Unchecking does not close protection at once; it first starts the gesture check page.
        key.performClick();
        ShadowLooper.idleMainLooper();
        Intent check = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.module.security.patternlock.PatternLockAuthActivity.class.getName(), check.getComponent().getClassName());
        // Completing the check with the password openSecurity set lets the close request go out.
        Robolectric.buildActivity(com.alibaba.aliyun.module.security.patternlock.PatternLockAuthActivity.class, check).setup().get().onComplete("14789");
        ShadowLooper.idleMainLooper();
        // The close success appears in a custom toast view, so its text is read from that view's
        // content child.
        assertEquals(page.getString(com.alibaba.aliyun.R.string.security_close_succ),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.alibaba.aliyun.R.id.content)).getText().toString());
    }

    @Test
    public void aTrustedDeviceWithNoMasterTurnsProtectionOnOnce() throws Exception {
        // A cache key used as it stands; the flag is stored as false before the page opens.
        String enabledOnce = "h37sehrghs835herg";
        com.alibaba.android.utils.io.CacheUtils.user.saveString(enabledOnce, "false", true);
        answer("mtop.taobao.havana.mdevice.check",
                "{\"code\":3000,\"returnValue\":{\"masterDevice\":false,\"trustDevice\":true}}");
        // master.get answers 3000 with no returnValue, and master.change succeeds.
        answer("mtop.taobao.havana.mdevice.master.get", "{\"code\":3000}");
        answer("mtop.taobao.havana.mdevice.master.change", "{\"code\":3000,\"returnValue\":true}");
        KSecurityActivity page = openSecurity();
        // enabled without asking (offline the page would stay at "Checking"), remembered, and checked again: from then
        // on the key is the user's to turn on
        assertEquals(page.getString(com.alibaba.aliyun.R.string.security_unuse_this_device_verify),
                ((TextView) page.findViewById(com.alibaba.aliyun.R.id.tips)).getText().toString());
    }

    @Test
    public void aDeviceNotYetTrustedIsSentToTheTrustPageFirst() throws Exception {
        // Same cached flag, stored as false again for this test.
        com.alibaba.android.utils.io.CacheUtils.user.saveString("h37sehrghs835herg", "false", true);
        answer("mtop.taobao.havana.mdevice.check",
                "{\"code\":3000,\"returnValue\":{\"masterDevice\":false,\"trustDevice\":false}}");
        answer("mtop.taobao.havana.mdevice.master.get", "{\"code\":3000}");
        // preadd returns the address of the trust page that the security page opens next.
        answer("mtop.taobao.havana.mdevice.preadd", "{\"code\":3000,\"returnValue\":{\"h5Url\":\"http://localhost/trust\"}}");
        KSecurityActivity page = openSecurity();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(com.taobao.android.verification.devicemanager.DeviceManagerWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The address travels in the UrlKey extra.
        assertEquals("http://localhost/trust", next.getStringExtra("UrlKey"));
    }

    @Test
    public void closingTheMasterDeviceWithoutVerificationReportsTheAnswer() throws Exception {
        AtomicReference<Integer> code = new AtomicReference<>();
        DeviceManagerCallback callback = new DeviceManagerCallback() {
            @Override
            public void onSuccess() {
                code.set(0);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                code.set(errorCode);
            }
        };
        // There is no answer file for master.close, so closing without verification fails with
        // NETWORK_EXCEPTION; the callback runs before the call returns.
        DeviceManager.enableMasterDevice(RuntimeEnvironment.getApplication(), false, false, callback);
        assertEquals(Integer.valueOf(DeviceManagerErrorCode.NETWORK_EXCEPTION), code.get());
        // Once close is answered with returnValue true, the same call succeeds and code becomes 0.
        answer("mtop.taobao.havana.mdevice.master.close", "{\"code\":3000,\"returnValue\":true}");
        DeviceManager.enableMasterDevice(RuntimeEnvironment.getApplication(), false, false, callback);
        assertEquals(Integer.valueOf(0), code.get());
    }

    @Test
    public void aTrustedDeviceIsMadeMasterWithoutTheTrustPageAndAMasterOneAtOnce() throws Exception {
        AtomicReference<Integer> code = new AtomicReference<>();
        DeviceManagerCallback callback = new DeviceManagerCallback() {
            @Override
            public void onSuccess() {
                code.set(0);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                code.set(errorCode);
            }
        };
        answer("mtop.taobao.havana.mdevice.check",
                "{\"code\":3000,\"returnValue\":{\"masterDevice\":false,\"trustDevice\":true}}");
        answer("mtop.taobao.havana.mdevice.master.change", "{\"code\":3000,\"returnValue\":true}");
        // A trusted device that is not master is switched through master.change; no activity is
        // started, so no trust page opens.
        DeviceManager.enableMasterDevice(RuntimeEnvironment.getApplication(), true, false, callback);
        assertEquals(Integer.valueOf(0), code.get());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A fresh component and a cleared code, so the second result comes only from this call.
        DeviceManagerComponent.instance = null;
        code.set(null);
        answer("mtop.taobao.havana.mdevice.check",
                "{\"code\":3000,\"returnValue\":{\"masterDevice\":true,\"trustDevice\":true}}");
        // A device that is already master also ends in success.
        DeviceManager.enableMasterDevice(RuntimeEnvironment.getApplication(), true, false, callback);
        assertEquals(Integer.valueOf(0), code.get());
    }

    /** A push on the "login" service id, through the channel and the app's receiver to LoginAccsService. */
    private static Intent pushLogin(Application app, String dataId, String payload) {
        // Binds the app's receiver to the ACCS client before delivering, so the push can reach it.
        ACCSClient.getAccsClient().bindApp("ttid", new AccsAppReceiver());
        // deliver must accept the push; it goes to the login service id with the payload as UTF-8
        // bytes.
        assertTrue(ACCSClient.getAccsClient().deliver(app, "login", dataId, payload.getBytes(StandardCharsets.UTF_8)));
        // The receiver hands the push on by starting LoginAccsService; the service is then built
        // from that intent and run.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(LoginAccsService.class.getName(), started.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 makes the service process the push.
        Robolectric.buildService(LoginAccsService.class, started).create().startCommand(0, 1);
        // Returns the activity the service started, or null if it opened none.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushedLoginConfirmOpensTheConfirmPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String push = "{\"type\":\"loginConfirm\",\"title\":\"Sign in?\",\"subTitle\":\"From a PC\","
                + "\"content\":\"Beijing\",\"token\":\"tk-1\"}";
        // A loginConfirm push opens AuthNativeActivity with the token in an extra.
        Intent next = pushLogin(app, "d1", push);
        assertNotNull(next);
        assertEquals(AuthNativeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tk-1", next.getStringExtra("token"));

        AuthNativeActivity page = Robolectric.buildActivity(AuthNativeActivity.class, next).setup().get();
        // The subtitle is taken from the push's subTitle field.
        assertEquals("From a PC", ((TextView) page.findViewById(R.id.ali_user_membercenter_auth_native_subtitle)).getText().toString());
        // confirming offline tells of the network error and closes the page; with the gateway's answer it just closes
        page.findViewById(R.id.ali_user_membercenter_auth_native_ok_tv).performClick();
        assertEquals(page.getString(R.string.aliuser_network_error), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        answer("mtop.alibaba.havana.login.akeytoken.update", "{\"code\":3000,\"returnValue\":{}}");
        // Clears the toasts so that the null check below sees only toasts from the second page.
        ShadowToast.reset();
        // A second page built from the same intent, now with the token update answered.
        AuthNativeActivity again = Robolectric.buildActivity(AuthNativeActivity.class, next).setup().get();
        again.findViewById(R.id.ali_user_membercenter_auth_native_ok_tv).performClick();
        assertTrue(again.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // the same push again is a duplicate and opens nothing; a payload that is not JSON is dropped
        assertNull(pushLogin(app, "d2", push));
        // d2 carries the same content as d1 under a new data id and still counts as a duplicate.
        assertNull(pushLogin(app, "d3", "not json"));
        // a push of a type the SDK does not know opens nothing
        assertNull(pushLogin(app, "d4", "{\"type\":\"other\",\"token\":\"tk-2\"}"));
        // a sign-in check pushed with its page's address opens that page
        Intent check = pushLogin(app, "d5", "{\"type\":\"loginCheckVerify\",\"body\":\"http://localhost/check\"}");
        assertEquals(com.taobao.android.verification.auth.AuthWebViewActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("http://localhost/check", check.getStringExtra("UrlKey"));
    }

    @Test
    public void aSignInCheckPushedWhileLockedOpensItsPageOnUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowKeyguardManager keyguard = Shadows.shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE));
        // Restricted input mode makes the device count as locked, so the pushed check opens
        // nothing yet.
        keyguard.setInRestrictedInputMode(true);
        assertNull(pushLogin(app, "d1", "{\"type\":\"loginCheckVerify\",\"body\":\"http://localhost/check\"}"));

        keyguard.setInRestrictedInputMode(false);
        // The unlock broadcast; draining the looper lets the receiver run and open the held page.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        Intent check = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(check);
        assertEquals(com.taobao.android.verification.auth.AuthWebViewActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("http://localhost/check", check.getStringExtra("UrlKey"));
    }

    @Test
    public void recyclableDrawableRecyclesOnlyWhenUserAndCacheReleaseIt() {
        // A small 4×4 bitmap to back the drawable.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        RecyclableBitmapDrawable drawable = new RecyclableBitmapDrawable("k", "p", 4, 4, null, bitmap);
        AtomicInteger recycled = new AtomicInteger();
        // Counts calls to the recycle listener; a full release should give exactly one.
        drawable.setDrawableRecycleListener(d -> recycled.incrementAndGet());
        // two of the app's image views show it; the cache lets it go first
        PhenixImageView view = new PhenixImageView(RuntimeEnvironment.getApplication());
        PhenixImageView otherView = new PhenixImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(drawable);
        otherView.setImageDrawable(drawable);
        // Each view is bound as a reference, so the drawable tracks two users in addition to the
        // cache.
        drawable.bindReference(view);
        drawable.bindReference(otherView);
        // releaseFromCache(true) ends the cache's hold, but the bound views still count.
        drawable.releaseFromCache(true);
        view.recycle();
        // another view still shows it
        assertEquals(0, recycled.get());
        otherView.recycle();
        // The listener fires once, only after the last bound view recycles.
        assertEquals(1, recycled.get());
        // The listener has fired, yet the bitmap itself is still not recycled.
        assertFalse(bitmap.isRecycled());
    }

    @Test
    public void theSettingsUpdateRowStartsAnUpdateCheck() {
        AliyunUI.init(RuntimeEnvironment.getApplication());
        // /mine/settings resolves to KSettingActivity; the intent is recorded and the page is
        // built from it.
        ARouter.getInstance().build("/mine/settings").navigation();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        KSettingActivity page = Robolectric.buildActivity(KSettingActivity.class, started).setup().get();
        // The count is read before the click, so the check does not depend on checks made earlier.
        int before = UpdateDataSource.getInstance().getCheckCount();
        page.findViewById(com.alibaba.aliyun.R.id.moreUpgraView).performClick();
        // the update SDK is a stand-in: the check runs and finds no update, so nothing more shows
        assertEquals(before + 1, UpdateDataSource.getInstance().getCheckCount());
    }
}

/*
 * Drives SDK code the app calls: login and registration tracking JSON, indoor-location byte
 * encoding, the password sign-in screen with its broadcasts, session and history, host filters and
 * custom pages, the passkey client without maker services, and a size-bounded player cache.
 * Sign-in tests go through Page, which registers broadcast listeners before starting the login
 * activity and then types and submits on its fragment. Shared statics are reset around each test:
 * the broadcast manager before it, the login extensions, filter and session after it.
 */
package com.ali.user.mobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.filter.LoginFilter;
import com.ali.user.mobile.filter.LoginFilterCallback;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.login.ui.TaobaoUserLoginFragment;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUPwdInputBox;
import com.ali.user.mobile.utils.EventTrackingUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.autonavi.indoor.entity.LocationResult;

import com.taobao.login4android.Login;
import com.taobao.taobaoavsdk.recycle.MediaPlayerRecycler;
import player.recycle.MediaPlayerRecyclerCache;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bundled SDK pieces of part sdk-other that the app's own code calls. */
@RunWith(RobolectricTestRunner.class)
public class SdkOtherPartTest {

    /** The local broadcast manager is one per process: the app's receivers of earlier tests are not this SDK's. */
    @Before
    public void dropAppReceivers() throws Exception {
        // The field is private, so reflection sets it to null; the next getInstance then creates a
        // manager without receivers from earlier Page objects, which would otherwise keep adding
        // to stale lists.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The mobile constant becomes sms_login plus a register method; the social-bind name is kept
     * as the method and adds a suffix to the entrance; another name such as face gets no register
     * method yet still names the business.
     */
    @Test
    public void loginTrackingNamesTheMethodAndTheEntrance() {
        JSONObject sms = JSON.parseObject(EventTrackingUtils.buildAliYunLoginET(EventTrackingUtils.LOGIN_MOBILE));
        assertEquals("sms_login", sms.getString("loginMethod"));
        assertEquals("mobile_login2reg", sms.getString("registerMethod"));
        assertEquals("aliyun_app", sms.getString("logEntrance"));

        JSONObject taobao = JSON.parseObject(EventTrackingUtils.buildAliYunLoginET("SNS_LOGIN_TAOBAO"));
        assertEquals("aliyun_app/taobao_bind", taobao.getString("logEntrance"));
        assertEquals("SNS_LOGIN_TAOBAO", taobao.getString("loginMethod"));

        JSONObject other = JSON.parseObject(EventTrackingUtils.buildAliYunLoginET("face"));
        assertFalse(other.containsKey("registerMethod"));
        assertEquals("aliyun", other.getString("logBiz"));
    }

    /**
     * REGISTER_TYPE is a static that the builder consumes: after one call it is back to
     * REGISTER_NULL, so a second call with nothing set returns the empty string.
     */
    @Test
    public void registerTrackingConsumesTheRegisterType() {
        EventTrackingUtils.REGISTER_TYPE = EventTrackingUtils.REGISTER_SIM_FROM_LOGIN;
        JSONObject first = JSON.parseObject(EventTrackingUtils.buildAliYunRegisterET());
        assertEquals("sim_login2reg", first.getString("registerMethod"));
        assertEquals(EventTrackingUtils.REGISTER_NULL, EventTrackingUtils.REGISTER_TYPE);
        assertEquals("", EventTrackingUtils.buildAliYunRegisterET());
    }

    @Test
    public void indoorFixesSurviveTheByteEncodingAndATruncatedBufferKeepsWhatWasRead() {
        LocationResult a = new LocationResult();
        a.x = 12.5; a.y = -3.25; a.z = 2; a.r = 1.5f; a.w = 0.75f; a.a = 90f; a.t = 1000L; a.d = 4; a.o = LocationResult.ONLINE;
        LocationResult b = new LocationResult();
        b.x = 1; b.y = 2; b.z = -1; b.w = 0.25f; b.t = 2000L; b.o = LocationResult.OFFLINE;

        // Two fixes encode to 96 bytes, a 4-byte lead plus 46 bytes for each fix, as the length
        // check shows.
        byte[] bytes = LocationResult.encocde(new ArrayList<>(Arrays.asList(a, b)));
        assertEquals(4 + 2 * 46, bytes.length);
        ArrayList<LocationResult> back = LocationResult.decode(bytes);
        assertEquals(2, back.size());
        assertEquals(12.5, back.get(0).x, 0);
        assertEquals(2, back.get(0).z);
        assertEquals(LocationResult.ONLINE, back.get(0).o);
        assertEquals(-1, back.get(1).z);
        assertEquals(2000L, back.get(1).t);

        // Cutting to 60 bytes keeps the first 46-byte record whole and only 10 bytes of the
        // second, so decode returns just the first fix instead of failing.
        ArrayList<LocationResult> cut = LocationResult.decode(Arrays.copyOf(bytes, 4 + 46 + 10));
        assertEquals(1, cut.size());
        // A null buffer decodes to an empty list, not null.
        assertTrue(LocationResult.decode(null).isEmpty());

        // The highest weight sorts first.
        ArrayList<LocationResult> list = new ArrayList<>(Arrays.asList(b, a));
        // a has weight 0.75 and b 0.25, so natural order puts a ahead of b even though b was
        // listed first.
        java.util.Collections.sort(list);
        assertEquals(a, list.get(0));
    }

    /**
     * These statics outlive a test; clearing the extensions and filter and passing nulls to
     * onSessionChanged keep one test's custom page, refusal or signed-in user from reaching the
     * next.
     */
    @After
    public void signOut() {
        AliUserLogin.setLoginAppreanceExtions(null);
        AliUserLogin.setLoginFilter(null);
        Login.onSessionChanged(null, null);
    }

    /**
     * Wraps one started sign-in screen: its fragment, its root view and every login broadcast
     * received since it was built.
     */
    private static final class Page {
        final TaobaoUserLoginFragment fragment;
        final List<Intent> broadcasts = new ArrayList<>();
        final View root;

        Page() {
            // Both receivers are registered before the activity is built, so the OPEN broadcast
            // sent while the screen starts is already caught.
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent);
                }
            }, filter("com.ali.user.sdk.login.OPEN", "com.ali.user.sdk.login.SUCCESS", "com.ali.user.sdk.login.FAIL"));
            // This receiver catches the NOTIFY_ actions that the local filter does not list; both
            // receivers append to the same list.
            LoginBroadcastHelper.registerLoginReceiver(RuntimeEnvironment.getApplication(), new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent);
                }
            });
            // setup drives the activity through to resume; idling the main looper then runs posted
            // work so the fragment is attached and has a view before it is looked up.
            UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            fragment = (TaobaoUserLoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
            root = fragment.getView();
        }

        private static IntentFilter filter(String... actions) {
            IntentFilter f = new IntentFilter();
            for (String a : actions) {
                f.addAction(a);
            }
            return f;
        }

        /**
         * Writes straight into the inner text fields of the account and password widgets,
         * replacing anything typed before.
         */
        void type(String account, String password) {
            ((AUAutoCompleteTextView) root.findViewById(R.id.userAccountInput)).getInputView().setText(account);
            ((AUPwdInputBox) root.findViewById(R.id.userPasswordInput)).getEtContent().setText(password);
        }

        /**
         * Idling after the click lets posted sign-in steps and broadcasts finish before the caller
         * asserts.
         */
        void signIn() {
            root.findViewById(R.id.loginButton).performClick();
            ShadowLooper.idleMainLooper();
        }

        List<String> actions() {
            List<String> list = new ArrayList<>();
            for (Intent intent : broadcasts) {
                list.add(intent.getAction());
            }
            return list;
        }
    }

    /**
     * A first sign-in sends the local SUCCESS and the helper's NOTIFY_LOGIN_SUCCESS and sets a
     * user id; a second one on the same page changes the id, and the history entry at the current
     * index holds what was typed and the login type.
     */
    @Test
    public void signInCompletesForTheTypedAccountAndIsRemembered() {
        Page page = new Page();
        assertTrue(page.actions().contains("com.ali.user.sdk.login.OPEN"));

        page.type("alice@example.com", "secret");
        page.signIn();
        assertTrue(page.actions().contains("com.ali.user.sdk.login.SUCCESS"));
        assertTrue(page.actions().contains("NOTIFY_LOGIN_SUCCESS"));
        String alice = Login.getUserId();
        assertTrue(alice != null && !alice.isEmpty());

        // Reuses the page without reopening it, so its fields are overwritten and the second click
        // starts a new sign-in.
        page.type("bob", "other");
        page.signIn();
        assertFalse(alice.equals(Login.getUserId()));

        HistoryAccount last = SecurityGuardManagerWraper.getLoginHistory().accountHistory
                .get(SecurityGuardManagerWraper.getLoginHistory().index);
        assertEquals("bob", last.userInputName);
        assertEquals("taobao", last.loginType);
    }

    /**
     * An account of only spaces is refused as empty, then an empty password is refused; each shows
     * its own toast, and neither creates a session or a SUCCESS broadcast.
     */
    @Test
    public void anEmptyAccountOrPasswordIsRefusedWithoutASession() {
        Page page = new Page();
        page.type("  ", "secret");
        page.signIn();
        assertEquals("Enter your account name", ShadowToast.getTextOfLatestToast());
        page.type("carol", "");
        page.signIn();
        assertEquals("Enter your password", ShadowToast.getTextOfLatestToast());
        assertNull(Login.getUserId());
        assertFalse(page.actions().contains("com.ali.user.sdk.login.SUCCESS"));
    }

    @Test
    public void theHostFilterCanRefuseASignIn() {
        // Its onLoginSuccess answers with onFail, which turns the result into the local FAIL
        // broadcast without the helper's NOTIFY_LOGIN_FAILED, and no user id is kept.
        AliUserLogin.setLoginFilter(new LoginFilter() {
            @Override
            public void onLoginSuccess(Activity activity, LoginFilterCallback callback) {
                callback.onFail(-1, "second factor missing");
            }

            @Override
            public void onLoginFail(int errorCode, String errorMsg) {
            }
        });
        Page page = new Page();
        page.type("dave", "secret");
        page.signIn();
        assertTrue(page.actions().contains("com.ali.user.sdk.login.FAIL"));
        assertFalse(page.actions().contains("NOTIFY_LOGIN_FAILED"));
        assertFalse(page.actions().contains("com.ali.user.sdk.login.SUCCESS"));
        assertNull(Login.getUserId());
    }

    /**
     * An empty page; only its class matters, since the sign-in screen is expected to create an
     * instance of it.
     */
    public static class HostPage extends Fragment {
    }

    /**
     * Installing a fully custom fragment class makes the sign-in activity place an instance of
     * that class in its content frame instead of the SDK page.
     */
    @Test
    public void theSignInScreenShowsThePageTheHostInstalled() {
        LoginApprearanceExtensions extensions = new LoginApprearanceExtensions();
        extensions.setFullyCustomizeLoginFragment(HostPage.class);
        AliUserLogin.setLoginAppreanceExtions(extensions);
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame) instanceof HostPage);
    }

    /** A page that, like the app's, checks the new session with its server first; this one's server says no. */
    public static class RefusingPage extends TaobaoUserLoginFragment {
        @Override
        protected void beforeLoginSuccess(com.ali.user.mobile.login.biz.TemporarySession session,
                                          LoginResultCallback callback) {
            // Failing here, instead of going on, is what the next test relies on to leave no user
            // id.
            callback.onFail();
        }
    }

    /**
     * The custom class extends the SDK page, so the same typing and click start a real sign-in
     * whose session check is the overridden one.
     */
    @Test
    public void aPageThatRefusesTheNewSessionLeavesNoSession() {
        LoginApprearanceExtensions extensions = new LoginApprearanceExtensions();
        extensions.setFullyCustomizeLoginFragment(RefusingPage.class);
        AliUserLogin.setLoginAppreanceExtions(extensions);
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame).getView();
        ((AUAutoCompleteTextView) root.findViewById(R.id.userAccountInput)).getInputView().setText("erin");
        ((AUPwdInputBox) root.findViewById(R.id.userPasswordInput)).getEtContent().setText("secret");
        root.findViewById(R.id.loginButton).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Login.getUserId());
    }

    /** Passkeys: with no phone-maker services on the device, the client reports a framework error with the services' status. */
    @Test
    public void passkeyQueryWithoutTheMakersServicesFailsWithTheirStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> failures = new ArrayList<>();
        com.huawei.hms.support.api.fido.fido2.Fido2.getFido2Client(activity).hasPlatformAuthenticators(
                new com.huawei.hms.support.api.fido.fido2.Fido2Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        failures.add("success " + result);
                    }

                    @Override
                    public void onFailure(long errorCode, CharSequence errString) {
                        failures.add(errorCode + " " + errString);
                    }
                });
        // Exactly one entry: onFailure with code 1003 and the services' missing status appended to
        // the message, and no success call; the check follows the call with no looper idle, so the
        // failure is delivered before the call returns.
        assertEquals(Arrays.asList("1003 Mobile services error: " + com.huawei.hms.common.HuaweiApi.SERVICE_MISSING), failures);
    }

    @Test
    public void thePlayerCacheKeepsItsSizeAndReleasesThePlayerItDrops() {
        // Capacity 2. Trace: video-1 then video-2 fill it, reading video-1 again makes video-2 the
        // least recently used, so adding video-3 drops video-2 and releases its player while
        // video-1 stays live.
        MediaPlayerRecyclerCache cache = new MediaPlayerRecyclerCache(2);
        MediaPlayerRecycler first = cache.get("video-1");
        // A repeat get returns the cached player, not a new one.
        assertTrue(first == cache.get("video-1"));
        MediaPlayerRecycler second = cache.get("video-2");
        cache.get("video-1");
        cache.get("video-3");

        assertEquals(2, cache.size());
        assertTrue(second.released);
        assertFalse(first.released);
        assertNull(cache.snapshot().get("video-2"));
    }
}

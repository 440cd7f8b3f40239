/*
 * Runs the SDK's LoginActivity with the app's TaobaoLoginFragment set as its custom page, and
 * checks each outcome of a password sign-in against a canned gateway answer. setUp clears
 * remembered accounts, points the mtop.answers property at a fresh folder, sets the static UI
 * config and listens for both the success and failure actions. tearDown undoes the receiver,
 * config and property so none of them leaks into later tests. A test writes its answer with
 * answer() before signIn() clicks, then waitFor() polls until the expected broadcast, dialog,
 * toast or started activity appears, and the asserts read it.
 */
package com.ali.user.mobile.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.custom.config.LoginUIConfig;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.login.taobao.TaobaoLoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The older password sign-in page (the app's TaobaoLoginFragment in the SDK's LoginActivity), answered by the gateway. */
@RunWith(RobolectricTestRunner.class)
public class OlderPasswordSignInTest {
    private static final String API = "com.taobao.mtop.mloginService.login";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private ActivityController<LoginActivity> controller;
    private final List<String> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getAction());
        }
    };

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        // Accounts that earlier tests signed in are remembered process-wide; a remembered one would fill the account box.
        for (HistoryAccount remembered : new ArrayList<>(SecurityGuardManagerWraper.getHistoryAccounts())) {
            SecurityGuardManagerWraper.removeHistoryAccount(remembered);
        }
        System.setProperty("mtop.answers", answers.getPath());
        LoginUIConfig config = new LoginUIConfig();
        config.setCustomFragment(TaobaoLoginFragment.class);
        // Set before any activity is built; being static it would carry into other tests, hence
        // the reset to null in tearDown.
        AliUserLogin.mUIConfig = config;
        IntentFilter filter = new IntentFilter("com.ali.user.sdk.login.SUCCESS");
        // Both actions are recorded, so a test can tell a reported failure from no report at all.
        filter.addAction("com.ali.user.sdk.login.FAIL");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AliUserLogin.mUIConfig = null;
        System.clearProperty("mtop.answers");
    }

    private void answer(String data) throws Exception {
        // The envelope always reports SUCCESS::ok; only the passed data object differs between
        // tests, for example code 3000 with actionType SUCCESS for an accepted password.
        String body = "{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}";
        Files.write(new File(answers, API + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Rebuilds LoginActivity, fills both boxes and clicks. The enabled check fails the test early
     * if the page does not accept these inputs, and the answer must already be written.
     */
    private void signIn(String account, String password) {
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        AUAutoCompleteTextView accountBox = activity.findViewById(R.id.accountInput);
        accountBox.getInputView().setText(account);
        AUInputBox passwordBox = activity.findViewById(R.id.passwordInput);
        passwordBox.getEtContent().setText(password);
        assertTrue(activity.findViewById(R.id.loginButton).isEnabled());
        activity.findViewById(R.id.loginButton).performClick();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about two seconds, idling the main looper each round. On
        // time-out it returns quietly and leaves the following asserts to report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anAcceptedPasswordSignsIn() throws Exception {
        answer("{\"code\":3000,\"actionType\":\"SUCCESS\",\"returnValue\":{\"token\":\"t-1\"}}");

        signIn("someone", "secret");
        waitFor(() -> !broadcasts.isEmpty());

        assertEquals("[com.ali.user.sdk.login.SUCCESS]", broadcasts.toString());
    }

    @Test
    public void aWrongPasswordShowsTheGatewaysMessageWithFindPassword() throws Exception {
        // Although the action is TOAST, with codeGroup pwdError the test expects an alert that
        // carries the gateway's message and offers Find password and Try again.
        answer("{\"code\":13060,\"actionType\":\"TOAST\",\"codeGroup\":\"pwdError\",\"message\":\"Wrong password\"}");

        signIn("someone", "wrong");
        // the progress dialog shown while signing in is an alert dialog too
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wrong password", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Find password", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Try again", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Neither SUCCESS nor FAIL is broadcast for a wrong password; the page stays open for
        // another try.
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void noGatewayAnswerReportsAFailedSignIn() throws Exception {
        // No answer file is written in this test, so the gateway call has nothing to return and
        // the page is expected to broadcast FAIL.
        signIn("someone", "secret");
        waitFor(() -> !broadcasts.isEmpty());

        assertEquals("[com.ali.user.sdk.login.FAIL]", broadcasts.toString());
    }

    @Test
    public void aVerificationStepWithoutAPageShowsTheGatewaysMessage() throws Exception {
        // An H5 action whose data holds no page address; the test expects the message as a toast
        // instead.
        answer("{\"code\":13070,\"actionType\":\"H5\",\"message\":\"Verify your identity\"}");

        signIn("someone", "secret");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Verify your identity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findPasswordOpensTheGatewaysPage() throws Exception {
        // The find-password link asks this API for the page address, and the answer's h5Url must
        // come back as the UrlKey extra of the started WebViewActivity.
        String api = "mtop.taobao.havanabiz.getAccountCenterUrl";
        String body = "{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"h5Url\":\"https://example.com/findpwd\"}}";
        Files.write(new File(answers, api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.linkFindPwd).performClick();
        // peek leaves the started intent in place, so getNextStartedActivity below can still take
        // it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/findpwd", next.getStringExtra("UrlKey"));
    }
}

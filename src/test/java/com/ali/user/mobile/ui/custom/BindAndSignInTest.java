/*
 * Drives BindActivity under Robolectric against canned gateway answers, and checks through local
 * broadcasts whether binding or a continued sign-in ends signed in. Each answer is a JSON file
 * named after its API, in a temporary folder whose path goes into the mtop.answers system
 * property, so it must be on disk before the button is clicked. setUp writes a default bind answer
 * and registers a receiver for the success action, and tests that need another answer overwrite
 * that file. Because the result can arrive after the click returns, each test polls and idles the
 * main looper between tries.
 */
package com.ali.user.mobile.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.ui.custom.activity.BindActivity;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.alibaba.aliyun.R;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The older SDK's bind-and-sign-in screen: an outside account is bound to the account signed in with. */
@RunWith(RobolectricTestRunner.class)
public class BindAndSignInTest {
    /**
     * Gateway API of the bind call, and also the base name of its answer file, so the file must be
     * named API + ".json".
     */
    private static final String API = "com.taobao.mtop.mloginService.bindAndLogin";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    /**
     * Kept so tearDown can pause, stop and destroy the activity; it stays null if a test never
     * opens one.
     */
    private ActivityController<BindActivity> controller;
    /**
     * Actions in arrival order; asserts compare its toString, so
     * "[com.ali.user.sdk.login.SUCCESS]" means exactly one success broadcast and nothing else.
     */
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
        System.setProperty("mtop.answers", answers.getPath());
        // Default answer: a successful envelope whose returnValue.data is itself a JSON string,
        // hence the doubled escaping around bindedToken.
        String body = "{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"code\":3000,"
                + "\"actionType\":\"SUCCESS\",\"returnValue\":{\"data\":\"{\\\"bindedToken\\\":\\\"bt-1\\\"}\"}}}";
        Files.write(new File(answers, API + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
        // Only the success action is registered, so a failed bind leaves the list empty and the
        // test runs out its wait and then fails on "[]".
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver,
                new android.content.IntentFilter("com.ali.user.sdk.login.SUCCESS"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Cleared so a later test cannot read from a folder that TemporaryFolder deletes after
        // this one.
        System.clearProperty("mtop.answers");
    }

    /**
     * Every opening adds the external account id ext-1. setup() takes the activity through create,
     * start and resume, and idling runs whatever those steps posted before the views are read.
     */
    private BindActivity open(Intent intent) {
        controller = Robolectric.buildActivity(BindActivity.class, intent.putExtra("aliusersdk_accountId", "ext-1")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void bindingWithAnAccountAndPasswordSignsIn() throws Exception {
        BindActivity activity = open(new Intent());
        ((AUAutoCompleteTextView) activity.findViewById(R.id.accountInput)).getInputView().setText("someone");
        // Without a password the button stays off (the hidden check-code row does not count).
        assertFalse(activity.findViewById(R.id.bindButton).isEnabled());
        ((AUInputBox) activity.findViewById(R.id.passwordInput)).getEtContent().setText("secret");
        assertTrue(activity.findViewById(R.id.bindButton).isEnabled());
        activity.findViewById(R.id.bindButton).performClick();
        // Polls for up to 200 × 10 ms, about two seconds, and idles the main looper each round so
        // posted callbacks and the local broadcast get delivered; it stops at the first broadcast.
        for (int i = 0; i < 200 && broadcasts.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[com.ali.user.sdk.login.SUCCESS]", broadcasts.toString());
    }

    @Test
    public void confirmingAKnownAccountShowsItsNickAndTheConfirmButton() {
        // With isNeedBind false the screen confirms a known account instead of asking for one: the
        // passed nick is shown, the account input is hidden and the button reads Confirm.
        BindActivity activity = open(new Intent().putExtra("aliusersdk_isNeedBind", false)
                .putExtra("aliusersdk_taobaoNick", "nick-1"));

        assertEquals("nick-1", ((TextView) activity.findViewById(R.id.accountView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.accountInput).getVisibility());
        assertEquals("Confirm", ((TextView) activity.findViewById(R.id.bindButton)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alimember_tips).getVisibility());
    }

    @Test
    public void anAcceptedBindingWithoutReturnedDataStillSignsIn() throws Exception {
        // Replaces the default answer before the activity opens; Files.write truncates the
        // existing file, so only this body remains, with no returnValue at all.
        String body = "{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"code\":3000,\"actionType\":\"SUCCESS\"}}";
        Files.write(new File(answers, API + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
        BindActivity activity = open(new Intent());
        ((AUAutoCompleteTextView) activity.findViewById(R.id.accountInput)).getInputView().setText("someone");
        ((AUInputBox) activity.findViewById(R.id.passwordInput)).getEtContent().setText("secret");
        activity.findViewById(R.id.bindButton).performClick();
        for (int i = 0; i < 200 && broadcasts.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[com.ali.user.sdk.login.SUCCESS]", broadcasts.toString());
    }

    @Test
    public void aContinuedSignInThatReturnsNoDataSignsInAgain() throws Exception {
        String login = "com.taobao.mtop.mloginService.login";
        String body = "{\"api\":\"" + login + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"code\":3000,\"actionType\":\"SUCCESS\",\"returnValue\":{\"token\":\"t-1\"}}}";
        Files.write(new File(answers, login + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
        // externParams carries the continueLogin action; the answer this path needs is the login
        // API's, written above, not the bind answer from setUp.
        LoginParam param = new LoginParam();
        param.externParams = new HashMap<>();
        param.externParams.put("_ap_action", "continueLogin");
        BindActivity activity = open(new Intent().putExtra("key_loginParam", param));
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);

        // Hands the first fragment an activity result directly, with null data, instead of
        // returning from a started activity; the success broadcast is then expected from the login
        // answer.
        fragment.onActivityResult(0x101, 258, null);
        for (int i = 0; i < 200 && broadcasts.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[com.ali.user.sdk.login.SUCCESS]", broadcasts.toString());
    }
}

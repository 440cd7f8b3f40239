/*
 * Calls each social sign-in helper's signIn on a Robolectric device that has none of the
 * platforms' apps or services, and records every listener call as one string. In these tests
 * Facebook and LinkedIn report -1 errors, and Facebook reports a network error when the device is
 * offline. Google refuses without Play services. LINE starts an activity for its result and turns
 * a cancelled result into a -2 error.
 */
package com.taobao.android.sns4android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.taobao.android.sns4android.facebook.FacebookSignInHelper;
import com.taobao.android.sns4android.google.GoogleSignInHelper;
import com.taobao.android.sns4android.line.LineSignInHelper;
import com.taobao.android.sns4android.linkedin.LinkedInSignInHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The social platforms' sign-in helpers (part sdk-taobao), on a device with none of the platforms' apps or services. */
@RunWith(RobolectricTestRunner.class)
public class SNSSignInHelpersTest {
    /**
     * One line per listener call, in order: successes, cancels, and errors written as type, code
     * and message.
     */
    private final List<String> told = new ArrayList<>();
    private final SNSSignInListener listener = new SNSSignInListener() {
        public void onSucceed(SNSSignInAccount account) { told.add("signed in " + account.snsType); }
        public void onCancel(String snsType) { told.add("cancelled " + snsType); }
        public void onError(String snsType, int code, String message) { told.add(snsType + " " + code + " " + message); }
    };

    /**
     * Attaches the shared listener and returns the same helper with its own type, so signIn can be
     * called on the result.
     */
    private <T extends SNSSignInAbstractHelper> T listened(T helper) {
        helper.setSNSSignInListener(listener);
        return helper;
    }

    @Test
    public void facebookAndLinkedInTellTheListenerTheirSdksError() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        listened(FacebookSignInHelper.create()).signIn(page);
        listened(LinkedInSignInHelper.create()).signIn(page);
        assertEquals(List.of("Facebook -1 Facebook sign-in is not available", "LinkedIn -1 LinkedIn app is not installed"), told);
    }

    @Test
    public void offlineSignInIsANetworkError() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info set, the device reports that it has no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        listened(FacebookSignInHelper.create()).signIn(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(List.of("Facebook -1 网络错误，请稍后再试"), told);
    }

    @Test
    public void googleWithoutPlayServicesIsRefused() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        listened(GoogleSignInHelper.create("client-key")).signIn(page);
        assertEquals(List.of("Google -1 Google服务不可用"), told);
    }

    @Test
    public void lineStartsItsSignInForResultAndReportsItsError() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so signIn can start an activity from it.
        page.getSupportFragmentManager().beginTransaction().add(fragment, "line").commitNow();
        LineSignInHelper helper = listened(LineSignInHelper.create("channel-1"));
        helper.signIn(fragment);
        // The fragment's start-for-result is recorded on its host activity's shadow, together with
        // the request code the helper chose.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("channel-1", started.intent.getStringExtra("channelId"));
        // A result that carries the helper's own request code is the one it reports, as the LINE
        // error.
        helper.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, new Intent());
        helper.onActivityResult(1, Activity.RESULT_CANCELED, new Intent()); // another request: not LINE's
        // Only one entry, because the result with the other request code was ignored.
        assertEquals(List.of("Line -2 LineApiError{message='LINE app is not installed'}"), told);
    }
}

/*
 * Builds the Mine settings activity directly under Robolectric. The tests check which rows show
 * for signed-out and signed-in users, and which activity a tapped row starts, read from the intent
 * the shadow recorded. setUp fetches the account service through its route and clears the session,
 * so each test begins signed out. The signed-in test wraps its checks in the before and after
 * calls of a SignedIn helper.
 */
package com.alibaba.aliyun.module.account;

import android.content.Intent;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.activity.KSettingActivity;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.login4android.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen of the Mine tab: what it offers a signed-out user and where its rows lead. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    @Before
    public void setUp() {
        // The app's account service, through its route; no one is signed in.
        ARouter.getInstance().build("/account/service").navigation();
        // The session is cleared after the service is in place, so every test starts signed out.
        Login.session.clearSessionInfo();
    }

    /**
     * Opens the screen by its class: its route /mine/settings sits in the "mine" route table, which waits on
     * other screens of that group (see the README).
     */
    private KSettingActivity openSettings() {
        KSettingActivity screen = Robolectric.buildActivity(KSettingActivity.class).setup().get();
        // Runs work the screen posted during setup, so row visibility reflects the session before
        // anything is checked.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void signedOutItShowsNoSignOutAndItsAppearanceRowOpensTheAppearanceSetting() {
        KSettingActivity screen = openSettings();
        // Signed out, the sign-out, account-switch and collection rows are all GONE, not merely
        // invisible.
        assertEquals(View.GONE, screen.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.multiAccount).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.collection_list).getVisibility());

        screen.findViewById(R.id.darkModeView).performClick();
        // The shadow records the intent the click started, and its target is compared by class
        // name string.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.alibaba.aliyun.biz.home.mine.activity.KDarkModeSettingActivity", next.getComponent().getClassName());
    }

    @Test
    public void itsFeedbackRowOpensTheFeedbackPageInTheWebContainer() {
        KSettingActivity screen = openSettings();
        screen.findViewById(R.id.feedback).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.alibaba.aliyun.windvane.activity.WindvaneActivity", next.getComponent().getClassName());
        // The web container receives the page address in the url_ extra.
        assertEquals("https://m.console.cloud.example/feedback/submit", next.getStringExtra("url_"));
    }

    @Test
    public void signedInItOffersSignOutAndTheAccountList() throws Throwable {
        SignedIn user = new SignedIn("henry");
        // before and after are paired through try/finally, so after runs even when an assertion
        // fails.
        user.before();
        try {
            KSettingActivity screen = openSettings();
            // With a session, the sign-out and account-switch rows both become VISIBLE.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.logout).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.multiAccount).getVisibility());
        } finally {
            user.after();
        }
    }
}

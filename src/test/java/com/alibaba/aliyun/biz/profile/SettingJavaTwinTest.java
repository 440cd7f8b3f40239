/*
 * Checks two paths through the settings page. Confirming logout in the sheet opened by the logout
 * button signs the account out and starts the main screen with NEED_REFRESH set. The about row
 * opens the about page, which has a privacy row. withText searches a view tree depth-first for the
 * first text view whose text matches exactly, which lets the test press the sheet's confirm button
 * by its label.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older profile settings page (opened by its own launch, by class): logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingJavaTwinTest {
    /**
     * The rule is given an account name here. The first test asserts isLogin() is true before it
     * does anything else.
     */
    @Rule
    public SignedIn signedIn = new SignedIn("lin");

    /**
     * A parent is tested before its children, and children are searched in index order. Returns
     * null when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void confirmingLogoutSignsOutAndReopensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        // The static app context is set before the account service is fetched through ARouter.
        com.alibaba.aliyun.launcher.AppServiceImpl.appContext = app;
        AccountService account = ARouter.getInstance().navigation(AccountService.class);
        assertTrue(account.isLogin());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.logout_btn).performClick();
        // The sheet only exists after the looper has run, so the latest dialog is read after
        // idling.
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The confirm button is pressed by its label. If the label differs, withText returns null
        // and this line throws.
        withText(sheet.getWindow().getDecorView(), "确定").performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(account.isLogin());
        // The main screen is started through the application, so the intent is read from the
        // application's shadow, not from the settings activity's.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainV5Activity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("NEED_REFRESH", false));
    }

    @Test
    public void itsAboutRowOpensTheAboutPageWithItsPrivacyRow() {
        AliyunUI.init(RuntimeEnvironment.getApplication());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.moreAboutView).performClick();
        // The about page is built from the intent the about row started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertNotNull(withText(about.findViewById(R.id.privicyView), about.getString(R.string.privicy)));
    }
}

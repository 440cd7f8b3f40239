package com.alibaba.aliyun.start;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.biz.login.KWelcomeActivity;
import com.alibaba.aliyun.utils.AppUtils;

import org.junit.Before;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start: the welcome screen shows the privacy statement and acts on its two answers. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private KWelcomeActivity welcome;

    /** Each test is a fresh process. */
    @Before
    public void freshProcess() throws Exception {
        StartSteps.freshProcess();
    }

    private Dialog startAndShowStatement() {
        welcome = Robolectric.buildActivity(KWelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the statement shows", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theFirstStartShowsTheStatementAndWaits() {
        Dialog dialog = startAndShowStatement();
        String text = ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString();
        assertTrue(text, text.contains(welcome.getString(R.string.text_user_private_statement_default_list)));
        assertEquals("Agree", ((TextView) dialog.findViewById(R.id.dialog_agree_button)).getText().toString());
        assertEquals("Disagree", ((TextView) dialog.findViewById(R.id.dialog_disagree_button)).getText().toString());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(AppUtils.isShowPrivateStatement());
    }

    @Test
    public void agreeGoesOnToTheMainScreenWithItsTabs() throws Exception {
        Dialog dialog = startAndShowStatement();
        Intent next = StartSteps.agree(welcome, dialog);
        assertNotNull("the welcome screen goes on", next);
        assertEquals(MainV5Activity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppUtils.isShowPrivateStatement());

        MainV5Activity main = Robolectric.buildActivity(MainV5Activity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        StringBuilder tabs = new StringBuilder();
        texts(main.findViewById(R.id.fragment_footer_menu), tabs);
        assertTrue(tabs.toString(), tabs.indexOf(main.getString(R.string.home_console_4_tab)) >= 0);
        assertTrue(tabs.toString(), tabs.indexOf(main.getString(R.string.home_mine_4_tab)) >= 0);
    }

    private static void texts(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void disagreeMarksAFreshInstallAndQuits() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("base_data", 0).edit().putString("last_version_code", "7").commit();
        Dialog dialog = startAndShowStatement();
        dialog.findViewById(R.id.dialog_disagree_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(AppUtils.isShowPrivateStatement());
        assertEquals("0", app.getSharedPreferences("base_data", 0).getString("last_version_code", null));
    }
}

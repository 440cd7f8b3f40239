/*
 * Drives pure console mode end to end on Robolectric. Each test starts from reset process state,
 * walks the first start to the main screen, routes to the console settings screen and confirms the
 * switch in its dialog. The result is checked twice: in the cached app_pure_mode value, and in the
 * fragment the main screen's pager currently shows. Both cached keys are removed after each test,
 * so later tests begin outside pure mode.
 */
package com.alibaba.aliyun.start;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.biz.home.console.ConsoleFragment;
import com.alibaba.aliyun.biz.home.mine.activity.KConsoleSettingActivity;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pure console mode: turned on in the console settings (/mine/console), the main screen shows the console tab. */
@RunWith(RobolectricTestRunner.class)
public class PureConsoleModeTest {

    @Before
    public void freshProcess() throws Exception {
        StartSteps.freshProcess();
    }

    @After
    public void forget() {
        // ACache outlives the test in the same JVM, so both keys are dropped here for the tests
        // that follow.
        ACache.getInstance().remove("current_tab_index");
        ACache.getInstance().remove("app_pure_mode");
    }

    @Test
    public void confirmingPureModeMovesTheMainScreenToTheConsole() throws Exception {
        MainV5Activity main = StartSteps.firstStartToTheMainScreen();
        ARouter.getInstance().build("/mine/console").navigation(main);
        // The route was navigated with the main screen as context, so the started intent is
        // recorded on that activity's shadow rather than on the application's.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(KConsoleSettingActivity.class.getName(), started.getComponent().getClassName());
        KConsoleSettingActivity settings = Robolectric.buildActivity(KConsoleSettingActivity.class, started).setup().get();

        settings.findViewById(R.id.switch_console).performClick();
        // The switch asks for confirmation in a dialog fragment added under the tag pureDilog, and
        // btn_right is the button this test presses to confirm.
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("pureDilog");
        dialog.getDialog().findViewById(R.id.btn_right).performClick();
        // Moves the main looper clock on by 100 ms, so work posted with a short delay after the
        // confirm runs before the checks.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals("true", ACache.getInstance().get("app_pure_mode", "false"));
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        // ViewPager2's FragmentStateAdapter adds each page's fragment under the tag "f" plus its
        // item id, so this finds the fragment of the current page.
        Fragment shown = main.getSupportFragmentManager()
                .findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));
        assertTrue(String.valueOf(shown), shown instanceof ConsoleFragment);
    }
}

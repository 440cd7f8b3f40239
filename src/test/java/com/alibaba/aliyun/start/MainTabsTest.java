package com.alibaba.aliyun.start;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.biz.home.ai.AIAssistantFragment;
import com.alibaba.aliyun.biz.home.console.ConsoleFragment;
import com.alibaba.aliyun.biz.home.mine.activity.MineFragment;
import com.alibaba.aliyun.widget.footer.FooterMenu;
import com.alibaba.aliyun.widget.footer.FooterMenuManager;
import com.alibaba.android.acache.launcher.ACache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The main screen, reached from the first start: tapping a footer tab shows that tab's page. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void freshProcess() throws Exception {
        StartSteps.freshProcess();
    }

    /** The shown tab is kept in the cache, which outlives the test: later main screens start from the default. */
    @After
    public void forgetTheShownTab() {
        ACache.getInstance().remove("current_tab_index");
    }

    @Test
    public void tappingTheMineTabShowsTheMinePage() throws Exception {
        MainV5Activity main = StartSteps.firstStartToTheMainScreen();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        assertNotNull("the pages are built once the app is initialised", pager.getAdapter());

        main.findViewById(FooterMenu.DYNAMIC_MENU_TAB_MINE.id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals(FooterMenuManager.INSTANCE.getMenuIndex(FooterMenu.DYNAMIC_MENU_TAB_MINE), pager.getCurrentItem());
        Fragment shown = main.getSupportFragmentManager()
                .findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));
        assertTrue(String.valueOf(shown), shown instanceof MineFragment && shown.isResumed());
    }

    @Test
    public void signedOutTheConsoleTabShowsItsHomeWithoutTheResourceTabs() throws Exception {
        MainV5Activity main = StartSteps.firstStartToTheMainScreen();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        main.findViewById(FooterMenu.DYNAMIC_MENU_TAB_CONSOLE.id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Fragment shown = main.getSupportFragmentManager()
                .findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));
        assertTrue(String.valueOf(shown), shown instanceof ConsoleFragment && shown.isResumed());
        assertEquals(android.view.View.GONE, ((ConsoleFragment) shown).getTabViewPager().getVisibility());
    }

    @Test
    public void theAiTabLoadsTheAgentPageAndRefusesABlankMessage() throws Exception {
        MainV5Activity main = StartSteps.firstStartToTheMainScreen();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        main.findViewById(FooterMenu.DYNAMIC_MENU_TAB_AI.id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Fragment shown = main.getSupportFragmentManager()
                .findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));
        assertTrue(String.valueOf(shown), shown instanceof AIAssistantFragment && shown.isResumed());
        String page = org.robolectric.Shadows.shadowOf(((AIAssistantFragment) shown).getAliyunWVWebView()).getLastLoadedUrl();
        assertTrue(page, page.contains("ai-agent/overview?_console_base_disable_=TOP&_biz_scene_=MAIN_TAB"));

        // a message of blanks is not sent to the page
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(main.getApplication());
        ((android.widget.EditText) shown.getView().findViewById(R.id.ti_edit)).setText("   ");
        shown.getView().findViewById(R.id.ti_send).performClick();
        android.widget.TextView toast = com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast().toast.getView().findViewById(R.id.content);
        assertEquals(main.getString(R.string.ai_voice_input_empty), toast.getText().toString());
    }
}

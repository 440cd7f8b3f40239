package com.alibaba.aliyun.start;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.biz.home.mine.activity.MineFragment;
import com.alibaba.aliyun.widget.footer.FooterMenu;
import com.alibaba.aliyun.widget.footer.FooterMenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen: tapping a footer tab shows that tab's page. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void tappingTheMineTabShowsTheMinePage() {
        MainV5Activity main = Robolectric.buildActivity(MainV5Activity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager2 pager = main.findViewById(R.id.view_pager);

        main.findViewById(FooterMenu.DYNAMIC_MENU_TAB_MINE.id).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(FooterMenuManager.INSTANCE.getMenuIndex(FooterMenu.DYNAMIC_MENU_TAB_MINE), pager.getCurrentItem());
        Fragment shown = main.getSupportFragmentManager()
                .findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));
        assertTrue(String.valueOf(shown), shown instanceof MineFragment && shown.isResumed());
    }
}

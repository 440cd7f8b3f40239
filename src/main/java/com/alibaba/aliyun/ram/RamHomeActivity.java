/*
 * Home screen with four tabs (users, groups, policies and settings), each a fragment created by
 * the tab builder. A tab-change listener records the current tab and shows the header's right text
 * only on the users and groups tabs.
 */
package com.alibaba.aliyun.ram;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.ram.setting.RamSettingsFragment;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.TabSlideView;

/**
 * The RAM home ("/ram/home"): tabs of users, groups, policies and settings.
 */
public class RamHomeActivity extends AliyunBaseActivity {

    /**
     * Tab positions; each equals the index of its title in TAB_TITLES and the case that builds its
     * fragment.
     */
    public static final int TAB_USERS = 0;
    public static final int TAB_GROUPS = 1;
    public static final int TAB_POLICIES = 2;
    public static final int TAB_SETTINGS = 3;
    public static final int[] TAB_TITLES = new int[]{
            R.string.ram_tab_users,
            R.string.ram_tab_groups,
            R.string.ram_tab_policies,
            R.string.ram_tab_settings
    };

    public AliyunHeader header;
    public TabSlideView tabSlide;
    /**
     * Changed only by the tab-change listener; the page opened at start is this initial value, the
     * users tab.
     */
    public int currentTab = TAB_USERS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_home);
        header = (AliyunHeader) findViewById(R.id.header);
        tabSlide = (TabSlideView) findViewById(R.id.tab_slide);
        header.setTitle(getString(R.string.ram_home_title));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabSlide.setVisibility(View.VISIBLE);
        tabSlide.setTabBuilder(this, new TabSlideView.TabBuilder() {
            @Override
            public Fragment buildFragment(int position) {
                // Any position outside the named cases, including TAB_USERS, gets the user list.
                switch (position) {
                    case TAB_GROUPS:
                        return new RamGroupListFragment();
                    case TAB_POLICIES:
                        return new RamAuthPolicyListFragment();
                    case TAB_SETTINGS:
                        return new RamSettingsFragment();
                    default:
                        return new RamUserListFragment();
                }
            }

            @Override
            public int getTabCount() {
                // Counting TAB_TITLES keeps the tab count equal to the number of titles.
                return TAB_TITLES.length;
            }

            @Override
            public String getTabTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        tabSlide.setTabChangeEventListener(new TabSlideView.TabChangeListener() {
            @Override
            public void tabChangeEvent(int pos) {
                currentTab = pos;
                // For example, switching to TAB_POLICIES (2) hides the right text with GONE, and
                // going back to TAB_GROUPS (1) shows it again.
                header.setRightTextVisibility(pos == TAB_USERS || pos == TAB_GROUPS ? View.VISIBLE : View.GONE);
            }
        });
        // Opens the tab held in currentTab, which is still TAB_USERS at this point.
        tabSlide.setCurrentPage(currentTab);
    }
}

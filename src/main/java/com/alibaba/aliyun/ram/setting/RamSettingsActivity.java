/*
 * Hosts three settings pages (password, company alias, security) as swipeable tabs under one
 * header. onCreate reads the tab titles and the starting index from the intent before initView
 * runs. initView gives TabSlideView a builder that maps positions to fragments, and a listener
 * that counts each tab switch and records the current tab. The tab count comes from the title
 * array, so the titles and fragment positions must line up.
 */
package com.alibaba.aliyun.ram.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.ram.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.TabSlideView;
import com.alibaba.android.utils.app.TrackUtils;

public class RamSettingsActivity extends AliyunBaseActivity {

    public AliyunHeader header;
    public TabSlideView tabSlideView;
    /**
     * Tab positions used by the builder and the tracking listener; callers of launch pass one of
     * these as initIndex.
     */
    public static final int FRAGMENT_PASSWD = 0;
    public static final int FRAGMENT_COMANY = 1;
    public static final int FRAGMENT_SECURITY = 2;
    public int currentTab = 0;
    /**
     * A placeholder of three entries, replaced in onCreate by the setting_tabname array.
     */
    public String[] tabTitles = new String[3];

    private void initView() {
        tabSlideView.setTabBuilder(this, new TabSlideView.TabBuilder() {
            @Override
            public Fragment buildFragment(int position) {
                // Positions other than the three constants fall through and return this plain
                // Fragment.
                Fragment fragment = new Fragment();
                switch (position) {
                    case FRAGMENT_PASSWD:
                        fragment = new RamPasswdSetttingFragment();
                        break;
                    case FRAGMENT_COMANY:
                        fragment = new RamCompanyAliasSettingFragment();
                        break;
                    case FRAGMENT_SECURITY:
                        fragment = new RamSecuritySettingFragment();
                        break;
                }
                return fragment;
            }

            @Override
            public int getTabCount() {
                return tabTitles.length;
            }

            @Override
            public String getTabTitle(int position) {
                return tabTitles[position];
            }
        });

        tabSlideView.setTabChangeEventListener(new TabSlideView.TabChangeListener() {
            @Override
            public void tabChangeEvent(int pos) {
                //统计
                if (pos == FRAGMENT_PASSWD) {
                    TrackUtils.count("RAM_Con", "SetPwdStrength");
                } else if (pos == FRAGMENT_COMANY) {
                    TrackUtils.count("RAM_Con", "SetAlias");
                } else if (pos == FRAGMENT_SECURITY) {
                    TrackUtils.count("RAM_Con", "SetSecurity");
                }
                currentTab = pos;
            }
        });
        // Runs after the builder is set, so the page at the index from the intent (FRAGMENT_PASSWD
        // by default) is shown first.
        tabSlideView.setCurrentPage(currentTab);
    }

    public static void launch(Activity activity, int initIndex) {
        Intent intent = new Intent(activity, RamSettingsActivity.class);
        intent.putExtra("_fragmentIndex", initIndex);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_home);
        tabTitles = getResources().getStringArray(R.array.setting_tabname);
        // Must be read before initView, which passes currentTab to setCurrentPage.
        currentTab = getIntent().getIntExtra("_fragmentIndex", FRAGMENT_PASSWD);
        header = (AliyunHeader) findViewById(R.id.header);
        tabSlideView = (TabSlideView) findViewById(R.id.tab_slide);
        tabSlideView.setVisibility(View.VISIBLE);
        header.setTitle(getString(R.string.ram_setting));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RamSettingsActivity.this.finish();
            }
        });


        initView();
    }
}

/*
 * A base activity that shows a selector header above a two-tab slide view. onCreate sets the
 * layout from getLayoutId, loads the two tab titles from string resources and calls initView,
 * which binds the header and the tab view and installs the tab builder and the change handler.
 * Subclasses supply each tab's fragment through initFragment and react to tab switches through
 * onTabChanged. The header's back action finishes the activity.
 */
package com.alibaba.aliyun.uikit.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.header.KSelectorHeader;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;

public abstract class AliyunPluginBaseActivity extends AliyunBaseActivity {

    protected static final int INDEX_LIST = 0;
    protected static final int INDEX_FOLLOW = 1;
    public String[] tabTitles = null;

    public KSelectorHeader mHeader;
    public KTabSlideView mTabSV;

    public FragmentManager fragmentManager;

    public TabBuilderAdapter tabBuilder;
    public TabChangeHandler tabChangeListener;

    public Fragment currentFragment;

    public int getLayoutId() {
        return R.layout.plugin_home;
    }

    public void onTabChanged(int position) {
    }

    public AliyunPluginBaseActivity() {
        super();
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        // The titles are filled in before initView, so they exist by the time the tab builder is
        // installed.
        tabTitles = new String[]{getString(R.string.ui_instances_list),
                getString(R.string.ui_subs_monitor)};

        initView();
    }

    public void setTitle(String title) {
        this.mHeader.setTitle(title);
    }

    /**
     * Returns null by default; subclasses return the fragment for tab 0 or 1.
     */
    public Fragment initFragment(int position) {
        return null;
    }

    public void initView() {
        mHeader = (KSelectorHeader) findViewById(R.id.select_header);

        mTabSV = (KTabSlideView) findViewById(R.id.tab_slide_view);

        mHeader.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabBuilder = new TabBuilderAdapter();
        mTabSV.setTabBuilder(this, tabBuilder);

        tabChangeListener = new TabChangeHandler();
        mTabSV.setTabChangeEventListener(tabChangeListener);
    }

    public class TabBuilderAdapter implements KTabSlideView.TabBuilder {

        @Override
        public int getTabCount() {
            // Fixed at two tabs, matching the two entries in tabTitles.
            return 2;
        }

        @Override
        public String getTabTitle(int position) {

            // Positions past 1 get null instead of indexing beyond the array.
            if (position > 1) {
                return null;
            }

            return tabTitles[position];
        }

        @Override
        public Fragment buildFragment(int position) {
            return initFragment(position);
        }

    }

    /**
     * Passes each tab switch from the slide view on to onTabChanged.
     */
    public class TabChangeHandler implements KTabSlideView.TabChangeListener {

        @Override
        public void tabChangeEvent(int position) {
            onTabChanged(position);
        }
    }

}

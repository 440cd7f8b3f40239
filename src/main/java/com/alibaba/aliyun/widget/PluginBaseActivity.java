/*
 * Base for plugin screens with a header and two fixed tabs: onCreate sets the subclass's layout,
 * binds the header and TabSlideView, then shows the back button and hands the tab view an adapter
 * for titles and fragments plus a listener for tab changes. Subclasses supply the fragments
 * through initFragment and react to changes in switchFragmentEvent; both default to doing nothing.
 */
package com.alibaba.aliyun.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;

public abstract class PluginBaseActivity extends BaseActivity {
    protected static final int INDEX_LIST = 0;
    protected static final int INDEX_FOLLOW = 1;
    @Bind(R.id.common_header)
    Header mHeader;
    @Bind(R.id.tab_slide_view)
    TabSlideView mTabSV;

    protected Fragment mCurrentFragment;

    private static final String[] TAB_TITLE_IDS = {"实例列表", "订阅监控"};
    protected FragmentManager mFragmentManager = getSupportFragmentManager();
    private TabBuilderAdapter mBuilder;
    private TabChangeHandler mListener;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Order matters: views exist only after setContentView, and mHeader and mTabSV stay null
        // until ButterKnife.bind fills them, which initView relies on.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
    }

    protected void setTitle(String title){
        mHeader.setTitle(title);
    }
    protected void initView() {
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new LeftBackClickListener(this));
        mBuilder = new TabBuilderAdapter();
        mTabSV.setTabBuilder(this, mBuilder);
        mListener = new TabChangeHandler();
        mTabSV.setTabChangeEventListener(mListener);
    }

    protected Fragment initFragment(int position){
        return null;
    }

    protected void switchFragmentEvent(int position){}

    protected abstract int getLayoutId();

    private class TabBuilderAdapter implements TabSlideView.TabBuilder {
        @Override
        public int getTabCount() {
            return TAB_TITLE_IDS.length;
        }

        @Override
        public String getTabTitle(int position) {
            // Positions past the two titles get null instead of an index exception.
            return position >= TAB_TITLE_IDS.length ? null : TAB_TITLE_IDS[position];
        }

        @Override
        public Fragment buildFragment(int position) {
            return initFragment(position);
        }
    }

    private class TabChangeHandler implements TabSlideView.TabChangeListener {
        @Override
        public void tabChangeEvent(int position) {
            switchFragmentEvent(position);
        }
    }
}

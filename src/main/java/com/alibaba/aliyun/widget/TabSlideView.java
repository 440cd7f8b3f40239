/*
 * Tab strip over a ViewPager of fragments: the constructor inflates the layout and binds both
 * views, and setTabBuilder then builds an adapter that asks the TabBuilder for count, titles and
 * fragments and links the strip to the pager. Page selections update mCurrentTab and go to the
 * TabChangeListener; setCurrentPage moves the pager from code. Before setTabBuilder, only the
 * inflated views exist.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.android.cdk.ui.pagerslidingtabstrip.PagerSlidingTabStrip;

public class TabSlideView extends LinearLayout {
    /**
     * Index of the selected tab; only updated to positions below the builder's count and reapplied
     * whenever the adapter is set.
     */
    int mCurrentTab = 0;
    TabBuilder mBuilder = null;
    private FragmentActivity mActivity;
    TabChangeListener mListener = null;
    @Bind(R.id.indicator)
    PagerSlidingTabStrip indicator;
    @Bind(R.id.fragment_container)
    ViewPager mFragmentContainer;

    protected TabPageIndicatorAdapter mTabPageIndicatorAdapter;


    public TabSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabSlideView(Context context) {
        this(context, null);
    }

    public void setTabBuilder(FragmentActivity activity, TabBuilder builder) {
        mActivity = activity;
        mBuilder = builder;
        init();
    }

    public void setTabChangeEventListener(TabChangeListener listener) {
        mListener = listener;
    }

    public void setCurrentPage(int position) {
        if (null == mBuilder) {
            return;
        }
        // A position at or past the count is ignored, yet the pager is still moved to the current
        // tab; with two tabs, setCurrentPage(5) keeps the current one.
        if (position < mBuilder.getTabCount()) {
            mCurrentTab = position;
        }
        mFragmentContainer.setCurrentItem(mCurrentTab);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_slide_view, this);
        ButterKnife.bind(this);
    }

    private void init() {
        // The adapter reads its count and titles from the builder, so without one nothing is set
        // up.
        if (null == mBuilder) {
            return;
        }
        mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(mActivity.getSupportFragmentManager());
        // Keeps up to two pages on each side of the current one alive, so with two or three tabs
        // every fragment stays in memory while swiping.
        mFragmentContainer.setOffscreenPageLimit(2);
        mFragmentContainer.setAdapter(mTabPageIndicatorAdapter);
        indicator.setViewPager(mFragmentContainer);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selections below the builder's count change the tab and reach the listener.
                if (position < mBuilder.getTabCount()) {
                    mCurrentTab = position;
                    if (null != mListener) {
                        mListener.tabChangeEvent(position);
                    }
                }
            }
        });
        // Re-selects mCurrentTab, so calling setTabBuilder again keeps the earlier selection.
        mFragmentContainer.setCurrentItem(mCurrentTab);
    }

    public interface TabBuilder {
        int getTabCount();

        String getTabTitle(int position);

        Fragment buildFragment(int position);
    }

    public interface TabChangeListener {
        void tabChangeEvent(int position);
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        /**
         * Sized from getCount while the adapter is constructed, which needs mBuilder already set;
         * init creates the adapter only after checking that.
         */
        private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getCount());

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Tracks live fragments by position so getFragment can return them; it returns null
            // for pages not yet created or already destroyed.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int index) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // this position yet, so buildFragment is not asked again for a page that already
            // exists.
            return mBuilder.buildFragment(index);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mBuilder.getTabTitle(position);
        }

        @Override
        public int getCount() {
            return mBuilder.getTabCount();
        }
    }
}

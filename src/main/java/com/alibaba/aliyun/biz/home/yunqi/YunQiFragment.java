/*
 * Builds the community tab's pages from the navigation list. onActivityCreated finds the views,
 * shows the loading child and asks Mercury for the list. A non-empty returned list and a non-empty
 * callback answer each go through initNavigation, so the tabs can be built twice, the second time
 * with a fresh adapter. initNavigation attaches a TabAdapter to the pager and tab strip, then
 * applies the tab named in the arguments. Tab jumps and back handling do nothing until an adapter
 * exists, and back handling reads the adapter's fragments array at the pager's current position.
 */
package com.alibaba.aliyun.biz.home.yunqi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.message.activity.MessageCenterActivity;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.YunQiNavigationEntity;
import com.alibaba.aliyun.component.datasource.paramset.home.yunqi.YunQiNavigationRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.alibaba.aliyun.weex.activity.WXPageFragment;
import com.alibaba.aliyun.weex.utils.WeexUtils;
import com.alibaba.aliyun.widget.ViewpagerForWebviewBanner;
import com.alibaba.aliyun.windvane.uc.WindvaneUCFragment;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The Yunqi (community) tab of the older main screen, as a fragment: the same tabs as
 * YunQiActivity (the navigation answer's entries: meetings, recommendations, Weex or web pages),
 * the message button, and the tab chosen by the arguments' "tab_" ("meeting", or "yunqi" with the
 * child tab's code in "childTab_"). Back goes to the current tab while that page can go back.
 */
public class YunQiFragment extends AliyunBaseFragment implements BackPressHandler {

    /**
     * Child 2 is shown while loading, and child 0 once the tabs are built.
     */
    private FixedViewFlipper mViewFlipper;
    private PagerSlidingTabStrip mIndicator;
    private ViewpagerForWebviewBanner mFragmentContainer;
    /**
     * Stays null until initNavigation first runs; gotoMeetingTab, gotoTabByCode and currentPage
     * check it before use.
     */
    private TabAdapter mTabAdapter;

    public YunQiFragment() {
        setFragmentName(YunQiFragment.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yunqi2;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewFlipper = (FixedViewFlipper) mView.findViewById(R.id.view_flipper);
        mIndicator = (PagerSlidingTabStrip) mView.findViewById(R.id.indicatorYq);
        mFragmentContainer = (ViewpagerForWebviewBanner) mView.findViewById(R.id.fragment_container);
        mView.findViewById(R.id.message_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the click time in milliseconds as a string, by concatenating it with "",
                // before the message centre opens.
                CacheUtils.user.saveString("lastest_user_click_red_point_time", "" + System.currentTimeMillis());
                MessageCenterActivity.launch(mActivity);
            }
        });
        // The loading page shows until the tabs are known.
        mViewFlipper.setDisplayedChild(2);
        // The list returned here builds the tabs at once when it is not empty, and the callback
        // builds them again from its own list when that is not empty.
        List<YunQiNavigationEntity> cached = Mercury.getInstance().fetchData(new YunQiNavigationRequest(),
            Conditions.make(true, true, false), new GenericsCallback<List<YunQiNavigationEntity>>() {
                @Override
                public void onSuccess(List<YunQiNavigationEntity> navigationList) {
                    // The answer can come after the fragment is detached; isAdded keeps
                    // initNavigation, and its getChildFragmentManager call, from running then.
                    if (CollectionUtils.isNotEmpty(navigationList) && isAdded()) {
                        initNavigation(navigationList);
                    }
                }
            });
        if (CollectionUtils.isNotEmpty(cached)) {
            initNavigation(cached);
        }
    }

    private void initNavigation(List<YunQiNavigationEntity> navigationList) {
        // Each call makes a new adapter, so its fragments array starts empty and is filled again
        // as pages are made.
        mTabAdapter = new TabAdapter(getChildFragmentManager(), navigationList);
        mFragmentContainer.setAdapter(mTabAdapter);
        // Keeps up to two pages on each side of the current one alive, so neighbouring tabs keep
        // their state.
        mFragmentContainer.setOffscreenPageLimit(2);
        mIndicator.setViewPager(mFragmentContainer);
        mViewFlipper.setDisplayedChild(0);

        // The arguments are read on every build, so a second build applies the requested tab
        // again.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String tab = arguments.getString("tab_");
            if (TextUtils.equals("meeting", tab)) {
                gotoMeetingTab();
            } else if (TextUtils.equals("yunqi", tab)) {
                gotoTabByCode(arguments.getString("childTab_"));
            }
        }
    }

    public void gotoMeetingTab() {
        if (mTabAdapter != null) {
            // indexOf gives -1 when no entry has the code "yqMeetings".
            mFragmentContainer.setCurrentItem(mTabAdapter.indexOf("yqMeetings"), false);
        }
    }

    /** An unknown or empty code goes to the first tab. */
    public void gotoTabByCode(String code) {
        if (mTabAdapter != null) {
            // indexOf compares with TextUtils.equals, so a null code matches only an entry whose
            // own code is null.
            mFragmentContainer.setCurrentItem(Math.max(mTabAdapter.indexOf(code), 0), false);
        }
    }

    @Override
    public boolean canGoBack() {
        // True only when the current page is a windvane back handler and that page itself can go
        // back.
        com.alibaba.aliyun.windvane.BackPressHandler handler = currentPage();
        return handler != null && handler.canGoBack();
    }

    @Override
    public void doGoBack() {
        com.alibaba.aliyun.windvane.BackPressHandler handler = currentPage();
        if (handler != null) {
            handler.doGoBack();
        }
    }

    /** The current tab's page when it is a web page (those can go back), else null. */
    private com.alibaba.aliyun.windvane.BackPressHandler currentPage() {
        if (mTabAdapter == null) {
            return null;
        }
        // A slot is null until its page is made; null fails the instanceof test, so the method
        // then returns null.
        Fragment page = mTabAdapter.fragments[mFragmentContainer.getCurrentItem()];
        return page instanceof com.alibaba.aliyun.windvane.BackPressHandler
            ? (com.alibaba.aliyun.windvane.BackPressHandler) page : null;
    }

    /** One page per navigation entry, made once, as YunQiActivity's tabs are. */
    private class TabAdapter extends FragmentPagerAdapter {
        private final List<YunQiNavigationEntity> navigationList;
        /**
         * There is one slot per navigation entry, filled by getItem or instantiateItem and read by
         * currentPage.
         */
        private final Fragment[] fragments;

        TabAdapter(FragmentManager fm, List<YunQiNavigationEntity> navigationList) {
            super(fm);
            this.navigationList = navigationList;
            this.fragments = new Fragment[navigationList.size()];
        }

        /**
         * A linear scan that returns the first entry whose code matches, or -1.
         */
        int indexOf(String code) {
            for (int i = 0; i < navigationList.size(); i++) {
                if (TextUtils.equals(code, navigationList.get(i).code)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getCount() {
            return navigationList.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments[position] == null) {
                String url = navigationList.get(position).url;
                if (TextUtils.equals("aliyun://meetings", url)) {
                    fragments[position] = new YunQiMeetingFragment();
                } else if (TextUtils.equals("aliyun://recommends", url)) {
                    fragments[position] = new YunQiRecommendFragment();
                } else if (WeexUtils.isWeexUrl(url)) {
                    fragments[position] = new WXPageFragment();
                } else {
                    fragments[position] = new WindvaneUCFragment();
                }
                // Every kind of page gets the entry's URL under the same "extra_param_url" key.
                Bundle bundle = new Bundle();
                bundle.putString("extra_param_url", url);
                fragments[position].setArguments(bundle);
            }
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can hand back a fragment it already holds instead of calling
            // getItem, for example after recreation. Storing it here keeps the array pointing at
            // the fragment actually shown, which currentPage relies on.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags its fragments by this id, so a URL-based id ties a kept
            // fragment to its URL rather than to its position; an empty URL falls back to the
            // position.
            String url = navigationList.get(position).url;
            return TextUtils.isEmpty(url) ? position : url.hashCode();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The entry's name is the label shown in the tab strip.
            return navigationList.get(position).name;
        }
    }
}

/*
 * Shows an activity with two swipeable tabs, personal and enterprise, each holding a
 * DomainTemplateListFragment for one template type. launch passes the wanted tab name under
 * "tab_". onCreate maps that name through name2index to a page index, falls back to the personal
 * page, and opens the pager there. A page change listener keeps mCurrentFragmentIndex matched to
 * the visible page, and the add button sends an edit event to the fragment on that page. The pager
 * adapter keeps its live fragments in a SparseArray so that fragment can be found by position.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.widget.Header;
import com.alibaba.aliyun.uikit.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

public class DomainTemplateManager extends AliyunBaseActivity {
    /**
     * Maps a tab name from the launch extras to a page index. The keys are compile-time constant
     * strings, so they already hold their values when this initializer runs.
     */
    public static final Map<String, Integer> name2index = new HashMap<String, Integer>() {{
        put(TAB_PERSONAL, 0);
        put(TAB_ENTERPRISE, 1);
    }};
    // 添加域名
    public static final String DOMAIN_TEMPLATE_MANAGER_EVENT_ID_EDIT = "template_edit";
    public static final String TAB_PERSONAL = "personal";// 个人
    public static final String TAB_ENTERPRISE = "enterprise";// 企业
    /**
     * Its length sets the page count, and its order matches the FRAGMENT_ indices.
     */
    private static final String[] TITLES = {"个人", "企业"};
    // personal 个人    enterprise  企业
    private static final int FRAGMENT_PERSONAL = 0;
    private static final int FRAGMENT_ENTERPRISE = 1;
    @Bind(R.id.common_header)
    Header header;
    @Bind(R.id.add)
    TextView add;
    @Bind(R.id.indicator)
    PagerSlidingTabStrip indicator;
    @Bind(R.id.fragment_container)
    ViewPager mFragmentContainer;
    /**
     * -1 means no tab has been chosen yet. onCreate resolves it to a valid page before the pager
     * uses it.
     */
    int mCurrentFragmentIndex = -1;
    private TabPageIndicatorAdapter mTabPageIndicatorAdapter;

    /**
     * 启动Activity
     */
    public static void launch(Context context, String sel_type) {
        Intent intent = new Intent(context, DomainTemplateManager.class);
        Bundle extras = new Bundle();
        // onCreate reads this key to pick the starting tab.
        extras.putString("tab_", sel_type);
        intent.putExtras(extras);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_template_manager_tabs);
        ButterKnife.bind(this);

        // When not logged in, the pager, header and add button are never set up. The login
        // callback gets this activity and the params.
        if (!isLogin()) {
            Bundle params = new Bundle();
            params.putString("tab_", "console");
            AppContext.login(this, new DomainTemplateLoginCallback(this, params));
            return;
        }

        // An empty tab name falls back to personal, and so does a name missing from name2index.
        // For example, "enterprise" gives index 1 and "foo" gives 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String sel_index = getIntent().getStringExtra("tab_");
            if (TextUtils.isEmpty(sel_index)) {
                sel_index = TAB_PERSONAL;
            }
            mCurrentFragmentIndex = name2index.get(sel_index) == null ? FRAGMENT_PERSONAL : name2index.get(sel_index);
        }

        // Also covers launches without extras, where the index is still -1.
        if (mCurrentFragmentIndex < FRAGMENT_PERSONAL || mCurrentFragmentIndex > FRAGMENT_ENTERPRISE) {
            mCurrentFragmentIndex = FRAGMENT_PERSONAL;
        }
        mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        mFragmentContainer.setAdapter(mTabPageIndicatorAdapter);
        indicator.setViewPager(mFragmentContainer);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // fireEvent later reads this value to find the fragment the add button should
                // reach.
                mCurrentFragmentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter must already be attached, so this comes after setAdapter and setViewPager.
        mFragmentContainer.setCurrentItem(mCurrentFragmentIndex);

        header.showLeft();
        header.setLeftButtonClickListener(this::onBackClick);
        header.setTitle("域名信息管理");

        add.setOnClickListener(this::onAddClick);

    }

    final void onBackClick(View view) {
        finish();
    }

    /**
     * 添加域名
     */
    final void onAddClick(View view) {
        // No extra data is sent. The receiving fragment gets a null map with the event id.
        fireEvent(DOMAIN_TEMPLATE_MANAGER_EVENT_ID_EDIT, null);
    }


    /**
     * Nothing is sent if the current page has no live fragment or the event id is empty. Each page
     * fragment must implement TabEventListener (the template list does), or the cast throws.
     */
    private void fireEvent(String eventId, Map<String, Object> extra) {
        com.alibaba.aliyun.biz.products.ecs.home.TabEventListener eventListener = (com.alibaba.aliyun.biz.products.ecs.home.TabEventListener) mTabPageIndicatorAdapter.getFragment(mCurrentFragmentIndex);
        if (eventListener != null && !TextUtils.isEmpty(eventId)) {
            eventListener.onEvent(eventId, extra);
        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        /**
         * Holds only the fragments that currently exist, keyed by page position. It is sized to
         * the page count.
         */
        private SparseArray<Fragment> fragments;

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
            fragments = new SparseArray<>(getCount());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Recorded here instead of in getItem because instantiateItem also returns fragments
            // the FragmentManager restored, and getItem only runs for new ones.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry makes getFragment return null for a page whose fragment was torn
            // down.
            fragments.remove(position);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position outside the two known pages. getCount limits positions
            // to those two.
            Fragment fragment = null;
            switch (position) {
                case FRAGMENT_PERSONAL: {
                    Bundle extras = new Bundle();
                    // Type "1" selects personal templates here, and type "2" selects enterprise
                    // below.
                    extras.putString("domain_template_type", "1");// 个人
                    fragment = new DomainTemplateListFragment();
                    fragment.setArguments(extras);
                }
                break;
                case FRAGMENT_ENTERPRISE:
                    Bundle extras = new Bundle();
                    extras.putString("domain_template_type", "2");// 企业
                    fragment = new DomainTemplateListFragment();
                    fragment.setArguments(extras);
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLES. With two titles, position 3 would map to
            // 1.
            return TITLES[position % TITLES.length];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }
}

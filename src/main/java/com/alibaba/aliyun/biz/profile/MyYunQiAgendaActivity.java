/*
 * Shows an event agenda as one tab per date for the meeting type passed in the intent; without a
 * meeting type the screen backs out at once. A FixedViewFlipper switches between content (child
 * 0), the state shown on empty or failed results from which the refresh button retries (child 1),
 * and loading (child 2). doRefresh fetches the date list through Mercury, and a non-empty result
 * goes to initNavigation. initNavigation installs a TabPageIndicatorAdapter, selects the date
 * flagged current and links the tab strip. Each tab is an AgendaListFragment given its date, the
 * meeting type and the optional target URL.
 */
package com.alibaba.aliyun.biz.profile;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.profile.AgendaDateEntity;
import com.alibaba.aliyun.component.datasource.paramset.profile.GetAgendaDateListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;

@SPM( "a2c3c.10419764")
@Route(path = "/yunqi/event/agenda", extras = -2147483647)
public class MyYunQiAgendaActivity extends AliyunBaseActivity {
    private static final String EXTRA_FROM_APP = "fromApp_";
    private static final String EXTRA_MEETING_TYPE = "meetingType_";
    private static final String EXTRA_URL = "url_";

    AliyunHeader mHeader;
    FixedViewFlipper mViewFlipper;
    PagerSlidingTabStrip mIndicator;
    ViewPager mFragmentContainer;
    TextView mExtrabottomBtn;
    ImageView mRefreshButton;

    /**
     * Read through isFirstIn: compareAndSet succeeds only once, so exactly one call ever gets
     * true.
     */
    private AtomicBoolean isFirstInFlag = new AtomicBoolean(true);
    private String mMeetingType;
    private boolean mIsOpenByApp = false;

    /**
     * Index of the selected tab; set to the current-flagged date when the adapter is installed and
     * updated on each page selection.
     */
    private int mCurrentFragmentIndex;
    private List<AgendaDateEntity> mNavigationList;

    /**
     * Sets fromApp_ to true, so a screen started here uses the normal back stack; an empty url
     * hides the header's right buttons and the bottom button.
     */
    public static void launch(Context context, String meetingType, String url) {
        ARouter.getInstance().build("/yunqi/event/agenda", "yunqi").withString(EXTRA_MEETING_TYPE, meetingType).withString(EXTRA_URL, url).withBoolean(EXTRA_FROM_APP, true).navigation(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_agenda);

        String meetingType = getIntent().getStringExtra(EXTRA_MEETING_TYPE);
        if (TextUtils.isEmpty(meetingType)) {
            // The views are not bound on this path, and the else branch keeps initView and
            // doRefresh from running with null fields.
            doBack();
        } else {
            mMeetingType = meetingType;
            mIsOpenByApp = getIntent().getBooleanExtra(EXTRA_FROM_APP, false);
            mHeader = (AliyunHeader)findViewById( R.id.common_header);
            mViewFlipper = (FixedViewFlipper)findViewById( R.id.view_flipper);
            mIndicator = (PagerSlidingTabStrip)findViewById( R.id.indicator);
            mFragmentContainer = (ViewPager)findViewById( R.id.fragment_container);
            mExtrabottomBtn = (TextView)findViewById( R.id.extra_bottom_button);
            mRefreshButton = (ImageView)findViewById( R.id.refreshButton);


            initView();

            doRefresh();
        }
    }

    private void initView() {
        mViewFlipper.setDisplayedChild(2);
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                doBack();
            }
        });

        // The header's right button and the bottom button both open this same target in
        // WindvaneActivity; with no target both are hidden.
        final String target = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(target)) {
            mHeader.hideRightAll();
            mExtrabottomBtn.setVisibility(View.GONE);
        } else {
            mHeader.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    WindvaneActivity.launch(MyYunQiAgendaActivity.this, target);

                }
            });
            mExtrabottomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    WindvaneActivity.launch(MyYunQiAgendaActivity.this, target);
                }
            });
        }

        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Shows loading again before retrying, so the empty or error child does not stay
                // up while the request runs.
                mViewFlipper.setDisplayedChild(2);
                doRefresh();
            }
        });
    }

    private void doBack() {
        // Not opened from the app: navigate to the home page's aliyun tab before finishing.
        if (!mIsOpenByApp) {
            ARouter.getInstance().build("/app/home").withString("tab_", "aliyun").navigation();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!mIsOpenByApp) {
            doBack();
        } else {
            super.onBackPressed();
        }
    }

    private void doRefresh() {
        // onFail and onException call super and switch the flipper to child 1 so the user can retry.
        Mercury.getInstance().fetchData(new GetAgendaDateListRequest(mMeetingType), Consts.USECACHE_NEEDCACHE_NOSERCURY, new GenericsCallback<List<AgendaDateEntity>>() {
            @Override
            public final void onSuccess(List<AgendaDateEntity> obj) {
                // CollectionUtils.isEmpty also treats null as empty, so no agenda shows the same
                // child as a failure and the refresh button can retry.
                if (CollectionUtils.isEmpty(obj)) {
                    mViewFlipper.setDisplayedChild(1);
                } else {
                    // Passes cachedData as false, so fresh results always replace the current
                    // list.
                    initNavigation(false, obj);
                }
            }

            @Override
            public final void onFail(Object obj) {
                super.onFail(obj);
                mViewFlipper.setDisplayedChild(1);
            }

            @Override
            public final void onException(HandlerException obj) {
                super.onException(obj);
                mViewFlipper.setDisplayedChild(1);
            }
        });
    }

    private void initNavigation(boolean cachedData, List<AgendaDateEntity> datas) {
        // Cached data is ignored once a non-empty list is shown, so it cannot replace what is
        // already on screen.
        if (cachedData && CollectionUtils.isNotEmpty(mNavigationList)) {
            return;
        }
        mNavigationList = datas;
        if (null != mFragmentContainer) {
            final String targetUrl = getIntent().getStringExtra(EXTRA_URL);
            mFragmentContainer.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager(), mNavigationList, mMeetingType, targetUrl));
            // Keeps up to two pages on each side of the visible one alive.
            mFragmentContainer.setOffscreenPageLimit(2);
            // Falls back to the first tab when no date is flagged; the loop stops at the first
            // flag, so flags [false, true, true] select index 1.
            mCurrentFragmentIndex = 0;
            int i = 0;
            for (AgendaDateEntity info : mNavigationList) {
                if (info.current) {
                    mCurrentFragmentIndex = i;
                    break;
                }
                i++;
            }
            mFragmentContainer.setCurrentItem(mCurrentFragmentIndex);
            mIndicator.setViewPager(mFragmentContainer);
            // Page changes arrive through the strip's listener, which here only records the
            // selected index.
            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public final void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public final void onPageSelected(int i) {
                    mCurrentFragmentIndex = i;
                }

                @Override
                public final void onPageScrollStateChanged(int i) {
                }
            });

            mViewFlipper.setDisplayedChild(0);
        }
    }
    public boolean isFirstIn() {
        return isFirstInFlag.compareAndSet(true, false);
    }

    @Override
    public void onDetachedFromWindow() {
        // Null check needed because the views are never bound when onCreate backs out for a
        // missing meeting type.
        if (mViewFlipper != null) {
            mViewFlipper.onDetachedFromWindow();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Pages one AgendaListFragment per date. The list is held as given and sizes the fragment
     * array once, so it must not change length while the adapter is in use.
     */
    public static class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        private String meetingType;
        private List<AgendaDateEntity> navigationList;
        private String targetUrl;
        private Fragment[] fragments;

        public TabPageIndicatorAdapter(FragmentManager fragmentManager, List<AgendaDateEntity> datas, String meetingType, String targetUrl) {
            super(fragmentManager);
            this.navigationList = datas;
            this.meetingType = meetingType;
            this.targetUrl = targetUrl;
            // getCount reads navigationList, so that field has to be assigned first.
            fragments = new Fragment[getCount()];
        }

        @Override
        public long getItemId(int position) {
            AgendaDateEntity info = navigationList.get(position);
            return null != info && !TextUtils.isEmpty(info.date) ? info.date.hashCode() : super.getItemId(position);
        }

        @Override
        public Fragment getItem(int i) {
            // Each position builds its fragment once and keeps it, with its arguments fixed at
            // creation.
            if (null == fragments[i]) {
                AgendaDateEntity info = navigationList.get(i);
                Bundle bundle = new Bundle();
                bundle.putString( "agendaDate", info.date );
                bundle.putString( "meetingType", meetingType );
                bundle.putString( "targetUrl", targetUrl );
                fragments[i] = new AgendaListFragment();
                fragments[i].setArguments(bundle);
            }
            return fragments[i];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the raw date strings.
            return navigationList.get(position).date;
        }

        @Override
        public int getCount() {
            return navigationList.size();
        }
    }
}

/*
 * Hosts a tabbed feed screen whose content comes either from one cached page URL or from a
 * navigation list loaded through Mercury. With no cached URL, doRefresh fetches the list: a
 * non-empty network result is bound at once, while the returned list is bound after 1.5 seconds on
 * first entry, unless network data is already showing. initNavigation builds a
 * TabPageIndicatorAdapter that creates one fragment per entry and stores it by position. Back
 * presses, bus events and scroll locking are forwarded to the fragment at mCurrentFragmentIndex or
 * to the pager, so they do nothing until an adapter exists.
 */
package com.alibaba.aliyun.biz.home.yunqi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.MessageService;
import com.alibaba.aliyun.biz.message.activity.MessageCenterActivity;
import com.alibaba.aliyun.cache.dao.message.MessageCenterDao;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.YunQiNavigationEntity;
import com.alibaba.aliyun.component.datasource.paramset.home.yunqi.YunQiNavigationRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.alibaba.aliyun.weex.activity.WXPageFragment;
import com.alibaba.aliyun.weex.utils.WeexUtils;
import com.alibaba.aliyun.widget.ViewpagerForWebviewBanner;
import com.alibaba.aliyun.windvane.ScrollLockHandler;
import com.alibaba.aliyun.windvane.uc.WindvaneUCFragment;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Reached through the router path "/yunqi/main"; the activity is itself a BackPressHandler and
 * ScrollLockHandler that delegates to the current tab fragment or the pager.
 */
@SPM(value = "a2c3c.10416199")
@Route(path = "/yunqi/main")
public class YunQiActivity extends AliyunBaseActivity implements BackPressHandler, ScrollLockHandler {
    ImageView messageButton;
    ImageView mExtraButton;

    TextView mRemindIcon;

    ViewpagerForWebviewBanner mFragmentContainer;

    PagerSlidingTabStrip mIndicator;

    FixedViewFlipper mViewFlipper;

    FrameLayout mYqWeexContainer;

    private static final String TAG = "YunQiFragment";

    /**
     * Position of the selected tab, written when navigation is bound and on each page selection;
     * getCurrentBackPressHandler reads it.
     */
    private int mCurrentFragmentIndex;

    /**
     * Null until initNavigation binds a list; once non-empty it stops the delayed cached binding
     * from replacing it.
     */
    private List<YunQiNavigationEntity> mNavigationList;

    private TabPageIndicatorAdapter mTabPageIndicatorAdapter;

    private BroadcastReceiver mMessageUpdater;


    /**
     * Starts true and is flipped to false by the first isFirstIn call.
     */
    private AtomicBoolean isFirstInFlag = new AtomicBoolean(true);

    /**
     * Carries the delayed cached-navigation binding; its pending callbacks are dropped in
     * onDestroy.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_yunqi2);

        // Runs on every message-center content change, refreshing the unread badge without
        // checking login.
        mMessageUpdater = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showOrHideRemind(true);
            }
        };
        MessageCenterDao.registerContentObserver(this, MessageCenterDao.class, mMessageUpdater);

        initView();

        // When not logged in, showOrHideRemind(false) changes nothing, so the badge keeps its
        // layout state.
        if (isLogin()) {
            showOrHideRemind(true);
        } else {
            showOrHideRemind(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops the 1.5-second cached binding from running
        // initNavigation after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        mViewFlipper.onDetachedFromWindow();
        MessageCenterDao.unregisterContentOberver(this, mMessageUpdater);

        // Matches the two events registered in initBus.
        Bus.getInstance().unregist(this, "WV.Event.SeekAnswer.Success");
        Bus.getInstance().unregist(this, "WV.Event.addAnswer.Success");
    }

    private void initView() {
        messageButton = (ImageView) findViewById(R.id.message_button);
        mExtraButton = (ImageView) findViewById(R.id.second_button);
        mRemindIcon = (TextView) findViewById(R.id.remind_count);
        mViewFlipper = (FixedViewFlipper) findViewById(R.id.view_flipper);
        mIndicator = (PagerSlidingTabStrip) findViewById(R.id.indicatorYq);
        mFragmentContainer = (ViewpagerForWebviewBanner) findViewById(R.id.fragment_container);
        mYqWeexContainer = (FrameLayout) findViewById(R.id.yunqi_weex_container);

        // The bus receivers check mTabPageIndicatorAdapter, so events that arrive before
        // navigation is bound are ignored.
        initBus();

        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saves the click time in milliseconds, as a string, under the user cache before
                // the message center opens.
                CacheUtils.user.saveString("lastest_user_click_red_point_time", "" + System.currentTimeMillis());
                MessageCenterActivity.launch(YunQiActivity.this);
            }
        });

        // An empty cached URL selects the native tab path; otherwise one YunqiFragment fills the
        // whole container and no navigation is fetched.
        String url = CacheUtils.app.getString("yunqi:weexTabUrl", "");
        if (TextUtils.isEmpty(url)) {
            mYqWeexContainer.setVisibility(View.GONE);
            mViewFlipper.setVisibility(View.VISIBLE);
            // The flipper shows child 2 until initNavigation switches it to child 0 once a list is
            // bound.
            mViewFlipper.setDisplayedChild(2);
            doRefresh();
        } else {
            mYqWeexContainer.setVisibility(View.VISIBLE);
            mViewFlipper.setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            YunqiFragment fragment = new YunqiFragment();
            Bundle bundle = new Bundle();
            bundle.putString("extra_param_url", url);
            bundle.putInt("containerWidth", mYqWeexContainer.getMeasuredWidth());
            bundle.putInt("containerHeight", mYqWeexContainer.getMeasuredHeight());
            fragment.setArguments(bundle);
            transaction.replace(R.id.yunqi_weex_container, fragment);
            // commitAllowingStateLoss lets the commit go through even if the state has already
            // been saved.
            transaction.commitAllowingStateLoss();
        }
    }


    private void doRefresh() {
        // The list returned here is passed later with isFromCache true, while the callback passes
        // its list with isFromCache false; onSuccess ignores null or empty lists.
        final List<YunQiNavigationEntity> entityList = Mercury.getInstance().fetchData(new YunQiNavigationRequest(), Conditions.make(true, true, false), new GenericsCallback<List<YunQiNavigationEntity>>() {
            @Override
            public void onSuccess(List<YunQiNavigationEntity> navigationList) {
                if (!CollectionUtils.isEmpty(navigationList))
                    initNavigation(false, navigationList);
            }

            @Override
            public void onFail(Object why) {
                super.onFail(why);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }
        });

        // Show the cached navigation after a delay on first entry
        if (isFirstIn() && CollectionUtils.isNotEmpty(entityList)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initNavigation(true, entityList);
                }
            }, 1500);
        }
    }


    /**
     * Can run twice, once for cached data and once for network data, and each call builds a new
     * adapter. Example: network data bound at 0.8 s makes the cached call at 1.5 s return early;
     * if network data comes at 3 s, it replaces the cached tabs.
     */
    private void initNavigation(boolean isFromCache, List<YunQiNavigationEntity> navigationList) {
        //如果当前已经显示了网络数据则直接返回
        if (isFromCache && CollectionUtils.isNotEmpty(mNavigationList)) {
            return;
        }
        mNavigationList = navigationList;
        mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), mNavigationList);
        if (mFragmentContainer != null) {
            mFragmentContainer.setAdapter(mTabPageIndicatorAdapter);
            // Keeps up to two pages on each side of the current one alive, so nearby tab fragments
            // are not destroyed when the user swipes.
            mFragmentContainer.setOffscreenPageLimit(2);

            mCurrentFragmentIndex = mFragmentContainer.getCurrentItem();

            mIndicator.setViewPager(mFragmentContainer);

            // Read once per binding and captured by both my-task click handlers below.
            final String myTaskUrl = CacheUtils.app.getString("yunqi:myTask", "");
            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Keeps the index in step with the visible page so back handling targets the
                    // right fragment.
                    mCurrentFragmentIndex = i;
                    if (mTabPageIndicatorAdapter != null) {
                        String code = mTabPageIndicatorAdapter.getPageCode(i);
                        // A page without a code returns here, so the extra button stays as it was
                        // and the scroll release below is skipped.
                        if (TextUtils.isEmpty(code)) {
                            return;
                        }
                        TrackUtils.count("Yunqi", code);
                        // Only the recommends and ask tabs show the extra button; every other
                        // coded tab hides it.
                        if (TextUtils.equals("yqRecommends", code)) {

                            if (!TextUtils.isEmpty(myTaskUrl)) {
                                mExtraButton.setVisibility(View.VISIBLE);
                                mExtraButton.setImageResource(R.drawable.ic_my_task);
                                mExtraButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ARouter.getInstance().build("/h5/windvane").withString("url_", myTaskUrl).navigation(YunQiActivity.this);
                                    }
                                });
                            } else {
                                mExtraButton.setVisibility(View.GONE);
                            }
                        } else if (TextUtils.equals("yqAsk", code)) {
                            mExtraButton.setVisibility(View.VISIBLE);
                            mExtraButton.setImageResource(R.drawable.ic_ask_question);
                            mExtraButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Request code 10 is the same one the SeekAnswer bus receiver
                                    // passes to the ask fragment.
                                    ARouter.getInstance().build("/yunqi/askquestion").navigation(YunQiActivity.this, 10);
                                }
                            });
                        } else {
                            mExtraButton.setVisibility(View.GONE);
                        }
                    }
                    if (mFragmentContainer != null) {
                        // Clears any lock set through lockScrollEvent so the newly selected page
                        // starts with swiping enabled.
                        mFragmentContainer.releaseScrollEvent();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Only the tips "hot" and "new" get a badge icon on their tab; other non-empty tips
            // get none.
            int size = navigationList.size();
            for (int i = 0; i < size; i++) {
                YunQiNavigationEntity navigationEntity = navigationList.get(i);
                if (!TextUtils.isEmpty(navigationEntity.tip)) {
                    if (TextUtils.equals("hot", navigationEntity.tip)) {
                        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_hot);
                        mIndicator.setSpecialIcon(drawable, i);
                    } else if (TextUtils.equals("new", navigationEntity.tip)) {
                        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_new);
                        mIndicator.setSpecialIcon(drawable, i);
                    }
                }
            }

            mViewFlipper.setDisplayedChild(0);

            // Sets the extra button for the state right after binding, before any page is
            // selected, from the my-task URL alone.
            if (TextUtils.isEmpty(myTaskUrl)) {
                mExtraButton.setVisibility(View.GONE);
            } else {
                mExtraButton.setVisibility(View.VISIBLE);
                mExtraButton.setImageResource(R.drawable.ic_my_task);
                mExtraButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/h5/windvane").withString("url_", myTaskUrl).navigation(YunQiActivity.this);
                    }
                });
            }

            // Runs on every binding, so both the cached and the network binding jump to the
            // requested tab. Example: tab_ "yunqi" with childTab_ "yqAsk" selects that tab, or tab
            // 0 if no entry has that code; any other tab_ value leaves the selection alone.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String whichTabToGo = bundle.getString("tab_");
                if (TextUtils.equals("meeting", whichTabToGo)) {
                    gotoMeetingTab();
                } else if (TextUtils.equals("yunqi", whichTabToGo)) {
                    String whichChildTabToGo = bundle.getString("childTab_");
                    gotoTabByCode(whichChildTabToGo);
                }
            }
        }
    }

    @Override
    public boolean isFirstIn() {
        return isFirstInFlag.compareAndSet(true, false);
    }


    /**
     * Caches one fragment per navigation entry in an array sized from the list at construction, so
     * the list must keep its size while the adapter is in use.
     */
    public class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        private List<YunQiNavigationEntity> navigationList;
        private Fragment[] fragments;

        public TabPageIndicatorAdapter(FragmentManager fm, List<YunQiNavigationEntity> navigationList) {
            super(fm);
            this.navigationList = navigationList;
            fragments = new Fragment[getCount()];
        }

        public int getMeetingIndex() {
            return getFragmentIndexByCode("yqMeetings");
        }

        public int getRecommendIndex() {
            return getFragmentIndexByCode("yqRecommends");
        }

        /**
         * Linear scan returning the first matching position, or -1. Example: codes [yqRecommends,
         * yqAsk, yqMeetings] and "yqAsk" give 1.
         */
        public int getFragmentIndexByCode(String code) {
            int index = -1;
            int i = 0;
            for (YunQiNavigationEntity e : navigationList) {
                if (TextUtils.equals(code, e.code)) {
                    index = i;
                    break;
                } else {
                    i++;
                }
            }
            return index;
        }

        /**
         * Goes through getItem, so it may create a new fragment for a code whose page was never
         * instantiated; returns null only when no entry has the code.
         */
        public Fragment getFragmentByCode(String code) {
            Fragment fragment = null;
            int i = 0;
            for (YunQiNavigationEntity e : navigationList) {
                if (TextUtils.equals(code, e.code)) {
                    fragment = getItem(i);
                    break;
                } else {
                    i++;
                }
            }
            return fragment;
        }

        /**
         * The pager adapter uses this id to tag and look up existing fragments, so entries with
         * the same URL share an id; an entry without a URL falls back to the default id, its
         * position.
         */
        @Override
        public long getItemId(int position) {
            YunQiNavigationEntity entity = navigationList.get(position);
            if (entity != null && !TextUtils.isEmpty(entity.url)) {
                return entity.url.hashCode();
            }
            return super.getItemId(position);
        }

        @Override
        public int getCount() {
            return navigationList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates each page's fragment only once; later calls return the stored instance.
            if (fragments[position] == null) {
                YunQiNavigationEntity entity = navigationList.get(position);
                // Two fixed internal URLs map to native fragments; any other URL gets a Weex page
                // if WeexUtils accepts it, else a web view fragment.
                if (TextUtils.equals("aliyun://meetings", entity.url)) {
                    fragments[position] = new YunQiMeetingFragment();
                } else if (TextUtils.equals("aliyun://recommends", entity.url)) {
                    fragments[position] = new YunQiRecommendFragment();
                } else {
                    if (WeexUtils.isWeexUrl(entity.url)){
                        fragments[position] = new WXPageFragment();
                    } else{
                        fragments[position] = new WindvaneUCFragment();
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("extra_param_url", entity.url);
                // The pager's measured size at creation time is passed along with the URL in the
                // arguments.
                bundle.putInt("containerWidth", mFragmentContainer.getMeasuredWidth());
                bundle.putInt("containerHeight", mFragmentContainer.getMeasuredHeight());
                fragments[position].setArguments(bundle);

            }
            return fragments[position];

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The parent may hand back a fragment already held by the FragmentManager rather than
            // one from getItem; storing it keeps the array pointing at the live instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The entry's name is the tab label; getPageCode returns the code used for tracking
            // and the button logic.
            return navigationList.get(position).name;
        }

        public String getPageCode(int position) {
            return navigationList.get(position).code;
        }
    }

    private void initBus() {
        // Forwards a successful question search to the ask tab as a result with request code 10
        // and no data.
        Bus.getInstance().regist(this, "WV.Event.SeekAnswer.Success", new Receiver(YunQiActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> paramsNotificationInfo, Bundle paramsBundleInfo) {
                if (mTabPageIndicatorAdapter != null) {
                    WindvaneUCFragment fragment = (WindvaneUCFragment) mTabPageIndicatorAdapter.getFragmentByCode("yqAsk");
                    if (fragment != null) {
                        fragment.onActivityResult(10, Activity.RESULT_OK, null);
                    }
                }
            }
        });
        // Forwards an added answer to the ask tab as result code 11, copying the notification's
        // "qid" value into the intent.
        Bus.getInstance().regist(this, "WV.Event.addAnswer.Success", new Receiver(YunQiActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> paramsNotificationInfo, Bundle paramsBundleInfo) {
                if (mTabPageIndicatorAdapter != null) {
                    WindvaneUCFragment fragment = (WindvaneUCFragment) mTabPageIndicatorAdapter.getFragmentByCode("yqAsk");
                    if (fragment != null) {
                        Intent intent = new Intent();
                        String qid = (String) paramsNotificationInfo.get("qid");
                        intent.putExtra("qid", qid);
                        fragment.onActivityResult(11, Activity.RESULT_OK, intent);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when show is false. MessageService.calcMessage decides the badge: null hides
     * it, an empty string shows an 8dp dot, and any other text shows in a 16dp badge.
     */
    private void showOrHideRemind(boolean show) {
        if (show && mRemindIcon != null) {
            String unread = ARouter.getInstance().navigation(MessageService.class).calcMessage();
            if (unread == null) {
                mRemindIcon.setVisibility(View.GONE);
            } else {
                mRemindIcon.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mRemindIcon.getLayoutParams();
                if (TextUtils.isEmpty(unread)) {
                    // applyDimension scales dp by screen density and the cast truncates; at
                    // density 2.0 the dot is 16 px square, 26 px from the top and 28 px from the
                    // right.
                    ll.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                    ll.width = ll.height;
                    ll.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            13, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            14, getResources().getDisplayMetrics()), 0);
                } else {
                    mRemindIcon.setText(unread);
                    // At density 2.0 the count badge is 32 px square with margins 18 px top and 20
                    // px right, placed higher and nearer the edge than the dot because it is
                    // larger.
                    ll.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                    ll.width = ll.height;
                    ll.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            9, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, getResources().getDisplayMetrics()), 0);
                }
                mRemindIcon.setLayoutParams(ll);
            }
        }

    }

    @Override
    public boolean iSImmersive() {
        return false;
    }

    @Override
    public boolean canGoBack() {
        BackPressHandler backPressHandler = getCurrentBackPressHandler();
        // False when no adapter exists or the current fragment does not handle back presses.
        return backPressHandler != null && backPressHandler.canGoBack();
    }

    @Override
    public void doGoBack() {
        BackPressHandler backPressHandler = getCurrentBackPressHandler();
        if (backPressHandler != null) {
            backPressHandler.doGoBack();
        }
    }

    /**
     * getItem may create the fragment if none is stored for the current index; fragments that are
     * not BackPressHandler yield null.
     */
    private BackPressHandler getCurrentBackPressHandler() {
        BackPressHandler backPressHandler = null;
        if (mTabPageIndicatorAdapter != null) {
            Fragment targetFragment = mTabPageIndicatorAdapter.getItem(mCurrentFragmentIndex);
            if (targetFragment != null && targetFragment instanceof BackPressHandler) {
                backPressHandler = (BackPressHandler) targetFragment;
            }
        }
        return backPressHandler;
    }

    /**
     * getMeetingIndex returns -1 when no entry has the code "yqMeetings", and that value is passed
     * to setCurrentItem as is.
     */
    public void gotoMeetingTab() {
        if (mTabPageIndicatorAdapter != null && mFragmentContainer != null) {
            int indexToGo = mTabPageIndicatorAdapter.getMeetingIndex();

            // The false argument switches pages without the scroll animation.
            mFragmentContainer.setCurrentItem(indexToGo, false);
        }
    }

    public void gotoRecommendTab() {
        if (mTabPageIndicatorAdapter != null && mFragmentContainer != null) {
            int indexToGo = mTabPageIndicatorAdapter.getRecommendIndex();

            mFragmentContainer.setCurrentItem(indexToGo, false);
        }
    }

    /**
     * An unknown or null code falls back to the first tab.
     */
    public void gotoTabByCode(String code) {
        if (mTabPageIndicatorAdapter != null && mFragmentContainer != null) {
            int indexToGo = mTabPageIndicatorAdapter.getFragmentIndexByCode(code);
            if (indexToGo < 0) {
                indexToGo = 0;
            }
            mFragmentContainer.setCurrentItem(indexToGo, false);
        }
    }

    /**
     * A negative index becomes 0; other values go to the pager as given.
     */
    public void gotoTabByIndex(int indexToGo) {
        if (mTabPageIndicatorAdapter != null && mFragmentContainer != null) {
            if (indexToGo < 0) {
                indexToGo = 0;
            }
            mFragmentContainer.setCurrentItem(indexToGo, false);
        }
    }


    /**
     * Called by hosted pages to stop the pager from taking swipes; onPageSelected releases it when
     * the page changes.
     */
    @Override
    public void lockScrollEvent() {
        Log.i("YunQiFragment", "YunQiFragment---lock");
        mFragmentContainer.lockScrollEvent();
    }

    @Override
    public void releaseScrollEvent() {
        Log.i("YunQiFragment", "YunQiFragment---release");
        mFragmentContainer.releaseScrollEvent();
    }
}

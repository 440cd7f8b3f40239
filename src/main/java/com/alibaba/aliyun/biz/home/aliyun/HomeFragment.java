/*
 * Runs the home screen: a banner, a five-column icon grid, a latest-messages box and a swipeable
 * pager of feed tabs under a collapsing app bar. On the first UI creation initView builds the
 * views, adapters and listeners, then initData fetches each block through MercuryClient. Each
 * fetched list lives in a final field whose instance is shared with its adapter, so callbacks
 * refill it in place and call notifyDataSetChanged. Pull-to-refresh and login, logout, user-change
 * and new-message bus events run the fetches again. Visibility callbacks and app-bar scrolling
 * switch banner autoplay and page analytics on and off.
 */
package com.alibaba.aliyun.biz.home.aliyun;

import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.biz.home.console.ProductLauncher;
import com.alibaba.aliyun.biz.home.console.ProductRecord;
import com.alibaba.aliyun.biz.video.FeedListFragment;
import com.alibaba.aliyun.biz.video.VideoUtils;
import com.alibaba.aliyun.cache.bean.HomeTopData;
import com.alibaba.aliyun.component.ViewReporter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.FeedTabRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetLatestMessage;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.LatestMessageResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.FeedTab;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.widget.AppBarStateChangeListener;
import com.alibaba.aliyun.widget.HomeIndicator;
import com.alibaba.aliyun.widget.KHomeBanner;
import com.alibaba.aliyun.widget.PullToRefreshCoordinatorLayout;
import com.alibaba.aliyun.widget.RecyclerViewIndicator;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.display.ScreenUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;
import com.google.android.material.appbar.AppBarLayout;
import com.taobao.phenix.intf.Phenix;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 首页
 */
@SPM("a2c3c.Home.0.0")
public class HomeFragment extends AliyunBaseFragment {
    /**
     * Top-grid and banner content addresses; initData uses the plain constant when env_code is 0
     * and the _PRE constant for any other value.
     */
    private static final String URL_BANNER = "https://query.content.example/rest/merak.api/deliveryInfo?id=10681986&byGroup=1&pageSize=999";
    private static final String URL_BANNER_PRE = "https://query.content.example/rest/content-platform.api.deliveryInfoDraft?id=10681986&pageSize=999";
    private static final String URL_TOP = "https://query.content.example/rest/merak.api/deliveryInfo?id=10309454&byGroup=1&pageSize=999";
    private static final String URL_TOP_PRE = "https://query.content.example/rest/content-platform.api.deliveryInfoDraft?id=10309454&pageSize=999";
    private static final String TAG = "HomeFragment";
    /**
     * View references are found in initView and stay null until the first UI creation, so
     * callbacks that can run earlier null-check them.
     */
    private PullToRefreshCoordinatorLayout refreshView;
    private RecyclerView topList;
    private ViewGroup messageLayout;
    private RecyclerView messageList;
    private RecyclerViewIndicator topIndicator;
    private HomeIndicator homeIndicator;
    private TextView messageUnreadNum;
    private Group messageUnreadNumGroup;
    private ViewPager2 viewPager2;

    private AppBarLayout appBarLayout;

    private KHomeBanner banner;

    /**
     * Filled by HomeFragment$$ARouter$$Autowired.inject; refreshLatestMsg calls isLogin on it
     * directly, so injection has to happen before initData runs.
     */
    @Autowired
    AccountService accountService;
    private FeedPagerAdapter pageAdapter;

    private MessageAdapter messageAdapter;

    private TopAdapter topAdapter;

    /**
     * 顶部分类icons
     */
    private final List<HomeTopData.DataBean.InfoListBean> topListBeans = new ArrayList<>();
    /**
     * 滚动banner
     */
    private final List<HomeTopData.DataBean.InfoListBean> bannerListBeans = new ArrayList<>();

    /**
     * 消息列表
     */
    private final List<LatestMessageResult.LatestMessageCell> latestMessageListBeans = new ArrayList<>();

    /**
     * Tabs for the view pager; FeedPagerAdapter holds this same instance, so it is cleared and
     * refilled rather than reassigned.
     */
    private final List<FeedTab> feedTabsResults = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstCreateUI()) {
            initView();
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        // Without an attached activity there is nothing to track, so the whole block is skipped.
        if (this.getActivity() != null) {
            if (isVisible) {
                TrackUtils.count("Index", "PageShow");
            }
            // The hint can arrive before initView has created the banner, hence the null check.
            if (banner != null) {
                banner.setAutoPlay(isVisible);
            }
            if (isVisible) {
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(this.getActivity());
            } else {
                UTAnalytics.getInstance().getDefaultTracker().updatePageName(this.getActivity(), "Home");
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this.getActivity());
            }
        }
        // super is called last; the PageShow count above follows the new hint, so it fires when
        // the page becomes visible.
        super.setUserVisibleHint(isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors the visible branch of setUserVisibleHint, so coming back from another screen
        // resumes tracking and banner rotation.
        if (this.getActivity() != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(this.getActivity());
            if (banner != null) {
                banner.setAutoPlay(true);
            }
        }
    }

    @Override
    public void onPause() {
        // Tracking and autoplay are stopped before super.onPause, the reverse order of onResume.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this.getActivity(), "Home");
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this.getActivity());
        if (banner != null) {
            banner.setAutoPlay(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receivers added in initBus. The key is this fragment's hashCode as a string,
        // the same value each EventReceiver is built with, so both places must produce the same
        // string.
        EventBus.getInstance().unregist(mActivity, String.valueOf(this.hashCode()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the page that the adapter recorded at the pager's current position, or null when
     * that page has not been created yet.
     */
    private Fragment getCurrentFragment() {
        int currentFragmentPosition = viewPager2.getCurrentItem();
        Fragment fragment = pageAdapter.getFragment(currentFragmentPosition);
        return fragment;
    }

    private void initView() {
        refreshView = mView.findViewById(R.id.pull_to_refresh);
        appBarLayout = mView.findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(stateChangeListener);
        messageLayout = mView.findViewById(R.id.message_layout);
        // Scales the message box to 110/375 of the display width; on a 1080 px wide screen this is
        // 110*1080/375 = 316 px after integer division.
        messageLayout.getLayoutParams().height =
                110 * ScreenUtils.getDisplayWidth(messageLayout.getContext()) / 375;
        messageUnreadNum = mView.findViewById(R.id.message_num);
        messageUnreadNumGroup = mView.findViewById(R.id.message_count_group);
        topIndicator = mView.findViewById(R.id.topIndicator);
        // Reruns initData, which refetches messages and only the other lists that are still empty.
        // It asks the current feed page to refresh and ends the spinner at once, without waiting
        // for the fetches.
        refreshView.setOnRefreshListener(base -> {
            initData();
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof OnPageEventListener) {
                ((OnPageEventListener) fragment).onPageRefresh();
            }
            base.onRefreshComplete();
        });

        topList = mView.findViewById(R.id.top_list);
        // The indicator follows the grid's scroll position.
        topList.setOnScrollListener(topIndicator.getOnScrollListener());

        banner = mView.findViewById(R.id.banner);
        // Same 110/375 width ratio as the message box; autoplay starts here and is later switched
        // by the visibility and app-bar callbacks.
        banner.getLayoutParams().height = 110 * ScreenUtils.getDisplayWidth(banner.getContext()) / 375;
        banner.setAutoPlay(true);


        messageList = mView.findViewById(R.id.message_list);
        homeIndicator = mView.findViewById(R.id.home_indicator);
        viewPager2 = mView.findViewById(R.id.viper_pager_2);
        // Five columns; TopAdapter sizes each cell to a fifth of the screen width to match.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false);
        topList.setLayoutManager(gridLayoutManager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        messageList.setLayoutManager(linearLayoutManager);

        topAdapter = new TopAdapter(this, topListBeans);
        topAdapter.setOnItemClickListener(position -> {
            // The position indexes topListBeans directly, since the adapter shows that list in the
            // same order.
            HomeTopData.DataBean.InfoListBean item = topListBeans.get(position);
            trace("IndexEntrance", position, item, true);
            toDetail(item);
            // Reports the click as "Vajra.<name>" with the position as the index extra.
            ViewReporter.viewClickReporter(this, String.format("Vajra.%s", (item != null ? item.getName() : "")), new HashMap<String, String>() {
                {
                    put("index", String.valueOf(position));
                }
            });
        });
        topList.setAdapter(topAdapter);

        messageAdapter = new MessageAdapter(latestMessageListBeans);
        messageList.setAdapter(messageAdapter);

        // Tapping the box or any single message opens the message center with the same tracking;
        // the position is not used.
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Home-消息模块-Trace埋点
                TrackUtils.count("HomeMsgBox", "Click");
                ARouter.getInstance().build("/message/center").navigation(getContext());
                ViewReporter.viewClickReporter(HomeFragment.this, "Msg.0", new HashMap<>());
            }
        });

        messageAdapter.setOnItemClickListener(position -> {
            //Home-消息模块-Trace埋点
            TrackUtils.count("HomeMsgBox", "Click");
            ARouter.getInstance().build("/message/center").navigation(getContext());
            ViewReporter.viewClickReporter(this, "Msg.0", new HashMap<>());
        });

        banner.setOnBannerClickListener(position -> {
            // Banner positions index bannerListBeans, the list handed to banner.setImages.
            HomeTopData.DataBean.InfoListBean item = bannerListBeans.get(position);
            trace("IndexBanner", position, item, true);
            toDetail(item);
            ViewReporter.viewClickReporter(this, String.format("Banner.%s", item != null ? item.getName() : ""), new HashMap<String, String>() {
                {
                    put("index", String.valueOf(position));
                }
            });
        });

        // Exposure is reported each time the banner shows an item; for example, the item at
        // position 2 titled Foo gives "Appear_Foo_2".
        banner.setOnScrollChangedListener((position, item) -> {
            if (item != null) {
                TrackUtils.count("IndexBanner", String.format(Locale.getDefault(), "Appear_%s_%d", item.getTitle(), position));
                ViewReporter.viewExposureManualReporter("Home", String.format("Banner.%s", item.getTitle()), new HashMap<String, String>() {
                    {
                        put("index", String.valueOf(position));
                    }
                });
            }
        });

        homeIndicator.setOnTabListener(position -> {
            // Tab taps move the pager; the page-change callback below moves the indicator back the
            // other way.
            viewPager2.setCurrentItem(position);
        });

        homeIndicator.setOnTabDoubleClickListener(new HomeIndicator.OnTabDoubleClickListener() {
            @Override
            public void onTabDoubleClick() {
                // A double tap on a tab asks the current page, if it implements the listener, to
                // scroll to its top.
                Fragment fragment = getCurrentFragment();
                if (fragment != null && fragment instanceof OnPageEventListener) {
                    ((OnPageEventListener) fragment).onScrollTop();
                }
            }
        });

        pageAdapter = new FeedPagerAdapter(this, feedTabsResults);
        // Keeps two pages on each side of the current one alive. With saving disabled the pager
        // neither saves nor restores its own state, so after recreation it starts again from the
        // adapter.
        viewPager2.setOffscreenPageLimit(2);
        viewPager2.setSaveEnabled(false);
        viewPager2.setAdapter(pageAdapter);
        viewPager2.setCurrentItem(0);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the indicator in step when the user swipes between pages.
                homeIndicator.onPageSelected(position);
            }
        });
        // Bus receivers are registered last, after messageLayout and the message adapter they
        // refresh exist.
        initBus();
    }

    /**
     * Prefers exts.customUrl and starts it as a product record; when that value is missing or
     * empty, it opens the item's link in the windvane H5 page. The item must not be null, since
     * getExts and getLink are called on it.
     */
    private void toDetail(HomeTopData.DataBean.InfoListBean infoListBean) {
        String url = null;
        if (infoListBean.getExts() != null && infoListBean.getExts().getCustomUrl() != null) {
            url = infoListBean.getExts().getCustomUrl().getValue();
        }
        if (!TextUtils.isEmpty(url)) {

            ProductRecord productRecord = new ProductRecord();
            productRecord.url = url;
            ProductLauncher.startProduct(mActivity, productRecord);
        } else {
            ARouter.getInstance().build("/h5/windvane").withString("url_", infoListBean.getLink()).navigation(getActivity());
        }
    }

    private void trace(String event, int position, HomeTopData.DataBean.InfoListBean item, boolean click) {
        // Builds labels such as "Click_Foo_2" for a click on the third item titled Foo, or
        // "Appear_Foo_2" when click is false.
        TrackUtils.count(event, String.format(Locale.getDefault(), "%s_%s_%d", click ? "Click" : "Appear", item.getTitle(), position));
    }

    private void initBus() {
        // A login only triggers a refresh once the account reports logged in. The other three
        // events refresh unconditionally, and refreshLatestMsg then hides the box if the user is
        // logged out.
        EventBus.getInstance().regist(mActivity, "login_success_finish", new EventReceiver(String.valueOf(this.hashCode())) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                if (accountService != null && accountService.isLogin()) {
                    refreshLatestMsg(true);
                }
            }
        });
        EventBus.getInstance().regist(mActivity, "logout_app_user", new EventReceiver(String.valueOf(this.hashCode())) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                refreshLatestMsg(true);
            }
        });
        EventBus.getInstance().regist(mActivity, "login_change_user", new EventReceiver(String.valueOf(this.hashCode())) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                refreshLatestMsg(true);
            }
        });
        EventBus.getInstance().regist(mActivity, "new_message", new EventReceiver(String.valueOf(this.hashCode())) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                refreshLatestMsg(true);
            }
        });
    }

    /**
     * With isRefresh the list is cleared first, so a logged-in user always gets a fetch; without
     * it, a fetch happens only while the list is empty. Every caller here passes true.
     */
    private void refreshLatestMsg(boolean isRefresh) {
        if (isRefresh) {
            latestMessageListBeans.clear();
        }
        // Logged-out users never see the box, and no request is made.
        if (!accountService.isLogin()) {
            messageLayout.setVisibility(View.GONE);
        } else if (accountService.isLogin() && latestMessageListBeans.isEmpty()) {
            MercuryClient.getInstance().fetchData(new GetLatestMessage(), FacadeFactory.make(false, false, false), new FetchCallback<LatestMessageResult>() {
                @Override
                public void onSuccess(LatestMessageResult o) {
                    showLatestMessages(o);
                }

                // Sets the unread badge from totalUnreadCount and hides the badge at zero, then
                // replaces the message list.
                public void showLatestMessages(LatestMessageResult response) {
                    if (response != null) {
                        int count = response.totalUnreadCount;
                        messageUnreadNum.setText(String.valueOf(count));
                        messageUnreadNumGroup.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

                        List<LatestMessageResult.LatestMessageCell> listBeans = response.messageItemList;
                        if (listBeans != null) {
                            latestMessageListBeans.clear();
                            latestMessageListBeans.addAll(listBeans);
                            messageAdapter.notifyDataSetChanged();
                            messageList.setVisibility(listBeans.size() > 0 ? View.VISIBLE : View.GONE);
                        } else {
                            messageList.setVisibility(View.GONE);
                        }
                        // The whole box is shown only when the response carries at least one
                        // message. A positive unread count with an empty list still hides it.
                        messageLayout.setVisibility(listBeans != null && listBeans.size() > 0 ? View.VISIBLE : View.GONE);

                        // Exposure is reported only when the box actually ended up visible.
                        if (messageLayout.getVisibility() == View.VISIBLE) {
                            ViewReporter.viewExposureReporter(messageLayout, "Home", "Msg", "0", new HashMap<String, String>() {
                            });
                        }
                    } else {
                        messageLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(Object obj) {
                    // Any failure or exception hides the box and leaves the previous list contents
                    // in place.
                    super.onFail(obj);
                    messageLayout.setVisibility(View.GONE);
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    exception.printStackTrace();
                    messageLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initData() {
        // env_code is read as text with "-1" as the default; if the key is absent, envCode is -1,
        // which is not 0, so the _PRE addresses are used.
        int envCode = Integer.parseInt(MercuryClient.getInstance().fetchString("env_code", "-1"));
        // The grid is fetched only while empty, so once loaded, a pull-to-refresh does not reload
        // it.
        if (topListBeans.isEmpty()) {
            CommonJsonAPI request = new CommonJsonAPI(envCode == 0 ? URL_TOP : URL_TOP_PRE);
            MercuryClient.getInstance().fetchData(request, FacadeFactory.make(true, true, false), new FetchCallback<HomeTopData>() {
                @Override
                public void onSuccess(HomeTopData o) {
                    handleTopData(o);
                }

                public void handleTopData(HomeTopData o) {
                    // The list is replaced only on a successful result; otherwise the current
                    // icons stay.
                    if (o.isSuccess()) {
                        topListBeans.clear();
                        topListBeans.addAll(o.getData().getInfoList());
                        topAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                }
            });
        }
        if (bannerListBeans.isEmpty()) {
            CommonJsonAPI request = new CommonJsonAPI(envCode == 0 ? URL_BANNER : URL_BANNER_PRE);
            MercuryClient.getInstance().fetchData(request, FacadeFactory.make(true, true, false), new FetchCallback<HomeTopData>() {
                @Override
                public void onSuccess(HomeTopData o) {
                    handleBannerData(o);
                }

                public void handleBannerData(HomeTopData o) {
                    if (o.isSuccess()) {
                        List<HomeTopData.DataBean.InfoListBean> listBeans = o.getData().getInfoList();
                        // An empty or missing banner list hides the banner. bannerListBeans then
                        // stays as it was, so an empty list is fetched again on the next refresh.
                        if (listBeans != null && !listBeans.isEmpty()) {
                            banner.setVisibility(View.VISIBLE);
                            bannerListBeans.clear();
                            bannerListBeans.addAll(listBeans);
                            banner.setImages(bannerListBeans);
                        } else {
                            banner.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                }
            });
        }
        // Messages are refreshed on every call, unlike the three other blocks.
        refreshLatestMsg(true);

        // Tabs are fetched only once they are empty; after that, refreshes leave the pager's pages
        // as they are.
        if (feedTabsResults.isEmpty()) {
            FeedTabRequest request = new FeedTabRequest();
            MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), null), FacadeFactory.make(false, false, false), new FetchCallback<List<FeedTab>>() {
                @Override
                public void onSuccess(List<FeedTab> o) {
                    handleFeedTabs(o);

                }

                public void handleFeedTabs(List<FeedTab> results) {
                    // The base callback's onSuccess runs before the tabs are applied.
                    super.onSuccess(results);
                    Log.e(TAG, "onSuccess: " + results);
                    feedTabsResults.clear();
                    feedTabsResults.addAll(results);
                    // A server list with no tabs falls back to the bundled defaults, as failures
                    // and exceptions do.
                    if (!results.isEmpty()) {
                        List<String> titles = new ArrayList<>();
                        for (int i = 0; i < results.size(); i++) {
                            titles.add(results.get(i).getName());
                        }
                        homeIndicator.setTitles(titles);
                        // Titles are set before notifying, so the indicator and the pager describe
                        // the same list.
                        pageAdapter.notifyDataSetChanged();
                    } else {
                        setDefaultIndicatorData();
                    }
                }

                @Override
                public void onFail(Object obj) {
                    super.onFail(obj);
                    setDefaultIndicatorData();
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    exception.printStackTrace();
                    setDefaultIndicatorData();
                }
            });
        }
    }

    private void setDefaultIndicatorData() {
        // Reads home_tab.json from the app assets as the default tab list. When parsing gives
        // null, the current tabs are kept, and nothing is updated if they are empty as well.
        List<FeedTab> tabs = JSON.parseObject(FileUtil.readAssetsFile(getContext(), "home_tab.json"), new TypeReference<List<FeedTab>>() {
        });
        if (tabs != null) {
            feedTabsResults.clear();
            feedTabsResults.addAll(tabs);
        }
        if (!feedTabsResults.isEmpty()) {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < feedTabsResults.size(); i++) {
                titles.add(feedTabsResults.get(i).getName());
            }
            homeIndicator.setTitles(titles);
            pageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Shared with the app bar in initView; it forwards collapse changes to the feed pages and
     * controls banner autoplay from the scroll offset.
     */
    private final AppBarStateChangeListener stateChangeListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appbarlayout, State state, int verticalOffset) {
            // Walks every tab position. Pages that have not been created yet come back null and
            // are skipped, so only live pages hear about the collapse.
            int size = pageAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                Fragment fragment = pageAdapter.getFragment(i);
                if (fragment != null && fragment instanceof OnPageEventListener) {
                    ((OnPageEventListener) fragment).onCollapsed(state == State.COLLAPSED);
                }
            }
            if (state == State.COLLAPSED) {
                //折叠状态
                homeIndicator.setBackgroundColor(getResources().getColor(2131100744));
            } else {
                //中间状态
                homeIndicator.setBackgroundColor(getResources().getColor(R.color.neutral_1));
            }
        }

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            super.onOffsetChanged(appBarLayout, i);
            int threshold = banner.getBottom();
            // The isResumed check keeps scrolling in a paused fragment from restarting autoplay.
            if (isResumed()) {
                banner.setAutoPlay(Math.abs(i) < threshold);
            }
        }
    };

    /**
     * Pages must implement this nested interface, not only its parent, because every instanceof
     * check here tests for this type.
     */
    public interface OnPageEventListener extends com.alibaba.aliyun.biz.home.OnPageEventListener {
    }

    /**
     * Shared by the grid and message adapters; it receives the adapter position that was bound to
     * the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    /**
     * Creates one FeedListFragment per tab and records each by position, so the host can reach
     * live pages through getFragment.
     */
    static class FeedPagerAdapter extends FragmentStateAdapter {

        private List<FeedTab> feedTabs;

        public FeedPagerAdapter(@NonNull Fragment fragment, List<FeedTab> data) {
            super(fragment);
            feedTabs = data;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            FeedListFragment feedListFragment = new FeedListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(FeedListFragment.Companion.getPARAMS_FROM(), "首页");
            // The page's category is the key of the tab at that position, read from the list
            // shared with HomeFragment.
            bundle.putString(FeedListFragment.Companion.getPARAMS_CATEGORY(), feedTabs.get(position).getKey());
            feedListFragment.setArguments(bundle);
            // Recording happens only on creation; a later page at the same position overwrites the
            // earlier entry.
            fragments.put(position, feedListFragment);
            return feedListFragment;
        }

        @Override
        public int getItemCount() {
            // Zero pages until the tab list has been filled.
            return feedTabs == null ? 0 : feedTabs.size();
        }

        /**
         * Initialised before the constructor body assigns feedTabs, so getItemCount sees null here
         * and the initial capacity is 0; the array grows as pages are created.
         */
        private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getItemCount());

        public Fragment getFragment(int position) {
            // Looks the page up by its position; returns null when no page was recorded there.
            if (fragments != null) {
                return fragments.get(position);
            }
            return null;
        }
    }

    /**
     * Shows latestMessageListBeans; refreshLatestMsg refills that same list and calls
     * notifyDataSetChanged.
     */
    public static class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.VH> {

        private List<LatestMessageResult.LatestMessageCell> messages;

        private LayoutInflater inflater;
        private OnItemClickListener itemClickListener;

        MessageAdapter(List<LatestMessageResult.LatestMessageCell> messages) {
            this.messages = messages;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The inflater is taken from the first parent and reused for all later rows.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View itemView = inflater.inflate(R.layout.item_home_message, parent, false);
            VH vh = new VH(itemView);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, final int position) {
            // Positions beyond the list are left unbound, so a row then keeps its earlier contents
            // and listener.
            if (messages != null && position < messages.size()) {
                holder.bindData(messages.get(position));
                // The click reports the position captured at bind time.
                holder.itemView.setOnClickListener(v -> {
                    dispatchItemClick(position, v);
                });
            }
        }

        private void dispatchItemClick(int position, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClickListener(position);
            }
        }

        @Override
        public int getItemCount() {
            return messages == null ? 0 : messages.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        /**
         * Holds a row's type, detail and time views and sizes the detail view to the width left
         * over.
         */
        public static class VH extends RecyclerView.ViewHolder {
            private final TextView detailView;
            private final TextView typeView;
            private final TextView timeView;

            public VH(@NonNull View itemView) {
                super(itemView);
                typeView = itemView.findViewById(R.id.item_message_type);
                detailView = itemView.findViewById(R.id.item_message_detail);
                timeView = itemView.findViewById(R.id.item_message_time);
            }

            /**
             * Type and time text are set before the measuring below, so the detail width accounts
             * for their current content.
             */
            public void bindData(LatestMessageResult.LatestMessageCell messageItem) {
                typeView.setText(messageItem.topClassName);
                try {
                    // A push time that does not parse as a long is logged, and the time view keeps
                    // whatever text the recycled row had.
                    Long timeStamp = Long.parseLong(messageItem.lastestMessagePushTime);
                    timeView.setText(VideoUtils.friendlyTime(timeView.getContext(), timeStamp));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int allWidth = DisplayMetrics.getwidthPixels(detailView.getContext().getResources().getDisplayMetrics());
                ViewGroup.LayoutParams layoutParams;
                {
                    int type = measureTextWidth(typeView);
                    int time = measureTextWidth(timeView);
                    // Detail width is the screen width minus both texts minus 48 dp. At density 3
                    // on a 1080 px screen, with a type of 200 px and a time of 150 px, it is 1080
                    // - 200 - 150 - 144 = 586 px.
                    int desire = allWidth - type - time - ScreenUtils.dp2px(detailView.getContext(), 48.0F);
                    layoutParams = detailView.getLayoutParams();
                    layoutParams.width = desire;
                }
                detailView.setText(messageItem.lastestMessageTitle);
            }

            /**
             * Measures the unwrapped width of the view's current text with its own paint,
             * truncated to whole pixels.
             */
            private int measureTextWidth(TextView textView) {
                TextPaint textPaint = textView.getPaint();
                return (int) Layout.getDesiredWidth(textView.getText().toString(), 0,
                        textView.getText().length(), textPaint);
            }
        }


    }

    /**
     * Shows topListBeans as fixed-width grid cells and reports an exposure for each bound cell.
     */
    public static class TopAdapter extends RecyclerView.Adapter<TopAdapter.VH> {
        private final Fragment fragment;
        private List<HomeTopData.DataBean.InfoListBean> items;
        private LayoutInflater inflater;
        /**
         * -1 marks the cell width as not yet computed; it is worked out once, from the first
         * parent's context.
         */
        private int itemWidth = -1;
        private OnItemClickListener itemClickListener;

        TopAdapter(Fragment fragment, List<HomeTopData.DataBean.InfoListBean> items) {
            this.items = items;
            this.fragment = fragment;
        }

        @NonNull
        @Override
        public TopAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            if (itemWidth == -1) {
                // Screen width minus 12 dp, split across five columns. At density 3 on a 1080 px
                // screen this is (1080 - 36) / 5 = 208 px.
                itemWidth = (ScreenUtils.getDisplayWidth(parent.getContext()) - ScreenUtils.dp2px(parent.getContext(), 12.0F)) / 5;
            }
            View itemView = inflater.inflate(R.layout.item_home_top_older, parent, false);
            itemView.getLayoutParams().width = itemWidth;
            VH vh = new TopAdapter.VH(itemView);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull TopAdapter.VH holder, final int position) {
            if (items != null && position < items.size()) {
                holder.bindData(items.get(position));
                String title = items.get(position).getTitle();
                String index = String.valueOf(position);
                // An exposure is reported on every bind, so a cell that scrolls back into view
                // reports again.
                ViewReporter.viewExposureReporter(holder.iconView, "Home", "Vajra", title, new HashMap<String, String>() {
                    {
                        put("index", index);
                    }
                });
                // The click reports the position captured at bind time.
                holder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
            }
        }

        private void dispatchItemClick(int position, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClickListener(position);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        public static class VH extends RecyclerView.ViewHolder {
            private final ImageView iconView;
            private final TextView titleView;

            public VH(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.fragment_aliyun_product_item_cloud_product_icon);
                titleView = itemView.findViewById(R.id.fragment_aliyun_product_item_text);
            }

            public void bindData(HomeTopData.DataBean.InfoListBean productItem) {
                // Phenix loads the icon from the item's image address into the cell.
                Phenix.instance().load(productItem.getImage()).into(iconView);
                titleView.setText(productItem.getTitle());
            }
        }
    }
}

/*
 * Builds the community home screen: a five-column grid of channel shortcuts, a strip of up to
 * three task cards, a question list and a ViewPager2 of feed tabs under a collapsing app bar. On
 * first UI creation, initView wires views and adapters over lists the fragment owns, then initData
 * issues requests through MercuryClient whose callbacks refill those lists in place and notify the
 * adapters. Pull-to-refresh reruns initData and asks the current feed page to refresh itself. Feed
 * tabs come from the base-info response or, when that is missing or fails, from the bundled asset
 * community_tab.json. A jumpToPosition request that arrives before at least two tabs exist is
 * stored and replayed when tabs are set, unless five seconds pass first.
 */
package com.alibaba.aliyun.biz.home.community;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResult;
import com.alibaba.aliyun.biz.video.FeedListFragment;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.request.GetCommunityQuestionRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.request.GetCommunityTaskListRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.CommunityBaseInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.CommunityTaskResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.CommunityTopEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.QuestionResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.FeedTab;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.widget.AppBarStateChangeListener;
import com.alibaba.aliyun.widget.HomeIndicator;
import com.alibaba.aliyun.widget.PullToRefreshLayout;
import com.alibaba.aliyun.widget.RecyclerViewIndicator;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.display.ScreenUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.android.material.appbar.AppBarLayout;
import com.taobao.phenix.intf.Phenix;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapters are built over the list fields below and read them by reference, so every update clears
 * and refills the same list instance and then calls notifyDataSetChanged.
 */
public class CommunityFragment extends AliyunBaseFragment {

    /**
     * Each endpoint comes in two variants; initData uses the _PRE one whenever the env_code
     * setting is not 0.
     */
    private static final String URL_BASE_INFO =
        "https://query.example/rest/community-portal.app-mobile.index_base";
    private static final String URL_BASE_INFO_PRE =
        "https://query.example/rest/community-portal.app-mobile.pre_index_base";
    private static final String URL_TOP =
        "https://query.example/rest/community-portal.app-mobile.index_channels";
    private static final String URL_TOP_PRE =
        "https://query.example/rest/community-portal.app-mobile.pre_index_channels";
    private static final String TAG = "CommunityFragment";
    /**
     * Used as the task request page size, as the divisor for task card width and as the cap in
     * TaskAdapter.getItemCount, so these three stay in step.
     */
    private static final int TASK_MAX_PAGE_SIZE = 3;

    /**
     * Shared with TopAdapter; filled only by the channel request callback, and while it stays
     * empty initData keeps requesting channels.
     */
    private final List<CommunityTopEntity.DataBean> topListBeans = new ArrayList<>();
    private final List<CommunityTaskResult.Task> taskListBeans = new ArrayList<>();
    private final List<QuestionResult.Question> questionBeans = new ArrayList<>();
    /**
     * Read by FeedPagerAdapter, which holds this same list, and by jumpToPosition, which needs at
     * least two entries before it will switch tabs.
     */
    private final List<FeedTab> feedTabsResults = new ArrayList<>();
    /**
     * On each app bar state change, tells every created feed page that implements
     * OnFeedRefreshListener whether the bar is now collapsed.
     */
    private final AppBarStateChangeListener stateChangeListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
            int count = pageAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                // getFragment returns null for pages the pager has not created yet, and those
                // pages are skipped.
                Fragment fragment = pageAdapter.getFragment(i);
                if (fragment != null && fragment instanceof OnFeedRefreshListener) {
                    ((OnFeedRefreshListener)fragment).onCollapsed(state == State.COLLAPSED);
                }
            }
        }

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            super.onOffsetChanged(appBarLayout, i);
            CommunityFragment.this.isResumed();
        }
    };
    private ObjectAnimator anim;
    private PullToRefreshLayout refreshView;
    private AppBarLayout appBarLayout;
    private ViewGroup taskLayout;
    private ViewGroup questionLayout;
    private RecyclerView topList;
    private RecyclerViewIndicator topIndicator;
    private RecyclerView taskList;
    private RecyclerView questionList;
    private TopAdapter topAdapter;
    private TaskAdapter taskAdapter;
    private TextView searchTV;
    private LinearLayout taskRefreshLL;
    /**
     * -1 means no task response has given a value yet; both counters are overwritten only by
     * non-zero values from the server.
     */
    private int taskCenterTotalNum = -1;
    private int taskCenterCurPageNum = -1;
    private LinearLayout taskTitleLL;
    private QuestionAdapter questionAdapter;
    private AliyunImageView scoreIV;
    private AliyunImageView personalIV;
    private HomeIndicator homeIndicator;
    private ViewPager2 viewPager2;
    private FeedPagerAdapter pageAdapter;
    /**
     * Pending jump request: the flag marks needPositionStrings as holding type, key2 and key3
     * still to be applied. compareAndSet lets exactly one of the tab replay or the five-second
     * expiry consume it.
     */
    private AtomicBoolean needPosition = new AtomicBoolean(false);
    private String[] needPositionStrings = new String[3];
    /**
     * Cached base info; while it is non-null, initData skips the base-info request, so a failed
     * load is retried on the next refresh.
     */
    private CommunityBaseInfo baseInfo;

    /**
     * Views and data are set up only when isFirstCreateUI() reports true, so the listeners and
     * adapters are attached once for this fragment's UI.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstCreateUI()) {
            initView();
            initData();
        }
    }

    /**
     * Reports page appear or disappear to UT analytics; the page name is updated before the
     * disappear event. Nothing is reported while the fragment has no activity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (getActivity() != null) {
            if (isVisibleToUser) {
                UTAnalytics.getInstance().getDefaultTracker()
                    .pageAppearDonotSkip(getActivity());
            } else {
                UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "27714159");
                UTAnalytics.getInstance().getDefaultTracker()
                    .pageDisAppear(getActivity());
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reports a page disappearance on every pause, with the same page name as the hidden case
     * above.
     */
    @Override
    public void onPause() {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "27714159");
        UTAnalytics.getInstance().getDefaultTracker()
            .pageDisAppear(getActivity());
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community;
    }

    /**
     * Returns null when the fragment for the current page has not been created yet; callers test
     * with instanceof, which is false for null.
     */
    private Fragment getCurrentFragment() {
        int position = viewPager2.getCurrentItem();
        return pageAdapter.getFragment(position);
    }

    /**
     * Must run before initData: the request callbacks write into the views, adapters and
     * pageAdapter assigned here.
     */
    private void initView() {
        refreshView = mView.findViewById(R.id.pull_to_refresh);
        appBarLayout = mView.findViewById(R.id.appBarLayout);

        appBarLayout.addOnOffsetChangedListener(stateChangeListener);
        taskLayout = mView.findViewById(R.id.task_layout);
        questionLayout = mView.findViewById(R.id.question_layout);
        taskTitleLL = mView.findViewById(R.id.task_title);
        topIndicator = mView.findViewById(R.id.topIndicator);
        // Reloads the header sections and the current feed page. onRefreshComplete is called as
        // soon as these calls return; it does not wait for any request callback.
        refreshView.setOnRefreshListener(refreshView -> {
            initData();
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof OnFeedRefreshListener) {
                ((OnFeedRefreshListener)fragment).onFeedRefresh();
            }
            refreshView.onRefreshComplete();
        });
        topList = mView.findViewById(R.id.top_list);
        // Keeps the channel indicator in step with the channel grid scroll position.
        topList.setOnScrollListener(topIndicator.getOnScrollListener());
        taskList = mView.findViewById(R.id.task_list);
        questionList = mView.findViewById(R.id.question_list);

        homeIndicator = mView.findViewById(R.id.home_indicator);
        viewPager2 = mView.findViewById(R.id.vp2);
        scoreIV = mView.findViewById(R.id.community_score);
        personalIV = mView.findViewById(R.id.community_personal);
        taskRefreshLL = mView.findViewById(R.id.task_center_refresh);

        taskRefreshLL.setOnClickListener(v -> {
            TrackUtils.count("Developer", "Mission_change");
            // The spin stops early only when a task page with at least one model arrives;
            // otherwise it runs its full repeat count.
            startRefreshAnimation(mView.findViewById(R.id.iv_task_refresh));
            // Load the next page of tasks, or start over from the first page
            if (taskCenterTotalNum != -1 && taskCenterCurPageNum != -1) {
                // With a page size of 3 and a total of 7, page 2 leads to page 3 (2 * 3 = 6 < 7),
                // and page 3 leads back to page 1 (3 * 3 = 9 >= 7).
                if (taskCenterCurPageNum * TASK_MAX_PAGE_SIZE < taskCenterTotalNum) {
                    getCommunityTaskList(taskCenterCurPageNum + 1, TASK_MAX_PAGE_SIZE);
                } else {
                    getCommunityTaskList(1, TASK_MAX_PAGE_SIZE);
                }
            } else {
                getCommunityTaskList(1, TASK_MAX_PAGE_SIZE);
            }
        });
        searchTV = mView.findViewById(R.id.community_search);
        searchTV.setOnClickListener(v -> {
            TrackUtils.count("Developer", "search");
            ARouter.getInstance().build("/all/search").withString("tab_", "article").navigation();
        });
        // Five columns match TopAdapter, which sizes each cell to a fifth of the screen width.
        topList.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        taskList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        questionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        topAdapter = new TopAdapter(topListBeans);
        // The adapter passes a position, which is mapped back to the same shared list the grid is
        // showing.
        topAdapter.setOnItemClickListener(position -> toDetail(topListBeans.get(position)));
        topList.setAdapter(topAdapter);
        taskAdapter = new TaskAdapter(taskListBeans);
        taskList.setAdapter(taskAdapter);
        questionAdapter = new QuestionAdapter(questionBeans);
        questionList.setAdapter(questionAdapter);
        homeIndicator.setOnTabListener(position -> {
            // Tab 0 is tracked as recommend; every other tab is tracked as list.
            TrackUtils.count("Developer", String.format("Feed_%s", position == 0 ? "recommend" : "list"));
            viewPager2.setCurrentItem(position);
        });
        pageAdapter = new FeedPagerAdapter(this, feedTabsResults);
        viewPager2.setAdapter(pageAdapter);
        // With saving disabled the pager keeps no saved page state, so pages are produced through
        // createFragment, which records each one in the map that getFragment reads.
        viewPager2.setSaveEnabled(false);
        viewPager2.setCurrentItem(0);
        // Keeps the tab indicator in step when the user swipes instead of tapping a tab.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                homeIndicator.onPageSelected(position);
            }

        });
    }

    /**
     * Opens a channel's link in the web container; a null bean or null link does nothing. The
     * channel key forms the tracking event name.
     */
    private void toDetail(CommunityTopEntity.DataBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getLink() == null) {
            return;
        }
        TrackUtils.count("Developer", String.format("icon_%s", bean.getKey()));
        ARouter.getInstance().build("/h5/windvane").withString("url_", bean.getLink()).navigation(getActivity());
    }

    /**
     * Switches the feed to the tab whose key equals type, checking only the first two tabs.
     * Matching tab 1 also forwards key2 and key3 to the ranking page if that page exists as a
     * KRankingFragment. A type matching neither tab changes nothing; an empty type is ignored and
     * not stored.
     */
    public void jumpToPosition(String type, String key2, String key3) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (viewPager2 == null || pageAdapter == null || feedTabsResults.size() < 2) {
            // Tabs are not ready yet: keep the requested position for a short while
            needPosition.set(true);
            needPositionStrings[0] = type;
            needPositionStrings[1] = key2;
            needPositionStrings[2] = key3;
            // Handler() binds to the calling thread's looper. After 5000 ms the pending request is
            // dropped, so tabs that load later do not cause a jump.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    needPosition.compareAndSet(true, false);
                }
            }, 5000);
            return;
        }
        try {
            if (type.equals(feedTabsResults.get(0).getKey())) {
                viewPager2.setCurrentItem(0);
            } else if (type.equals(feedTabsResults.get(1).getKey())) {
                viewPager2.setCurrentItem(1);
                // Right after setCurrentItem the page may not be created yet; getFragment then
                // returns null and the ranking jump is skipped.
                Fragment fragment = pageAdapter.getFragment(1);
                if (fragment instanceof KRankingFragment) {
                    ((KRankingFragment)fragment).jumpToPosition(key2, key3);
                }
            }
        } catch (Exception error) {
            // Any exception here is printed and the jump is abandoned.
            error.printStackTrace();
        }
    }

    /**
     * Channels are requested only while the grid is empty and base info only while it is null;
     * tasks and questions are requested on every call. Integer.parseInt throws
     * NumberFormatException if env_code is not numeric, and nothing here catches it.
     */
    private void initData() {
        int env_code = Integer.parseInt(MercuryClient.getInstance().fetchString("env_code", "-1"));
        if (topListBeans.isEmpty()) {
            // Example: with env_code unset the default "-1" parses to -1, which is not 0, so the
            // _PRE channel endpoint is used.
            CommonJsonAPI request = new CommonJsonAPI(env_code != 0 ? URL_TOP_PRE : URL_TOP);
            MercuryClient.getInstance().fetchData(request, FacadeFactory.make(true, true, false), new RequestCallback<OneConsoleResult<CommunityTopEntity>>() {
                @Override
                public void onSuccess(OneConsoleResult<CommunityTopEntity> result) {
                    OneConsoleResult response = (OneConsoleResult)result;
                    // The raw cast lets the data type be checked at runtime before the cast below.
                    if (response != null && response.data != null && response.data instanceof CommunityTopEntity) {
                        CommunityTopEntity data = (CommunityTopEntity)response.data;
                        topListBeans.clear();
                        topListBeans.addAll(data.getChannelBtnList());
                        topAdapter.notifyDataSetChanged();
                        // The indicator is hidden once channels arrive.
                        topIndicator.setVisibility(View.GONE);
                    }
                }

                // A failed channel load leaves the list empty, so the next initData call asks
                // again.
                @Override
                public void onFail(Object result) {
                    super.onFail(result);
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                }
            });
        }

        // Any failure, exception or missing data falls back to the asset tabs, so the feed pager
        // always gets some tab list attempt. baseInfo stays null in those cases.
        if (baseInfo == null) {
            CommonJsonAPI request = new CommonJsonAPI(env_code != 0 ? URL_BASE_INFO_PRE : URL_BASE_INFO);
            MercuryClient.getInstance().fetchData(request, FacadeFactory.make(true, true, false), new RequestCallback<OneConsoleResult<CommunityBaseInfo>>() {
                @Override
                public void onSuccess(OneConsoleResult<CommunityBaseInfo> result) {
                    OneConsoleResult response = (OneConsoleResult)result;
                    if (response != null && response.data != null && response.data instanceof CommunityBaseInfo) {
                        baseInfo = (CommunityBaseInfo)response.data;
                        setBaseInfo(baseInfo);
                    } else {
                        setTabsAndIndicatorData(true, null);
                    }
                }

                @Override
                public void onFail(Object result) {
                    setTabsAndIndicatorData(true, null);
                    super.onFail(result);
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    setTabsAndIndicatorData(true, null);
                }
            });
        }

        // Same paging rule as the refresh button. Every pull-to-refresh also moves the task cards
        // on to the next page, and past the last page it wraps to page 1.
        if (taskCenterTotalNum != -1 && taskCenterCurPageNum != -1) {
            if (taskCenterCurPageNum * TASK_MAX_PAGE_SIZE < taskCenterTotalNum) {
                getCommunityTaskList(taskCenterCurPageNum + 1, TASK_MAX_PAGE_SIZE);
            } else {
                getCommunityTaskList(1, TASK_MAX_PAGE_SIZE);
            }
        } else {
            getCommunityTaskList(1, TASK_MAX_PAGE_SIZE);
        }
        getQuestionList();
    }

    /**
     * Fetches one task page. On success it stores total and page number, shows the refresh button
     * only when there are more tasks than fit on one page, and replaces the cards when the page
     * has models. An empty page, an unsuccessful result, a failure or an exception hides the whole
     * task section.
     */
    private void getCommunityTaskList(int page, int pageSize) {
        GetCommunityTaskListRequest request = new GetCommunityTaskListRequest();
        request.PageNum = page;
        request.PageSize = pageSize;
        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
            null, request.buildJsonParams());
        MercuryClient.getInstance().fetchData(oneConsoleRequest, new RequestCallback<OneConsoleResult<CommunityTaskResult>>() {
            @Override
            public void onSuccess(OneConsoleResult<CommunityTaskResult> result) {
                OneConsoleResult<CommunityTaskResult> response = result;
                if (response != null && response.data != null && response.data.isSuccess()) {
                    CommunityTaskResult data = response.data;
                    if (data.getTaskCenterLink() != null) {
                        // Each successful response replaces the title listener, so it opens the
                        // task center link from the latest response.
                        taskTitleLL.setOnClickListener(v -> {
                            openTaskCenter(data, v);
                        });
                    }
                    // Example: total 5 is more than 3, so the refresh button shows; total 3 hides
                    // it. A total of 0 leaves the earlier value and visibility unchanged.
                    if (data.getTotal() != 0) {
                        taskCenterTotalNum = data.getTotal();
                        taskRefreshLL.setVisibility(taskCenterTotalNum > TASK_MAX_PAGE_SIZE ? View.VISIBLE : View.GONE);
                    }
                    if (data.getPageNum() != 0) {
                        taskCenterCurPageNum = data.getPageNum();
                    }
                    if (data.getModels() != null && data.getModels().size() > 0) {
                        // Stopped only here, once a non-empty page arrives.
                        stopRefreshAnimation();
                        taskLayout.setVisibility(View.VISIBLE);
                        List<CommunityTaskResult.Task> models = data.getModels();
                        taskListBeans.clear();
                        taskListBeans.addAll(models);
                        taskAdapter.notifyDataSetChanged();
                    } else {
                        taskLayout.setVisibility(View.GONE);
                    }
                } else {
                    taskLayout.setVisibility(View.GONE);
                }
            }

            private void openTaskCenter(CommunityTaskResult data, View view) {
                TrackUtils.count("Developer", "Mission_more");
                ARouter.getInstance().build("/h5/windvane").withString("url_", data.getTaskCenterLink()).navigation(
                    getActivity());
            }

            @Override
            public void onException(HandlerException exception) {
                taskLayout.setVisibility(View.GONE);
                super.onException(exception);
            }

            @Override
            public void onFail(Object result) {
                taskLayout.setVisibility(View.GONE);
                super.onFail(result);
            }
        });
    }

    /**
     * Fetches the question section. On success it sets the title text and its links, shows the
     * create-question button only when both its text and its link are non-empty, and shows the
     * section only when the list has at least one question. An unsuccessful result, a failure or
     * an exception hides the section.
     */
    public void getQuestionList() {
        if (questionBeans == null) {
            return;
        }
        GetCommunityQuestionRequest request = new GetCommunityQuestionRequest();
        CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
            null, request.buildJsonParams());
        MercuryClient.getInstance().fetchData(oneConsoleRequest, new RequestCallback<OneConsoleResult<QuestionResult>>() {
            @Override
            public void onSuccess(OneConsoleResult<QuestionResult> result) {
                OneConsoleResult<QuestionResult> response = result;
                if (response != null && response.data != null && response.data.isSuccess()) {
                    QuestionResult data = response.data;
                    TextView titleTV = questionLayout.findViewById(R.id.question_title);
                    View arrowIV = questionLayout.findViewById(R.id.question_title_arrow);
                    // Both the title and arrow listeners are attached only when there is
                    // ask-button text and the title view was found.
                    if (data.getAskBtnText() != null && titleTV != null) {
                        titleTV.setText(data.getAskBtnText());
                        titleTV.setOnClickListener(v -> {
                            openAskButton(data, v);
                        });
                        arrowIV.setOnClickListener(v -> {
                            openAskMore(data, v);
                        });
                    }

                    FrameLayout resetFL = questionLayout.findViewById(R.id.go_question);
                    resetFL.setVisibility(TextUtils.isEmpty(data.getCreateAskBtnText()) || TextUtils.isEmpty(
                        data.getCreateAskBtnSrc()) ? View.GONE : View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getCreateAskBtnText()) && resetFL != null) {
                        resetFL.setOnClickListener(v -> openCreateAsk(data, v));
                        TextView goQuestionTV = questionLayout.findViewById(R.id.go_question_tv);
                        goQuestionTV.setText(data.getCreateAskBtnText());
                    }

                    List<QuestionResult.Question> questions = data.getQaList();
                    // A null question list keeps the previous items in the adapter, but the
                    // section is hidden below.
                    if (questions != null) {
                        questionBeans.clear();
                        questionBeans.addAll(questions);
                        questionAdapter.notifyDataSetChanged();
                    }
                    questionLayout.setVisibility(questions != null && questions.size() > 0 ? View.VISIBLE
                        : View.GONE);
                } else {
                    questionLayout.setVisibility(View.GONE);
                }
            }

            private void openAskButton(QuestionResult data, View v) {
                TrackUtils.count("Developer", "Ask_more");
                ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", data.getAskBtnSrc())
                    .navigation(getActivity());
            }

            private void openAskMore(QuestionResult data, View v) {
                TrackUtils.count("Developer", "Ask_more");
                ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", data.getAskBtnSrc())
                    .navigation(getActivity());
            }

            private void openCreateAsk(QuestionResult data, View view) {
                TrackUtils.count("Developer", "Ask_new");
                ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", data.getCreateAskBtnSrc())
                    .navigation(getActivity());

            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                questionLayout.setVisibility(View.GONE);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                exception.printStackTrace();
                questionLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Applies optional fields from the base-info response, each checked on its own. An empty hint
     * keeps the layout's default search text, and the score and personal buttons get click
     * handlers only when their link is non-empty. Feed tabs come from the response when present,
     * otherwise from assets.
     */
    private void setBaseInfo(CommunityBaseInfo baseInfo) {

        if (searchTV != null && baseInfo.getSearchBean() != null) {
            CommunityBaseInfo.SearchBoxBean searchBean = baseInfo.getSearchBean();
            if (!TextUtils.isEmpty(searchBean.searchBoxHintText)) {
                searchTV.setText(searchBean.searchBoxHintText);
            }
        }

        if (scoreIV != null && baseInfo.getPointBtn() != null && !TextUtils.isEmpty(baseInfo.getPointBtn().link)) {
            scoreIV.setOnClickListener(view -> {
                TrackUtils.count("Developer", "myscore");
                ARouter.getInstance().build("/h5/windvane").withString("url_", baseInfo.getPointBtn().link)
                    .navigation(getActivity());
            });
        }

        if (personalIV != null && baseInfo.getMyBtn() != null && !TextUtils.isEmpty(baseInfo.getMyBtn().link)) {
            personalIV.setOnClickListener(view -> {
                TrackUtils.count("Developer", "my");
                ARouter.getInstance().build("/h5/windvane").withString("url_", baseInfo.getMyBtn().link)
                    .navigation(getActivity());
            });
        }

        if (baseInfo.getCommunityFeedLists() != null) {
            setTabsAndIndicatorData(false, baseInfo.getCommunityFeedLists());
        } else {
            setTabsAndIndicatorData(true, null);
        }
    }

    /**
     * Picks the tab list, replaces feedTabsResults in place, pushes tab names to the indicator and
     * tells the pager the pages changed. It then replays any pending jump. Any exception is
     * printed and leaves the previous tabs in place.
     */
    private void setTabsAndIndicatorData(boolean fromAssets, List<FeedTab> feedTabs) {
        try {
            // A non-null list is used only when fromAssets is false; otherwise the bundled
            // community_tab.json is parsed with fastjson.
            if (fromAssets || feedTabs == null) {
                String jsonString = FileUtil.readAssetsFile(getContext(), "community_tab.json");
                feedTabs = JSON.parseObject(jsonString, new TypeReference<List<FeedTab>>() {});
            }
            // A null parse result keeps the tabs already loaded.
            if (feedTabs != null) {
                feedTabsResults.clear();
                feedTabsResults.addAll(feedTabs);
            }
            if (!feedTabsResults.isEmpty()) {
                List<String> titles = new ArrayList<>();
                for (FeedTab tab : feedTabsResults) {
                    titles.add(tab.getName());
                }
                homeIndicator.setTitles(titles);
                pageAdapter.notifyDataSetChanged();
                // Consumes the pending request at most once. If the five-second timer already
                // cleared it, no jump happens.
                if (needPosition.compareAndSet(true, false)) {
                    jumpToPosition(needPositionStrings[0], needPositionStrings[1], needPositionStrings[2]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The animator is created once and stays bound to the first view passed in; later calls
     * restart that same animator.
     */
    private void startRefreshAnimation(View v) {
        if (v == null) {
            return;
        }
        if (anim == null) {
            anim = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f);
            anim.setDuration(500);
            anim.setInterpolator(new LinearInterpolator());
            // A repeat count of 6 means 7 plays of 500 ms each: seven full turns over 3.5 seconds
            // unless stopped early.
            anim.setRepeatCount(3 * 2);
        }
        anim.start();
    }

    /**
     * end() jumps to the final rotation of 360 degrees, which looks the same as the starting
     * position.
     */
    private void stopRefreshAnimation() {
        if (anim != null && anim.isRunning()) {
            anim.end();
        }
    }

    /**
     * Receives the adapter position of the clicked item.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    /**
     * Implemented by feed pages. onFeedRefresh is sent to the current page on pull-to-refresh, and
     * onCollapsed to every created page on app bar state changes.
     */
    public interface OnFeedRefreshListener {
        void onFeedRefresh();

        void onScrollTop();

        void onCollapsed(boolean isCollapsed);
    }

    /**
     * Channel grid adapter. It reads the fragment's list by reference and sizes each cell so that
     * five fit across the screen.
     */
    public static class TopAdapter extends RecyclerView.Adapter<TopAdapter.VH> {

        private List<CommunityTopEntity.DataBean> items;
        private OnItemClickListener itemClickListener;
        private LayoutInflater inflater;
        private int itemWidth = -1;

        TopAdapter(List<CommunityTopEntity.DataBean> list) {
            this.items = list;
        }

        @Override
        @NonNull
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // Computed once for this adapter instance. Example: a 1080 px screen at 3x density
            // gives 12 dp = 36 px, so (1080 - 36) / 5 = 208 px after integer division.
            if (itemWidth == -1) {
                itemWidth = (ScreenUtils.getDisplayWidth(parent.getContext())
                    - ScreenUtils.dp2px(parent.getContext(), 12)) / 5;
            }
            View view = inflater.inflate(R.layout.item_home_top, parent, false);
            view.getLayoutParams().width = itemWidth;
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.bindData(items.get(position));
            // The listener captures the position at bind time; notifyDataSetChanged rebinds every
            // item after a reload, so the captured position keeps matching the list.
            holder.itemView.setOnClickListener(v -> onTopClicked(position, v));
        }

        private void onTopClicked(int position, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClickListener(position);
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields an empty grid.
            return items == null ? 0 : items.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public static class VH extends RecyclerView.ViewHolder {

            private final ImageView iconIV;
            private final TextView nameTV;

            public VH(@NonNull View itemView) {
                super(itemView);
                iconIV = itemView.findViewById(R.id.icon);
                nameTV = itemView.findViewById(R.id.name);
            }

            /**
             * Icons load through Phenix; the name is set directly from the bean.
             */
            public void bindData(CommunityTopEntity.DataBean data) {
                Phenix.instance().load(data.getImage()).into(iconIV);
                nameTV.setText(data.getName());
            }
        }
    }

    /**
     * Task card adapter. It shows at most TASK_MAX_PAGE_SIZE cards, each a third of the screen
     * width less side margins. A card click opens the task link.
     */
    public static class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.VH> {

        private List<CommunityTaskResult.Task> tasks;
        private OnItemClickListener itemClickListener;
        private LayoutInflater inflater;
        private int itemWidth = -1;

        TaskAdapter(List<CommunityTaskResult.Task> list) {
            this.tasks = list;
        }

        @Override
        @NonNull
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // Example: a 1080 px screen at 3x density gives 24 dp = 72 px, so (1080 - 72) / 3 =
            // 336 px per card.
            if (itemWidth == -1) {
                itemWidth = (ScreenUtils.getDisplayWidth(parent.getContext()) - ScreenUtils.dp2px(parent.getContext(),
                    24)) / TASK_MAX_PAGE_SIZE;
            }
            View view = inflater.inflate(R.layout.item_community_task, parent, false);
            view.getLayoutParams().width = itemWidth;
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Guards against a position past the list, for example when the list shrank before a
            // rebind.
            if (tasks == null || position >= tasks.size()) {
                return;
            }
            holder.bindData(tasks.get(position));
            holder.itemView.setOnClickListener(v -> onTaskClicked(position, v));
        }

        private void onTaskClicked(int position, View v) {
            // The click is counted even when the task has no link and nothing opens.
            TrackUtils.count("Developer", "Mission_card");
            if (tasks.get(position) == null || TextUtils.isEmpty(tasks.get(position).link)) {
                return;
            }
            String link = tasks.get(position).link;
            ARouter.getInstance().build("/h5/windvane")
                .withString("url_", link).navigation(v.getContext());
        }

        @Override
        public int getItemCount() {
            // Caps the display at three cards even if the server returns more models.
            return tasks == null ? 0 : Math.min(tasks.size(), TASK_MAX_PAGE_SIZE);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public static class VH extends RecyclerView.ViewHolder {

            private final TextView recommendTV;
            private final TextView nameTV;
            private final TextView infoTV;
            private final TextView statusTV;
            private final TextView giftNameTV;
            private final AliyunImageView giftLogo;

            public VH(@NonNull View itemView) {
                super(itemView);
                recommendTV = itemView.findViewById(R.id.task_recommend);
                nameTV = itemView.findViewById(R.id.task_name);
                infoTV = itemView.findViewById(R.id.task_info);
                statusTV = itemView.findViewById(R.id.task_state);
                giftNameTV = itemView.findViewById(R.id.task_gift_name);
                giftLogo = itemView.findViewById(R.id.task_gift_logo);
            }

            public void bindData(CommunityTaskResult.Task task) {
                // An empty tag hides the badge, so a recycled card does not keep the previous
                // task's tag.
                if (!TextUtils.isEmpty(task.tag)) {
                    recommendTV.setText(task.tag);
                    recommendTV.setVisibility(View.VISIBLE);
                } else {
                    recommendTV.setVisibility(View.GONE);
                }
                nameTV.setText(task.name);
                infoTV.setText(task.description);
                statusTV.setText(task.statusMsg);
                statusTV.setTextColor(ContextCompat.getColor(statusTV.getContext(),
                    "1".equals(task.statusColor) ? R.color.color_FA6400 : R.color.color_text_secondary));
                giftNameTV.setText(task.giftName);
                giftLogo.setImageUrl(task.giftImg);
            }
        }
    }

    /**
     * Question list adapter. Tapping a row notifies any registered listener, counts the tap and
     * opens the question link when it is non-empty.
     */
    public static class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.VH> {

        private List<QuestionResult.Question> questions;
        private OnItemClickListener itemClickListener;
        private LayoutInflater inflater;

        QuestionAdapter(List<QuestionResult.Question> list) {
            this.questions = list;
        }

        @Override
        @NonNull
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(R.layout.item_community_question, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            if (questions == null || position >= questions.size()) {
                return;
            }
            holder.bindData(questions.get(position));
            holder.itemView.setOnClickListener(v -> onQuestionClicked(position, v));
        }

        /**
         * The listener is notified before the link check, so it fires even for questions without a
         * link.
         */
        private void onQuestionClicked(int position, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClickListener(position);
            }
            TrackUtils.count("Developer", "Question_item");
            if (questions.get(position) == null || TextUtils.isEmpty(questions.get(position).src)) {
                return;
            }
            String src = questions.get(position).src;
            ARouter.getInstance().build("/h5/windvane")
                .withString("url_", src).navigation(v.getContext());
        }

        @Override
        public int getItemCount() {
            return questions == null ? 0 : questions.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public static class VH extends RecyclerView.ViewHolder {

            private final AliyunImageView icon;
            private final TextView typeTV;
            private final TextView detailTV;
            private final TextView stateTV;

            public VH(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.item_question_icon);
                typeTV = itemView.findViewById(R.id.item_question_type);
                detailTV = itemView.findViewById(R.id.item_question_detail);
                stateTV = itemView.findViewById(R.id.item_question_state);
            }

            /**
             * A null question leaves the recycled row as it was. Without product data the icon and
             * product label are hidden; the icon and label are also hidden individually when their
             * values are empty.
             */
            public void bindData(QuestionResult.Question question) {
                if (question == null) {
                    return;
                }
                if (question.product != null) {
                    icon.setImageUrl(question.product.icon);
                    icon.setVisibility(TextUtils.isEmpty(question.product.icon) ? View.GONE : View.VISIBLE);
                    typeTV.setText(question.product.name);
                    typeTV.setVisibility(TextUtils.isEmpty(question.product.name) ? View.GONE : View.VISIBLE);
                    // Set only when product data exists, which openProductPage relies on when it
                    // reads question.product.
                    typeTV.setOnClickListener(v -> openProductPage(question, v));
                } else {
                    icon.setVisibility(View.GONE);
                    typeTV.setVisibility(View.GONE);
                }
                detailTV.setText(question.title);
                detailTV.setOnClickListener(v -> openQuestionPage(question, v));
                stateTV.setText(question.status);
            }

            /**
             * Counts the tap, then opens the product link only if it is non-empty.
             */
            private static void openProductPage(QuestionResult.Question question, View v) {
                TrackUtils.count("Developer", "Ask_card_product");
                if (!TextUtils.isEmpty(question.product.src)) {
                    ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", question.product.src).navigation(v.getContext());
                }
            }

            /**
             * Counts the tap, then opens the question link only if it is non-empty.
             */
            private static void openQuestionPage(QuestionResult.Question question, View v) {
                TrackUtils.count("Developer", "Ask_card_question");
                if (!TextUtils.isEmpty(question.src)) {
                    ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", question.src).navigation(v.getContext());
                }
            }
        }
    }

    /**
     * Builds one page per tab from the list it shares with the fragment and remembers each created
     * fragment by position, so the fragment can reach pages through getFragment.
     */
    static class FeedPagerAdapter extends FragmentStateAdapter {

        private List<FeedTab> feedTabs;
        private SparseArray<Fragment> fragments;

        public FeedPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        public FeedPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public FeedPagerAdapter(@NonNull Fragment fragment, List<FeedTab> feedTabs) {
            super(fragment);
            this.feedTabs = feedTabs;
            // The capacity is only an initial size from the tab count at construction, often zero;
            // SparseArray grows as pages are added.
            this.fragments = new SparseArray<>(getItemCount());
        }

        @Override
        @NonNull
        public Fragment createFragment(int position) {
            // A position beyond the list or a null tab leaves the key empty, which produces a
            // plain Fragment.
            String key = "";
            if (position < feedTabs.size() && feedTabs.get(position) != null) {
                key = feedTabs.get(position).getKey();
            }
            Fragment fragment;
            // "ranking" creates the ranking page, and "recommend" creates a feed list page whose
            // arguments carry a fixed source label and the tab key as its category. Any other key
            // gets an empty Fragment.
            if (key.equals("ranking")) {
                fragment = new KRankingFragment();
            } else if (key.equals("recommend")) {
                fragment = new FeedListFragment();
                Bundle bundle = new Bundle();
                bundle.putString(FeedListFragment.Companion.getPARAMS_FROM(), "社区");
                bundle.putString(FeedListFragment.Companion.getPARAMS_CATEGORY(), key);
                fragment.setArguments(bundle);
            } else {
                fragment = new Fragment();
            }
            // Recreating a page at the same position replaces the earlier entry.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return feedTabs == null ? 0 : feedTabs.size();
        }

        /**
         * Returns null for a position whose page has not been created yet.
         */
        public Fragment getFragment(int position) {
            return fragments != null ? fragments.get(position) : null;
        }
    }
}

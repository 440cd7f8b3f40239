/*
 * Shows a vertical video list that snaps to one item at a time and plays the snapped item. The
 * list is filled from one of three sources, chosen from the fragment arguments: a paged tab feed,
 * a single collection, or a single video. Arguments are read in onCreate, the list and its
 * listeners are built in onActivityCreated, and loadFeedsOrCollectionOnStart then picks the
 * source; its network callbacks push wrapped items into MainVideoListAdapter. The fragment and the
 * adapter share the playing ViewHolder: scroll settling, visibility changes, pause and resume each
 * stop the old holder and start the new one. A bottom sheet lists a collection's videos and either
 * opens a new screen or reorders the current list, while event bus receivers keep like, collect
 * and current-tab state in step.
 */
package com.alibaba.aliyun.biz.home.video;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.RequiresPermission;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.video.MainVideoListActivity;
import com.alibaba.aliyun.biz.video.VideoStatus;
import com.alibaba.aliyun.biz.video.VideoUtils;
import com.alibaba.aliyun.biz.video.VideoWrapper;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.CollectResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.GetSingleSelectedCollection;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.GetSingleVideoDetailV2;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.GetVideoTabFeeds;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.GetFeedsByTabResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.SelectedCollection;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.Video;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.utils.NetworkStateNotify;
import com.alibaba.aliyun.widget.footer.RecyclerViewFooter;
import com.alibaba.aliyun.widget.header.RecyclerViewHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts both as the adapter's action listener (playing holder, collection sheet) and as the network
 * state listener, so adapter callbacks and connectivity changes all land here.
 */
public class MainVideoListFragment extends AliyunBaseFragment
        implements MainVideoListAdapter.VideoListActionListener, NetworkStateNotify.NetworkStateListener {

    /**
     * Argument keys read by readArguments; PARAMS_TAB_INDEX is also the map key read from the tab
     * change event.
     */
    public static final String PARAMS_PAGE_NUMBER = "page_number_";
    public static final String PARAMS_CATEGORY = "category_";
    public static final String PARAMS_IS_MAIN_PAGE = "is_main_page_";
    private static final String PARAMS_TAB_CURRENT = "tab_current_";
    private static final String PARAMS_TAB_INDEX = "tab_index_";
    public static final String PARAMS_DATA_LIST = "data_list_";
    public static final String PARAMS_COLLECTION_ID = "collection_id_";
    public static final String PARAMS_VIDEO_ID = "video_id_";
    public static final String PARAMS_VIDEO_TAG = "video_tag_";

    public PagerSnapHelper snapHelper;
    public LinearLayoutManager layoutManager;

    //当前正在播放的视频条目
    public MainVideoListAdapter.ViewHolder currentViewHolder = null;

    public LRecyclerView recyclerView;
    public MainVideoListAdapter videoAdapter;

    public View selectionLayout;
    public View selectionCloseButton;
    public ListView selectionListView;
    public SelectCollectionListAdapter selectionAdapter;
    public View collectButton;

    /**
     * One-based page of the tab feed; onLoadMore pre-increments it, and a successful load
     * overwrites it with the page number the server reports.
     */
    public int pageNumber = 1;
    public String category = "recommend";
    public boolean mainPage = false;
    /**
     * -1 means the fragment is not inside a home tab, so no tab change receiver is registered or
     * removed.
     */
    public int tabIndex = -1;
    public ArrayList<FeedData> feeds;

    /**
     * A non-zero collectionId, or a non-zero videoId with a tag, switches the list away from the
     * paged feed; 0 means not set.
     */
    public long collectionId = 0;
    public long videoId = 0;
    public String videoTag = null;
    public SelectedCollection selectedCollection = null;

    /**
     * True while this fragment's tab is the selected home tab; it is forwarded to the adapter.
     */
    public boolean currentTab = false;
    public NetworkStateNotify networkNotify;
    /**
     * -1 until onCreate reads the real state.
     */
    public int networkState = -1;
    /**
     * Last value passed to computeAutoPlay, reused when the network state changes.
     */
    public boolean autoPlay = true;

    /**
     * Random per-instance id, so the content update receiver of one fragment can be removed
     * without touching those of others.
     */
    public String receiverId = UUID.randomUUID().toString();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_video_list;
    }

    /**
     * Called by the adapter when a holder becomes the playing one. The previous holder is stopped
     * only if it is a different object, so reporting the same holder twice does not interrupt its
     * playback.
     */
    @Override
    public void currentVideoView(MainVideoListAdapter.ViewHolder v) {
        if (currentViewHolder != null) {
            if (v != currentViewHolder) {
                //关闭前一个正在播放的视频
                currentViewHolder.autoStop();
            }
        }
        currentViewHolder = v;
    }

    /**
     * Stores the state first so that computeAutoPlay sees it, then recomputes auto play with the
     * last requested value. For example, on the main page with autoPlay true, a switch to state 0
     * turns auto play on and any other state turns it off.
     */
    @Override
    public void notifyNetwork(int netWork) {
        networkState = netWork;

        if (videoAdapter != null) {
            videoAdapter.setNetworkState(netWork);
            videoAdapter.setAutoPlay(computeAutoPlay(autoPlay));
        }
    }

    /**
     * Builds the list and wires its listeners, then starts loading. Loading must come last because
     * its callbacks use the videoAdapter and recyclerView set up here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = (LRecyclerView) rootView.findViewById(R.id.video_layout);
        // PagerSnapHelper makes each fling settle on exactly one item, which lets the scroll
        // listener treat the snapped view as the one to play.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        setupRefreshHeader();

        // The adapter gets the main page flag and the network state read in onCreate before any
        // data arrives.
        videoAdapter = new MainVideoListAdapter(getActivity(), this);
        videoAdapter.isMainPage(mainPage);
        videoAdapter.setNetworkState(networkState);

        recyclerView.setAdapter(new LRecyclerViewAdapter(videoAdapter));

        RecyclerViewFooter recyclerViewFooter = new RecyclerViewFooter(getActivity());
        recyclerView.setLoadMoreFooter(recyclerViewFooter, true);

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment moves to the next page before the request is sent.
                loadFeedsPage(++pageNumber);
            }
        });
        // Pull-to-refresh clears the cached feeds and reloads page 1, whose result replaces the
        // adapter list instead of being appended.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                feeds.clear();
                pageNumber = 1;
                loadFeedsPage(pageNumber);
            }
        });
        // The adapter also listens for child attach and detach, and for recycled views below, so
        // it can follow the holders it binds.
        recyclerView.addOnChildAttachStateChangeListener(videoAdapter);

        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }

            @Override
            public void onScrollStateChanged(int state) {
                // The snapped item is only known once scrolling stops. Its holder replaces the
                // playing one: the old holder is stopped before the new one starts, and the
                // adapter is told of the change. Holders of other types, such as header or footer,
                // are ignored.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动结束
                    View view = snapHelper.findSnapView(layoutManager);
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                    if (vh instanceof MainVideoListAdapter.ViewHolder) {

                        if (currentViewHolder != null) {
                            currentViewHolder.autoStop();
                        }

                        currentViewHolder = (MainVideoListAdapter.ViewHolder) vh;

                        videoAdapter.setCurViewHolder(currentViewHolder);
                        currentViewHolder.autoStart();
                    }
                }
            }
        });
        recyclerView.setRecyclerListener(videoAdapter);

        // The collection sheet starts hidden; showSelectionList makes it visible with a slide-in
        // animation.
        selectionLayout = rootView.findViewById(R.id.selection_layout);
        selectionLayout.setVisibility(View.GONE);
        selectionCloseButton = rootView.findViewById(R.id.selection_close);
        selectionListView = (ListView) rootView.findViewById(R.id.selection_view_list);
        collectButton = rootView.findViewById(R.id.collect_selection);

        selectionCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionLayout.getVisibility() == View.VISIBLE) {
                    hideSelection();
                }
            }
        });

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectCurrentSelection();
            }
        });

        // On the main page, a tap opens a new list screen for the tapped video of the collection;
        // otherwise the current list is rebuilt in place. Either way, the sheet is hidden
        // afterwards.
        selectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The checks reject the summary row and any position past the last video. For
                // example, with 3 videos, position 3 opens videos[2] and position 4 returns.
                if (mainPage) {
                    // position 0 is the summary row, videos start at position 1
                    if (selectedCollection == null
                            || selectedCollection.videos.size() == 0
                            || selectedCollection.videos.size() < position
                            || position < 1) {
                        return;
                    }

                    long vId = selectedCollection.videos.get(position - 1).id;
                    String vTag = selectedCollection.videos.get(position - 1).tag;

                    MainVideoListActivity.launch(getActivity(),
                            selectedCollection.id, vId, vTag);
                } else {
                    // Positions 0 and 1 keep the collection order; any other position rotates the
                    // list so the tapped video comes first. For example, with videos v0..v4 and
                    // position 3, subList(2,5) then subList(0,2) gives v2, v3, v4, v0, v1.
                    if (position != 0 && position != 1) {
                        //将选中的放到第一位
                        List<Video> list = new ArrayList<>();
                        list.addAll(selectedCollection.videos.subList(position - 1, selectedCollection.videos.size()));
                        list.addAll(selectedCollection.videos.subList(0, position - 1));

                        // Auto play is set on directly, bypassing computeAutoPlay, so the rotated
                        // first video starts regardless of network state.
                        videoAdapter.setAutoPlay(true);
                        videoAdapter.setList(wrapVideos(list, 0));
                    } else if (selectedCollection != null) {
                        //刷新列表
                        videoAdapter.setList(wrapVideos(selectedCollection.videos, 0));
                    }
                }

                if (selectionLayout.getVisibility() == View.VISIBLE) {
                    //切换后隐藏
                    hideSelection();
                }
            }
        });

        // Runs once the views exist; loadFeedsOrCollectionOnStart makes the choice of source.
        loadFeedsOrCollectionOnStart();
    }

    /**
     * Picks the data source in priority order: a collection id, then a video id with a non-empty
     * tag, then the feed. The first two show a fixed list, so pull refresh and load more are
     * turned off for them.
     */
    public final void loadFeedsOrCollectionOnStart() {
        if (collectionId != 0) {
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setLoadMoreEnabled(false);
            videoAdapter.setAutoPlay(computeAutoPlay(true));
            loadCollection(collectionId, videoId);
        } else if (videoId != 0 && !TextUtils.isEmpty(videoTag)) {
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setLoadMoreEnabled(false);
            videoAdapter.setAutoPlay(computeAutoPlay(true));
            loadSingleVideo(videoId, videoTag);
        } else {
            // Feeds passed in the arguments are shown at once without a request. Otherwise a fresh
            // list is created and page 1 is fetched, auto playing only if this is the current tab.
            if (feeds != null && feeds.size() > 0) {
                videoAdapter.setAutoPlay(computeAutoPlay(true));
                videoAdapter.setList(wrapFeeds(feeds));
            } else {
                feeds = new ArrayList<>();
                pageNumber = 1;
                videoAdapter.setAutoPlay(computeAutoPlay(currentTab));
                loadFeedsPage(pageNumber);
            }
        }
        // Applied on every path, so the adapter knows whether its tab is selected even before any
        // tab change event.
        videoAdapter.setCurrentTab(currentTab);
    }


    private void setupRefreshHeader() {
        RecyclerViewHeader recyclerViewHeader = new RecyclerViewHeader(getContext());
        recyclerView.setRefreshHeader(recyclerViewHeader);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Arguments are read before the tab receiver is registered, so tabIndex is known. The network
     * state is read once here and kept current afterwards through notifyNetwork.
     */
    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
        if (tabIndex != -1) {
            registerTabReceiver();
        }

        int state = NetworkStateNotify.getNetworkState(getContext(), null);
        networkState = state;
        networkNotify = new NetworkStateNotify();
        networkNotify.registerNotify(getContext(), this);

        // Keeps like and collect flags in step with updates posted elsewhere. The map must carry
        // "id" as a Long; "isLike" and "isCollection" are passed as null when absent, so the
        // adapter can tell missing from false. Any exception, such as a failed cast, is caught and
        // ignored.
        Bus.getInstance().regist(hostActivity, "message_content_update", new Receiver(receiverId) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                try {
                    if (map.containsKey("id")) {

                        long contentId = (Long) map.get("id");
                        Boolean isLike = null, isCollection = null;
                        if (map.containsKey("isLike")) {
                            isLike = (Boolean) map.get("isLike");
                        }
                        if (map.containsKey("isCollection")) {
                            isCollection = (Boolean) map.get("isCollection");
                        }
                        if (videoAdapter != null) {
                            videoAdapter.updateStatus(contentId, isLike, isCollection);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Registered under the class name. The event's PARAMS_TAB_INDEX value is compared with this
     * fragment's tabIndex to set currentTab.
     */
    private void registerTabReceiver() {
        Bus.getInstance().regist(getContext(),
                "message_home_tab_change", new Receiver(MainVideoListFragment.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> map, Bundle bundle) {
                        // The event is ignored until some holder has become the playing one.
                        if (map == null || currentViewHolder == null) {
                            return;
                        }

                        int index = (int) map.get(PARAMS_TAB_INDEX);
                        if (index == tabIndex) {
                            currentTab = true;
                        } else {
                            currentTab = false;
                        }

                        if (videoAdapter != null) {
                            videoAdapter.setCurrentTab(currentTab);
                        }
                    }
                });
    }

    /**
     * Tears down in order: the tab receiver, a close tracking event for the playing video, every
     * bound holder, the network listener and the content update receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (tabIndex != -1) {
            Bus.getInstance().unregist(hostActivity, MainVideoListFragment.class.getName());
        }

        // The tracked id comes from the Video when the item was wrapped from a Video, and
        // otherwise from the FeedData, matching how wrapVideos and wrapFeeds fill the wrapper.
        if (currentViewHolder != null) {
            if (currentViewHolder.videoWrapper != null) {
                if (currentViewHolder.videoWrapper.video != null) {
                    TrackUtils.count("VideoPlay", "Close_" + currentViewHolder.videoWrapper.video.id,
                            currentViewHolder.utArg);
                } else if (currentViewHolder.videoWrapper.feedData != null) {
                    TrackUtils.count("VideoPlay", "Close_" + currentViewHolder.videoWrapper.feedData.id,
                            currentViewHolder.utArg);
                }
            }
        }

        // Wrappers keep the holder they were last bound to; destroy is called on each
        // MainVideoListAdapter holder found, while null wrappers and holders are skipped.
        List<VideoWrapper> rvList = videoAdapter.getVideoWrappers();
        if (rvList != null) {
            for (VideoWrapper vw : rvList) {
                if (vw == null) continue;

                if (vw.holder == null) continue;

                RecyclerView.ViewHolder holder = vw.holder;
                if (holder instanceof MainVideoListAdapter.ViewHolder) {

                    ((MainVideoListAdapter.ViewHolder) holder).destroy();
                }
            }
        }

        if (networkNotify != null) {
            networkNotify.unregisterNotify(getActivity());
        }
        Bus.getInstance().unregist(hostActivity, receiverId);
    }

    /**
     * Stops the playing holder when the fragment pauses. onResume restarts it except on the main
     * page, where playback waits for a scroll or a visibility change.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (currentViewHolder != null) {
            currentViewHolder.autoStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (currentViewHolder != null && !mainPage) {
            currentViewHolder.autoStart();
        }
    }

    /**
     * Called by a pager to report visibility. It returns early while no activity is attached,
     * before onActivityCreated has built the adapter. Visible sets auto play through
     * computeAutoPlay(true) and restarts the current holder; hidden turns auto play off and stops
     * the holder.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getActivity() == null) {
            return;
        }

        if (isVisibleToUser) {
            if (currentViewHolder != null) {
                videoAdapter.setAutoPlay(computeAutoPlay(true));
                currentViewHolder.autoStart();
            }
        } else {
            if (currentViewHolder != null) {
                videoAdapter.setAutoPlay(computeAutoPlay(false));
                currentViewHolder.autoStop();
            }
        }
    }

    /**
     * Both branches end in showSelectionList. When the id matches, the stored collection object is
     * shown again rather than the one passed in.
     */
    @Override
    public void showSelection(SelectedCollection collection) {
        if (selectedCollection != null
                && selectedCollection.id == collection.id) {
            //刷新列表
            showSelectionList(selectedCollection);
        } else {
            selectedCollection = collection;
            showSelectionList(selectedCollection);
        }
    }

    /**
     * Records the request in autoPlay before deciding, so notifyNetwork can reuse it. For example,
     * mainPage true with networkState 1 gives false, while mainPage false gives true in any
     * network state; a false request always gives false.
     */
    public final boolean computeAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;

        if (autoPlay) {
            // on the main page videos only auto play on network state 0
            if (mainPage && networkState == 0) {
                return true;
            } else if (!mainPage) {
                return true;
            }
        }

        return false;
    }

    /**
     * Posts the selected collection as a collectable resource, and does nothing if no collection
     * has been shown. Success and failure each show a toast.
     */
    public final void collectCurrentSelection() {
        if (selectedCollection == null) {
            return;
        }

        CollectResource collect = new CollectResource();
        collect.id = selectedCollection.id;
        collect.type = selectedCollection.type;
        // The link carries the collection id as its query parameter.
        collect.link = "https://app.example/app/content/chosendetail.html?id=" + selectedCollection.id;
        collect.cover = selectedCollection.coverUrl;
        collect.title = selectedCollection.title;

        Mercury.getInstance()
                .fetchData(new OneConsoleContainerRequest(collect.appName(), collect.action(), collect.buildJsonParams()),
                        new GenericsCallback<Object>() {
                            @Override
                            public void onException(HandlerException loadError) {
                                AliyunUI.showToast(hostActivity.getString(R.string.collect_fail));
                            }

                            @Override
                            public void onSuccess(Object data) {
                                AliyunUI.showToast(hostActivity.getString(R.string.collect_success));
                            }
                        });
    }

    /**
     * Hides the sheet at once, then plays the slide-out animation on the now gone view.
     */
    public final void hideSelection() {
        selectionLayout.setVisibility(View.GONE);
        selectionLayout.startAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.slide_out_bottom));
    }

    /**
     * The list adapter is created on first use and reused afterwards. Rows are the summary first,
     * then every video, which is why item clicks map position p to videos[p - 1]. A null
     * collection or null video list gives an empty sheet.
     */
    public final void showSelectionList(SelectedCollection collection) {
        if (selectionAdapter == null) {
            selectionAdapter = new SelectCollectionListAdapter(getActivity());
            selectionAdapter.setListView(selectionListView);

            selectionListView.setAdapter(selectionAdapter);
        }

        this.selectedCollection = collection;
        List<Object> list = new ArrayList<>();
        if (collection != null && collection.videos != null) {
            SelectCollectionSummary summary = new SelectCollectionSummary();
            summary.id = collection.id;
            summary.coverUrl = collection.coverUrl;
            summary.title = collection.title;
            summary.description = collection.description;
            summary.viewCount = collection.viewCount;
            summary.videoCount = collection.videos.size();
            list.add(summary);

            list.addAll(collection.videos);
        }

        selectionAdapter.setList(list);
        selectionLayout.setVisibility(View.VISIBLE);
        selectionLayout.startAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.slide_in_bottom));
    }

    /**
     * Missing arguments leave every field at its default. PARAMS_TAB_CURRENT names the tab
     * selected at creation: with tabIndex 2 and a current value of 2, currentTab becomes true, and
     * -1 never matches.
     */
    public final void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        this.feeds = args.getParcelableArrayList(PARAMS_DATA_LIST);
        this.pageNumber = args.getInt(PARAMS_PAGE_NUMBER, 1);
        this.category = args.getString(PARAMS_CATEGORY, "recommend");
        this.mainPage = args.getBoolean(PARAMS_IS_MAIN_PAGE, false);
        this.tabIndex = args.getInt(PARAMS_TAB_INDEX, -1);
        collectionId = args.getLong(PARAMS_COLLECTION_ID, 0);
        videoId = args.getLong(PARAMS_VIDEO_ID, 0);
        videoTag = args.getString(PARAMS_VIDEO_TAG, null);
        int c = args.getInt(PARAMS_TAB_CURRENT, -1);
        if (c == tabIndex
                && c != -1) {
            currentTab = true;
        }
    }

    /**
     * Fetches one collection and shows its videos with curId moved to the front. A null result or
     * a null video list leaves the list unchanged, and errors only reach the default callback
     * handling.
     */
    public final void loadCollection(long collectionId, final long curId) {
        GetSingleSelectedCollection request = new GetSingleSelectedCollection();
        request.id = collectionId;

        Mercury.getInstance()
                .fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
                        new GenericsCallback<SelectedCollection>() {
                            @Override
                            public void onSuccess(SelectedCollection data) {
                                if (data == null) {
                                    return;
                                } else if (data.videos == null) {
                                    return;
                                }
                                List<VideoWrapper> list = wrapVideos(data.videos, curId);
                                videoAdapter.setList(list);
                            }

                            @Override
                            public void onException(HandlerException loadError) {
                                super.onException(loadError);
                            }
                        });
    }


    /**
     * Fetches one video by id and tag and shows it as a one-item list; a null result is ignored.
     */
    public final void loadSingleVideo(long id, String tag) {
        GetSingleVideoDetailV2 request = new GetSingleVideoDetailV2();
        request.id = id;
        request.tag = tag;
        Mercury.getInstance()
                .fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
                        new GenericsCallback<Video>() {

                            @Override
                            public void onSuccess(Video data) {
                                if (data == null) {
                                    return;
                                }
                                List<Video> list = new ArrayList<>();
                                list.add(data);

                                videoAdapter.setList(wrapVideos(list, 0));
                            }
                        });
    }


    /**
     * Requests 20 items of page pNum. An empty or missing page marks the list as having no more
     * items. Otherwise the filtered items are added to feeds and either replace the list (page 1)
     * or are appended (later pages), and refreshComplete ends the refresh or load-more state with
     * their count.
     */
    public final void loadFeedsPage(final int pNum) {
        GetVideoTabFeeds request = new GetVideoTabFeeds();
        request.pageSize = 20;
        request.pageNum = pNum;

        Mercury.getInstance()
                .fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
                        new GenericsCallback<GetFeedsByTabResult>() {
                            @Override
                            public void onSuccess(GetFeedsByTabResult data) {
                                if (data == null || data.models == null || data.models.size() <= 0) {
                                    recyclerView.setNoMore(true);
                                    return;
                                }

                                // Only items kept by VideoUtils.filterType are stored and shown,
                                // so the count passed to refreshComplete can be less than the page
                                // size.
                                List<FeedData> fds = VideoUtils.filterType(data.models, true);
                                feeds.addAll(fds);
                                if (pNum == 1) {
                                    videoAdapter.setList(wrapFeeds(fds));
                                } else {
                                    videoAdapter.setMoreList(wrapFeeds(fds));
                                }

                                recyclerView.refreshComplete(fds.size());
                                // Trusts the server's page number over the local counter for the
                                // next load more.
                                pageNumber = data.pageNum;
                            }

                            @Override
                            public void onException(HandlerException loadError) {
                                super.onException(loadError);
                                AliyunUI.showToast(loadError.getMessage());
                            }

                            @Override
                            public void onFail(Object resultObject) {
                                super.onFail(resultObject);
                            }
                        });
    }

    /**
     * Builds fresh wrappers with playback status at position 0 and clarity 0. A video whose id
     * equals curId is inserted at index 0, while the others keep their order: with ids 5, 7, 9 and
     * curId 7, the result is 7, 5, 9. A curId of 0 moves only a video whose id is 0.
     */
    public final List<VideoWrapper> wrapVideos(List<Video> videos, long curId) {
        List<VideoWrapper> dataList = new ArrayList<>();
        if (videos == null) {
            return dataList;
        }

        for (Video video : videos) {
            VideoWrapper videoWrapper = new VideoWrapper();
            videoWrapper.id = video.id;
            videoWrapper.tag = video.tag;

            videoWrapper.video = video;
            videoWrapper.feedData = null;
            if (videoWrapper.videoStatus == null) {
                videoWrapper.videoStatus = new VideoStatus();
                videoWrapper.videoStatus.curPosition = 0;
                videoWrapper.videoStatus.curClarity = 0;
            }

            videoWrapper.collection = null;
            videoWrapper.isCheckCollection = false;

            if (video.id == curId) {
                dataList.add(0, videoWrapper);
            } else {
                dataList.add(videoWrapper);
            }

            videoWrapper.videoRequest = false;
        }

        return dataList;
    }

    /**
     * Uses the same wrapper layout as wrapVideos but builds it from FeedData, keeping feed order
     * and leaving video null; onDestroy relies on this to pick the id to track.
     */
    public final List<VideoWrapper> wrapFeeds(List<FeedData> feedDatas) {
        List<VideoWrapper> dataList = new ArrayList<>();
        if (feedDatas == null) {
            return dataList;
        }

        for (FeedData feedData : feedDatas) {
            VideoWrapper videoWrapper = new VideoWrapper();
            videoWrapper.id = feedData.id;

            videoWrapper.feedData = feedData;
            videoWrapper.video = null;
            videoWrapper.videoStatus = new VideoStatus();
            videoWrapper.videoStatus.curClarity = 0;
            videoWrapper.videoStatus.curPosition = 0;

            videoWrapper.collection = null;
            videoWrapper.isCheckCollection = false;

            videoWrapper.videoRequest = false;
            videoWrapper.tag = feedData.tag;
            dataList.add(videoWrapper);
        }

        return dataList;
    }
}

/*
 * Drives a RecyclerView of video cards, each backed by a VideoWrapper and a ViewHolder that owns
 * one MediaPlayCenter at a time. Binding a card fetches the video detail and its selected
 * collection through Mercury when they are not yet on the wrapper, then binds the views, rebuilds
 * the player and autoplays only the card held in curViewHolder. The attach and detach callbacks,
 * which run only when the adapter is registered as the list's child attach listener, record show
 * events, save the playback position into the wrapper's videoStatus and pause the player;
 * recycling releases it. Landscape full screen is a separate overlay that each holder adds to the
 * activity's decor view and rotates by 90 degrees. Like and collect clicks send requests and
 * broadcast the result with HomeUtils.sendStatusSync, and updateStatus writes the new flags and
 * counts back into the wrapper and its bound holder. The mainPage flag chooses between the
 * "VideoFeed" and "VideoPlay" tracking pages throughout.
 */
package com.alibaba.aliyun.biz.home.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.biz.home.HomeUtils;
import com.alibaba.aliyun.biz.video.ShareUtils;
import com.alibaba.aliyun.biz.video.VideoStatus;
import com.alibaba.aliyun.biz.video.VideoUtils;
import com.alibaba.aliyun.biz.video.VideoWrapper;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.CancelCollectResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.CancelLikeResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.CollectResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.GetSelectedCollectionByVideoId;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.GetSingleVideoDetailV2;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.LikeResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ResourceStatus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.SelectedCollection;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.Video;
import com.alibaba.aliyun.module.share.activity.ShareBoardView;
import com.alibaba.aliyun.module.share.service.BoardStyle;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.aliyun.module.share.service.callback.ShareResultListener;
import com.alibaba.aliyun.module.share.service.entity.SharePlatform;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParamsUtils;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.MediaType;
import com.taobao.mediaplay.common.IRootViewClickListener;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MainVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerView.OnChildAttachStateChangeListener, RecyclerView.RecyclerListener {
    /**
     * Holds the display size, filled once in the constructor. It sets the item height on non-main
     * pages, the summary text width and the cover height computed from the cover's aspect ratio.
     */
    public Rect screenRect;
    public LayoutInflater inflater;
    public List<VideoWrapper> videoWrappers = new ArrayList<VideoWrapper>();
    public boolean mainPage = true;
    /**
     * Static, so it is shared by every adapter and each constructor overwrites it. It stays 0 when
     * the system dimen cannot be found.
     */
    public static int statusBarHeight;//获取到的状态栏的高度
    /**
     * The holder treated as the current card. The first holder bound after setList takes this
     * role, and initVideo autoplays a card only when this holder's wrapper id matches its own.
     */
    public ViewHolder curViewHolder = null;
    /**
     * When false, autoStart only shows the play overlay. A user tap that starts playback sets it
     * to true, so cards that become current afterwards start on their own.
     */
    public boolean autoPlay = false;
    public boolean currentTab = false;//是不是当前的Tab
    /**
     * Read only in videoStart, together with mobileAlarmShown, so the mobile data toast is shown
     * at most once per adapter.
     */
    public int networkState = -1;//为1时提示流量消耗
    /**
     * Only videoStart sets this, to true, and nothing in this class resets it.
     */
    public boolean mobileAlarmShown = false;//是否已经提示过流量
    /**
     * Set in setList and handed to each LifecycleListener, which passes it to VideoStatisticUtils.
     * It stays 0 until setList receives a non-null list.
     */
    public long lastUpdateTime = 0;//列表更新时间戳
    public Activity activity;

    /**
     * Captures the display rectangle and looks up the system status bar height before any holder
     * is created. The ViewHolder constructor relies on screenRect already being filled.
     */
    public MainVideoListAdapter(Activity activity, final VideoListActionListener listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        screenRect = new Rect();
        activity.getWindowManager().getDefaultDisplay().getRectSize(screenRect);
        // getIdentifier returns 0 when the resource is absent, so the check below leaves
        // statusBarHeight unchanged in that case.
        int resID = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resID > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resID);
        }
        this.listener = listener;
    }

    /**
     * Callbacks to the host screen. currentVideoView fires when a holder becomes current on its
     * first bind and when the user pauses by tapping the video. showSelection fires when the
     * collection bar is tapped.
     */
    public static interface VideoListActionListener {
        void currentVideoView(ViewHolder holder);

        void showSelection(SelectedCollection selectedCollection);
    }

    /**
     * Set in the constructor and copied into every holder on bind. Click handlers read the
     * holder's copy.
     */
    public VideoListActionListener listener;

    @Override
    public int getItemCount() {
        return videoWrappers.size();
    }

    public List<VideoWrapper> getVideoWrappers() {
        return videoWrappers;
    }

    /**
     * Must be set before holders are created, because onCreateViewHolder and the ViewHolder
     * constructor read mainPage to choose the item height and whether bottomView shows. Tracking
     * code reads it again when each event fires.
     */
    public void isMainPage(boolean b) {
        mainPage = b;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The wrapper is looked up by position, so a null entry in videoWrappers leaves the holder
        // showing its previous content.
        VideoWrapper wrapper = videoWrappers.get(position);
        if (wrapper == null||holder==null) {
            return;
        }
        ViewHolder vh = (ViewHolder) holder;
        // Only the first bind after curViewHolder is cleared picks the current card. Later binds
        // never replace it here; setCurViewHolder does that.
        if (curViewHolder == null) {
            curViewHolder = vh;
            if (listener != null) {
                listener.currentVideoView(vh);
            }
        }
        // Must come before getVideoData. The detail callback and initVideo compare request ids
        // against vh.videoWrapper, and with a stale value a fresh result would be written to the
        // wrong card or autoplay would be skipped.
        vh.videoWrapper = wrapper;
        vh.getVideoData(activity, wrapper);
        vh.listener = listener;
        // The attach and detach callbacks receive only the item view and recover the holder from
        // this tag.
        vh.itemView.setTag(vh);
        // The back link lets updateStatus refresh the card that is showing this wrapper. Detach
        // clears it again.
        wrapper.holder = vh;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        try {
            if (view.getTag() instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if(holder.videoWrapper==null) {
                    return;
                }
                if (mainPage) {
                    if (currentTab) {
                        TrackUtils.count("VideoFeed", "Show_" + holder.videoWrapper.id, holder.utArg);
                        Log.e("VideoFeed", "Show_:" + holder.videoWrapper.id);
                    }
                } else {
                    TrackUtils.count("VideoPlay", "Show_" + holder.videoWrapper.id, holder.utArg);
                }
                // Detach clears wrapper.holder. A view that is reattached without a new bind gets
                // its link back here.
                if (holder.videoWrapper.holder == null) {
                    holder.videoWrapper.holder = holder;
                }
            }
        } catch (Exception exception) {
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        try {
            if (view.getTag() instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if(holder.videoWrapper.videoStatus==null){
                    holder.videoWrapper.videoStatus = new VideoStatus();
                }
                if (holder.playCenter != null) {
                    holder.videoWrapper.videoStatus.curPosition = holder.playCenter.getCurrentPosition();
                }
                holder.videoWrapper.holder = null;
                holder.autoStop();
            }
        } catch (Exception exception) {
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // On the main page each card fills the list. Elsewhere the height equals the screen
        // height, for example 2340 px for a screenRect of (0, 0, 1080, 2340).
        View itemView = inflater.inflate(R.layout.item_main_video_list, parent, false);
        if (mainPage) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenRect.bottom - screenRect.top));
        }
        return new ViewHolder(activity, inflater, itemView, mainPage);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof ViewHolder) {
            ((ViewHolder) holder).destroy();
        }
    }

    /**
     * Holds one card's views plus its own full-screen overlay, inflated in the constructor. It
     * listens to both the card's seek bar and the overlay's seek bar.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener {
        public View videoPlay;
        public MediaPlayCenter playCenter;
        public RelativeLayout videoLayout;
        public AliyunImageView videoCover;
        public View videoControlLayout;

        public AliyunImageView profile;
        public TextView videoSummary;
        public View shareLayout;
        public ShareBoardView shareBoardView;

        public View likeLayout;
        public ImageView likeIv;
        public TextView likeCount;
        public View collectionLayout;
        public ImageView collectionIv;
        public TextView collectionCount;

        public SeekBar progressBar;
        /**
         * Set after a seek ends. The next progress callback logs a Drag event instead of moving
         * the bars, then sets it back to false.
         */
        public boolean userDragging = false;

        public View selectionLayout;
        public TextView selectionTitle;

        public View bottomView;//竖屏与其他列表页区分
        public View videoLayoutBottom;//横屏比竖屏多一层蒙层

        /**
         * The card's full-screen button. onMediaPrepared hides it for portrait videos.
         */
        public View fullScreenLayout;

        public FrameLayout fullScreenMainLayout; //全屏容器
        public ViewGroup fullScreenLandscapeLayout;  //横屏全屏
        public View fullScreenBackground;//全屏去掉状态栏后黑色区域背景
        public FrameLayout decorView;//全屏容器 decorView
        public View fullScreenClose;
        public TextView fullScreenTotalTime;
        public TextView fullScreenCurTime;
        public SeekBar fullScreenSB;
        public ImageView fullScreenVideoPlay;
        public AliyunImageView fullScreenProfile;
        public TextView fullScreenAuthor;
        public ImageView fullScreenLike;
        public TextView fullScreenLikeCount;
        public ImageView fullScreenCollection;
        public TextView fullScreenCollectionCount;
        public View fullScreenToggle;

        /**
         * Mirrors the last applyFullScreen call. Progress updates write the current time text only
         * while it is true.
         */
        public boolean fullScreen = false;
        /**
         * Timestamp of the latest scheduleControlHide call. Each delayed hide check compares
         * against it.
         */
        public long lastControlTime = 0;
        /**
         * onMediaPause subtracts this from the current time to report the seconds played.
         */
        public long playStartTime = 0;//播放开始时间

        /**
         * The wrapper this holder currently shows. Async callbacks compare their request id
         * against it before touching views, because the holder may have been rebound meanwhile.
         */
        public VideoWrapper videoWrapper;
        public Activity activity;
        /**
         * Tracking arguments for show, share, header and full-screen events. The detail callback
         * replaces the map with HomeUtils.buildCardUTArg, and the share click adds fullscreen=0.
         */
        public Map<String, String> utArg = new HashMap<>();
        public VideoListActionListener listener;

        /**
         * Inflates the overlay without a parent. Only applyFullScreen attaches it to the decor
         * view. Tapping the overlay toggles the landscape controls, and showing them schedules an
         * automatic hide.
         */
        public final void initFullScreenViews(LayoutInflater inflater) {
            fullScreenMainLayout = (FrameLayout) inflater.inflate(R.layout.view_full_screen_main_layout, null);
            shareBoardView = fullScreenMainLayout.findViewById(R.id.share_board_view);
            fullScreenLandscapeLayout = fullScreenMainLayout.findViewById(R.id.full_screen_landscape_layout);
            // A plain black view that applyFullScreen places under the overlay.
            fullScreenBackground = new View(activity);
            fullScreenBackground.setBackgroundColor(ContextCompat.getColor(activity, R.color.pure_black));
            decorView = (FrameLayout) activity.getWindow().getDecorView();
            fullScreenMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Showing the controls starts the hide timer. Hiding them cancels nothing,
                    // because scheduleControlHide's runnable only ever hides.
                    if (fullScreenLandscapeLayout.getVisibility() == View.GONE) {
                        fullScreenLandscapeLayout.setVisibility(View.VISIBLE);
                        scheduleControlHide();
                    } else {
                        fullScreenLandscapeLayout.setVisibility(View.GONE);
                    }
                }
            });
            fullScreenClose = fullScreenMainLayout.findViewById(R.id.full_screen_close);
            fullScreenClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaving full screen goes through the player. The overlay itself is removed
                    // in applyFullScreen when onMediaScreenChanged reports a type other than
                    // landscape full screen.
                    if (playCenter != null)
                        playCenter.toggleScreen();
                }
            });
            fullScreenProfile = fullScreenMainLayout.findViewById(R.id.full_screen_profile);
            fullScreenAuthor = fullScreenMainLayout.findViewById(R.id.full_screen_author);
            fullScreenLikeCount = fullScreenMainLayout.findViewById(R.id.full_screen_like_count);
            fullScreenCollectionCount = fullScreenMainLayout.findViewById(R.id.full_screen_collection_count);
            fullScreenCurTime = fullScreenMainLayout.findViewById(R.id.full_screen_current_time);
            fullScreenTotalTime = fullScreenMainLayout.findViewById(R.id.full_screen_total_time);
            fullScreenSB = fullScreenMainLayout.findViewById(R.id.full_screen_video_progress);
            fullScreenSB.setOnSeekBarChangeListener(this);
            fullScreenVideoPlay = fullScreenMainLayout.findViewById(R.id.full_screen_play);
            fullScreenToggle = fullScreenMainLayout.findViewById(R.id.full_screen_toggle);
            fullScreenToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playCenter != null)
                        playCenter.toggleScreen();
                }
            });
            fullScreenVideoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pauses a playing video. Otherwise videoStart runs, which does nothing while
                    // playCenter is null.
                    if (playCenter != null && playCenter.isPlaying()) {
                        playCenter.pause();
                    } else {
                        videoStart();
                    }
                }
            });
            fullScreenLike = fullScreenMainLayout.findViewById(R.id.full_screen_like);
            fullScreenCollection = fullScreenMainLayout.findViewById(R.id.full_screen_collection);
            // Only records a tracking event; it does not navigate.
            fullScreenProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoWrapper != null) {
                        if (mainPage) {
                            TrackUtils.count("VideoFeed", "HeaderClick_" + videoWrapper.id, utArg);
                        } else {
                            TrackUtils.count("VideoPlay", "HeaderClick_" + videoWrapper.id, utArg);
                        }
                    }
                }
            });
        }


        /**
         * Finds the card views, wires the share and full-screen buttons, and builds the
         * full-screen overlay. Because screenRect is read here, the adapter constructor must
         * already have run.
         */
        public ViewHolder(final Activity activity, LayoutInflater inflater, View itemView, boolean mainPage) {
            super(itemView);
            this.activity = activity;
            bottomView = itemView.findViewById(R.id.bottom_view);
            bottomView.setVisibility(mainPage ? View.GONE : View.VISIBLE);
            videoSummary = (TextView) itemView.findViewById(R.id.video_summary);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.video_layout);
            videoCover = (AliyunImageView) itemView.findViewById(R.id.video_cover);
            videoPlay = itemView.findViewById(R.id.video_play);
            videoLayoutBottom = itemView.findViewById(R.id.video_layout_bottom);
            videoControlLayout = itemView.findViewById(R.id.video_control_layout);
            profile = itemView.findViewById(R.id.profile);
            likeLayout = itemView.findViewById(R.id.like_layout);
            likeIv = itemView.findViewById(R.id.like_iv);
            likeCount = itemView.findViewById(R.id.like);
            collectionLayout = itemView.findViewById(R.id.collection_layout);
            collectionIv = itemView.findViewById(R.id.collection_iv);
            collectionCount = itemView.findViewById(R.id.collection);
            shareLayout = itemView.findViewById(R.id.share_layout);
            // Share needs a URL from ShareUtils first. Only on success does it open the dark share
            // board with the video's description and cover, with the collection module hidden.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoWrapper != null && videoWrapper.video != null) {
                        ShareUtils.getShareUrl(videoWrapper.video.id, videoWrapper.video.type, videoWrapper.video.tag, new ShareUtils.ShareCallback() {
                            @Override
                            public void onException(String msg) {
                                AliyunUI.showToast(msg);
                            }

                            @Override
                            public void onFail(String msg) {
                                AliyunUI.showToast(MainVideoListAdapter.this.activity.getString(R.string.share_fail));
                            }

                            @Override
                            public void onSuccess(String url) {
                                ShareServiceParams.ShareConfig shareConfig = new ShareServiceParams.ShareConfig();
                                shareConfig.title = videoWrapper.video.description;
                                shareConfig.content = videoWrapper.video.description;
                                shareConfig.imageUrl = videoWrapper.video.coverUrl;
                                long collectionId = -1L;
                                if (videoWrapper.video.selectedCollections != null &&videoWrapper.video.selectedCollections.size()>0) {
                                    collectionId = videoWrapper.video.selectedCollections.get(0).id;
                                }
                                shareConfig.url = url;
                                ShareServiceParams shareServiceParams = ShareServiceParamsUtils.buildShareServiceParams(
                                        ShareUtils.nativeSharePlatforms,
                                        shareConfig,
                                        true,
                                        false
                                );
                                // The collection entry is created only to switch it off, so the
                                // share board does not show it.
                                shareServiceParams.module.collection = new ShareServiceParams.Collection();
                                shareServiceParams.module.collection.show = false;
                                ARouter.getInstance().navigation(ShareService.class)
                                        .open(shareServiceParams, BoardStyle.STYLE_DARK, new ShareResultListener() {
                                            @Override
                                            public void onResult(SharePlatform platform) {
                                                AliyunUI.showToast(MainVideoListAdapter.this.activity.getString(R.string.share_success));
                                            }

                                            @Override
                                            public void onError(SharePlatform platform, Throwable throwable) {
                                                AliyunUI.showToast(MainVideoListAdapter.this.activity.getString(R.string.share_fail));
                                            }

                                            @Override
                                            public void onCancel(SharePlatform platform) {
                                            }

                                            @Override
                                            public void onClickFunction(String action, String params) {
                                            }

                                            @Override
                                            public void onClickExtensions(int position, String text, String params) {
                                            }
                                        });
                            }
                        });
                        // The share event is recorded at click time, before the URL request
                        // returns and regardless of the outcome.
                        utArg.put("fullscreen", "0");
                        if (mainPage) {
                            TrackUtils.count("VideoFeed", "Share_" + videoWrapper.id, utArg);
                        } else {
                            TrackUtils.count("VideoPlay", "Share_" + videoWrapper.id, utArg);
                        }
                    }
                }
            });
            progressBar = itemView.findViewById(R.id.video_progress);
            progressBar.setOnSeekBarChangeListener(this);
            fullScreenLayout = itemView.findViewById(R.id.full_screen_layout);
            // Asks the player to switch screens and hides its built-in controller. The overlay
            // then appears through onMediaScreenChanged.
            fullScreenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playCenter != null) {
                        playCenter.toggleScreen();
                        playCenter.hideController();
                    }
                    if (videoWrapper != null) {
                        if (mainPage) {
                            TrackUtils.count("VideoFeed", "FullScreen_" + videoWrapper.id, utArg);
                        } else {
                            TrackUtils.count("VideoPlay", "FullScreen_" + videoWrapper.id, utArg);
                        }
                    }
                }
            });
            // Always true here, because the field starts as null, so every holder gets its own
            // overlay.
            if (fullScreenMainLayout == null) {
                initFullScreenViews(inflater);
            }
            selectionLayout = itemView.findViewById(R.id.selection_layout);
            selectionTitle = itemView.findViewById(R.id.selection_title);
            // The summary takes 75% of the screen width minus 16 dp on each side. At 1080 px and
            // 3x density, that is (1080 - 96) * 0.75 = 738 px.
            videoSummary.getLayoutParams().width = (int) ((screenRect.width() - UiKitUtils.dp2px(activity, 16F) * 2) * 0.75);
        }

        /**
         * Each call restamps lastControlTime and posts a check 4000 ms later. The check hides the
         * controls only if more than 3000 ms have passed since the latest call and the share board
         * is gone. With calls at 0 ms and 2000 ms, the check at 4000 ms sees 2000 ms and does
         * nothing, and the one at 6000 ms sees 4000 ms and hides.
         */
        public final void scheduleControlHide() {
            lastControlTime = System.currentTimeMillis();
            MainLooper.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - lastControlTime > 3 * 1000L) {
                        if (shareBoardView.getVisibility()==View.GONE) {
                            fullScreenLandscapeLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }, 4000);
        }

        /**
         * Entering full screen attaches the overlay once, sized to the decor view, with the black
         * background inserted just below the decor's last existing child. Until the landscape
         * layout has a width, it is sized with swapped dimensions, scrolled to centre and rotated.
         * Leaving full screen removes both views.
         */
        public final void applyFullScreen(boolean fullScreen) {
            if (fullScreen) {
                int width = decorView.getWidth();
                int height = decorView.getHeight();
                if (fullScreenMainLayout.getParent() == null) {
                    if (decorView.getChildCount() > 0) {
                        //再加一层黑色背景
                        decorView.addView(fullScreenBackground, decorView.getChildCount() - 1, new FrameLayout.LayoutParams(width, height));
                    }
                    decorView.addView(fullScreenMainLayout, new FrameLayout.LayoutParams(width, height));
                }
                // The width is 0 until the first layout pass, so this sizing runs until the layout
                // is measured and is skipped afterwards.
                if (fullScreenLandscapeLayout.getWidth() == 0) {
                    fullScreenMainLayout.setClipChildren(false);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fullScreenLandscapeLayout.getLayoutParams();
                    lp.width = height;
                    lp.height = width;
                    fullScreenLandscapeLayout.requestLayout();
                    // Centres the swapped layout before rotating. For a 1080x2340 decor the layout
                    // is 2340x1080, and scrollBy(630, -630) moves its centre from (1170, 540) to
                    // (540, 1170). A 90-degree turn about that centre then fills the screen.
                    fullScreenMainLayout.scrollBy(height / 2 - width / 2, width / 2 - height / 2);
                    fullScreenLandscapeLayout.setRotation(90);
                }
            } else {
                // Removing a view that is not attached is allowed, so leaving full screen twice is
                // harmless.
                decorView.removeView(fullScreenMainLayout);
                decorView.removeView(fullScreenBackground);
            }
            this.fullScreen = fullScreen;
        }

        /**
         * Hides the collection bar first so the previous item's bar does not linger. Without
         * detail it starts a request; with detail it binds and rebuilds the player at once. The
         * selected collection is loaded on every bind either way.
         */
        public void getVideoData(final Context context, final VideoWrapper wrapper) {
            if (wrapper == null) {
                return;
            }
            selectionLayout.setVisibility(View.INVISIBLE);
            if (wrapper.video == null) {
                // videoRequest stops repeated binds from sending the same detail request twice. It
                // is cleared on the requested wrapper on failure, so a later bind retries.
                if (!wrapper.videoRequest) {
                    final GetSingleVideoDetailV2 request = new GetSingleVideoDetailV2();
                    request.id = wrapper.id;
                    request.tag = wrapper.tag;
                    wrapper.videoRequest = true;
                    Mercury.getInstance()
                            .fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
                                    new GenericsCallback<Video>() {
                                        @Override
                                        public void onSuccess(Video video) {
                                            if (video != null) {
                                                // Applies the result to this holder only if it still
                                                // shows the requested id and its wrapper has
                                                // feedData. Otherwise it stores the result on the
                                                // requested wrapper, and the next bind of that
                                                // wrapper goes straight to initVideo.
                                                if (videoWrapper != null && videoWrapper.feedData != null && request.id == videoWrapper.id) {
                                                    videoWrapper.video = video;
                                                    utArg = HomeUtils.buildCardUTArg(video);
                                                    initVideo(context, videoWrapper);
                                                } else {
                                                    wrapper.video = video;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onException(HandlerException e) {
                                            super.onException(e);
                                            wrapper.videoRequest = false;
                                        }

                                        @Override
                                        public void onFail(Object errorCode) {
                                            super.onFail(errorCode);
                                            wrapper.videoRequest = false;
                                        }
                                    });
                }
            } else {
                initVideo(context, wrapper);
            }
            // Runs even while the detail request is still pending.
            loadSelectedCollection(wrapper);
        }

        /**
         * isCheckCollection caches the lookup. It is set after any successful response, even an
         * empty one, so a video without a collection is not queried again. Failures leave it
         * false, so a later bind retries.
         */
        public final void loadSelectedCollection(final VideoWrapper wrapper) {
            if (wrapper.isCheckCollection) {
                bindSelection(wrapper.collection);
            } else {
                final GetSelectedCollectionByVideoId request = new GetSelectedCollectionByVideoId();
                request.id = wrapper.id;
                Mercury.getInstance()
                        .fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
                                new GenericsCallback<SelectedCollection>() {
                                    @Override
                                    public void onSuccess(SelectedCollection selectedCollection) {
                                        if (selectedCollection != null) {
                                            wrapper.collection = selectedCollection;
                                            // The holder may have been rebound while the request
                                            // was running, so the bar is drawn only if the ids
                                            // still match. The result is stored on the wrapper in
                                            // every case.
                                            if (videoWrapper != null && videoWrapper.id == wrapper.id) {
                                                bindSelection(selectedCollection);
                                            }
                                        }
                                        wrapper.isCheckCollection = true;
                                    }
                                });
            }
        }

        /**
         * The order matters. Views are bound first, the old player is destroyed so setupPlayer
         * does not return early, and a player with the new URL is built. Only the current card
         * then autoplays, and the check uses the holder's videoWrapper, not the argument.
         */
        public void initVideo(Context context, VideoWrapper wrapper) {
            bindVideo(wrapper);
            destroy();
            setupPlayer(wrapper);
            if (curViewHolder != null && curViewHolder.videoWrapper != null && curViewHolder.videoWrapper.id == videoWrapper.id) {
                autoStart();
            }
        }

        /**
         * Does nothing when no player exists or it is already playing. With autoPlay on, it starts
         * and seeks to the position saved at detach if that is above 0. Otherwise it shows the
         * play overlay and waits for a tap.
         */
        public void autoStart() {
            if (playCenter != null && !playCenter.isPlaying()) {
                if (autoPlay) {
                    videoStart();
                    if (videoWrapper.videoStatus != null && videoWrapper.videoStatus.curPosition > 0) {
                        playCenter.seekTo(videoWrapper.videoStatus.curPosition);
                    }
                } else {
                    videoControlLayout.setVisibility(View.VISIBLE);
                    videoPlay.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Pauses only and keeps the player, so the card can resume later.
         */
        public void autoStop() {
            if (playCenter != null) {
                playCenter.pause();
            }
        }

        /**
         * Nulls playCenter after tearing it down. setupPlayer builds a new player only when the
         * field is null.
         */
        public void destroy() {
            if (playCenter != null) {
                playCenter.pause();
                playCenter.release();
                playCenter.destroy();
                playCenter = null;
            }
        }


        /**
         * Builds the player without its own control view and loads the URL picked from the video's
         * URLs for the wrapper's current clarity. The player's view is added to fill videoLayout,
         * and the control layer is brought back above it.
         */
        public final void setupPlayer(VideoWrapper wrapper) {
            if (playCenter != null) {
                return;
            }
            playCenter = new MediaPlayCenter(MainVideoListAdapter.this.activity);
            playCenter.setMediaType(MediaType.VIDEO);
            playCenter.setConfigGroup("DW");
            playCenter.setNeedPlayControlView(false);
            playCenter.setMediaSource("CDNVideo");
            playCenter.setBusinessId("Video");
            playCenter.setScenarioType(0);
            playCenter.setUseCache(true);
            playCenter.setVideoLoop(false);
            if (wrapper != null && wrapper.video!=null) {
                playCenter.setMediaUrl(VideoUtils.getValidVideoUrl(wrapper.video.videoUrls, -1, wrapper.videoStatus.curClarity));
            }
            playCenter.hideController();
            playCenter.setup();
            videoLayout.addView(playCenter.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The player view is added last, so without this it would cover the play button and
            // the progress bar.
            videoControlLayout.bringToFront();
            playCenter.setRootViewClickListener(new IRootViewClickListener() {
                @Override
                public boolean hook() {
                    // Tapping the video toggles playback. A pause shows the play button and
                    // reports this holder as current. A start hides the button and turns on
                    // adapter-wide autoPlay. Returning false leaves the tap to the player.
                    if (playCenter != null) {
                        if (playCenter.isPlaying()) {
                            playCenter.pause();
                            videoPlay.setVisibility(View.VISIBLE);
                            if (listener != null) {
                                listener.currentVideoView(ViewHolder.this);
                            }
                        } else {
                            videoStart();
                            videoPlay.setVisibility(View.INVISIBLE);
                            autoPlay = true;
                        }
                    }
                    return false;
                }
            });
            // Without video data no lifecycle listener is set, so the progress, pause and
            // statistics callbacks below never run for that player.
            if (wrapper != null && wrapper.video != null) {
                playCenter.setMediaLifecycleListener(new LifecycleListener(wrapper, lastUpdateTime));
            }
        }

        /**
         * Receives player events for one wrapper and keeps the card and the overlay controls in
         * step with playback. It reports to VideoStatisticUtils and TrackUtils using arguments
         * built from the video when the listener is created.
         */
        public class LifecycleListener implements IMediaPlayLifecycleListener {

            public VideoWrapper videoWrapper;
            public Map<String, String> utArgs = new HashMap<String, String>();
            public VideoStatisticUtils statistics;

            public LifecycleListener(VideoWrapper wrapper, long lastUpdateTime) {
                videoWrapper = wrapper;
                // The statistics helper is keyed by the video id and tag plus the list's
                // lastUpdateTime captured when this listener is created.
                statistics = new VideoStatisticUtils(String.valueOf(videoWrapper.id), videoWrapper.video.tag, lastUpdateTime);
                if (wrapper.video != null) {
                    utArgs = HomeUtils.buildCardUTArg(wrapper.video);
                }
            }

            @Override
            public void onMediaStart() {
                videoControlLayout.setVisibility(View.GONE);
                videoPlay.setVisibility(View.INVISIBLE);
                fullScreenVideoPlay.setImageResource(R.drawable.ic_full_screen_pause);
                playStartTime = System.currentTimeMillis();
                statistics.reportVideoPlay();
            }

            @Override
            public void onMediaSeekTo(int i) {

            }

            @Override
            public void onMediaProgressChanged(final int i, final int i1, final int i2) {
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        // Integer arithmetic, so the division truncates after multiplying.
                        int newSecondaryProgress = i1 * i2 / 100;
                        if (newSecondaryProgress > i) {
                            progressBar.setSecondaryProgress(newSecondaryProgress);
                            fullScreenSB.setSecondaryProgress(newSecondaryProgress);
                        }
                        if (!userDragging) {
                            progressBar.setProgress(i);
                            fullScreenSB.setProgress(i);
                        } else {
                            if (videoWrapper != null) {
                                if (mainPage) {
                                    TrackUtils.count("VideoFeed", "Drag_" + videoWrapper.id, utArgs);
                                } else {
                                    TrackUtils.count("VideoPlay", "Drag_" + videoWrapper.id, utArgs);
                                }
                            }
                        }
                        if (fullScreen) {
                            fullScreenCurTime.setText(VideoUtils.formatVideoTime(i / 1000));
                        }
                        // Cleared on every callback, so only the first progress update after a
                        // seek counts as the drag.
                        userDragging = false;
                        statistics.reportVideoOnline();
                    }
                });
            }

            @Override
            public void onMediaPrepared(IMediaPlayer iMediaPlayer) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    progressBar.setMin(0);
                    fullScreenSB.setMin(0);
                }
                progressBar.setMax(playCenter.getDuration());
                progressBar.setProgress(0);
                fullScreenSB.setMax(playCenter.getDuration());
                fullScreenSB.setProgress(0);
                fullScreenTotalTime.setText(VideoUtils.formatVideoTime(playCenter.getDuration() / 1000));
                // Checked 100 ms later on the main looper. When the video is narrower than it is
                // tall, the full-screen button and the extra bottom layer are hidden; otherwise
                // both show.
                MainLooper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playCenter != null) {
                            int videoHeight = playCenter.getVideoHeight();

                            if (playCenter.getVideoWidth() < videoHeight) {
                                fullScreenLayout.setVisibility(View.GONE);
                                videoLayoutBottom.setVisibility(View.GONE);
                            } else {
                                fullScreenLayout.setVisibility(View.VISIBLE);
                                videoLayoutBottom.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 100);
                statistics.reportVideoWaiting();
            }

            @Override
            public void onMediaError(IMediaPlayer mp, int what, int extra) {
                statistics.reportVideoError();
            }

            @Override
            public void onMediaComplete() {
                videoControlLayout.setVisibility(View.VISIBLE);
                videoPlay.setVisibility(View.VISIBLE);
                videoCover.setVisibility(View.VISIBLE);
                if (videoWrapper != null) {
                    if (mainPage) {
                        TrackUtils.count("VideoFeed", "FinishPlay_" + videoWrapper.id, utArgs);
                    } else {
                        TrackUtils.count("VideoPlay", "FinishPlay_" + videoWrapper.id, utArgs);
                    }
                }
            }

            @Override
            public void onMediaPause(boolean b) {
                videoControlLayout.setVisibility(View.VISIBLE);
                videoCover.setVisibility(View.GONE);
                fullScreenVideoPlay.setImageResource(R.drawable.ic_full_screen_play);
                long playTime = (System.currentTimeMillis() - playStartTime) / 1000;
                if (mainPage) {
                    TrackUtils.count("VideoFeed", "Time_" + videoWrapper.id + "_" + playTime, utArgs);
                } else {
                    TrackUtils.count("VideoPlay", "Time_" + videoWrapper.id + "_" + playTime, utArgs);
                }
            }

            @Override
            public void onMediaPlay() {
                videoControlLayout.setVisibility(View.GONE);
                videoPlay.setVisibility(View.INVISIBLE);
                fullScreenVideoPlay.setImageResource(R.drawable.ic_full_screen_pause);
                playStartTime = System.currentTimeMillis();
                statistics.reportVideoPlay();
            }

            @Override
            public void onMediaClose() {

            }

            @Override
            public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {
                if (mediaPlayScreenType == MediaPlayScreenType.LANDSCAPE_FULL_SCREEN) {
                    applyFullScreen(true);
                } else {
                    applyFullScreen(false);
                }
            }

            @Override
            public void onMediaInfo(IMediaPlayer iMediaPlayer, long l, long l1, long l2, Object o) {

            }
        }

        /**
         * Copies author and counts into the overlay. A count of 0 shows the plain label instead of
         * a number.
         */
        public final void bindFullScreenInfo() {
            if (videoWrapper != null && videoWrapper.video != null) {
                if (videoWrapper.video.author != null) {
                    fullScreenProfile.setImageUrl(videoWrapper.video.author.avatar);
                    fullScreenAuthor.setText(videoWrapper.video.author.nickName);
                }
                fullScreenLikeCount.setText(videoWrapper.video.likeCount == 0 ? MainVideoListAdapter.this.activity.getString(R.string.content_like) :
                        VideoUtils.countShowFriendly(MainVideoListAdapter.this.activity, videoWrapper.video.likeCount));
                fullScreenCollectionCount.setText(videoWrapper.video.collectCount == 0 ? MainVideoListAdapter.this.activity.getString(R.string.collection) :
                        VideoUtils.countShowFriendly(MainVideoListAdapter.this.activity, videoWrapper.video.collectCount));
            }
        }

        /**
         * A null status shows both icons unselected. The counts are refreshed from the video
         * whenever one is present.
         */
        public final void bindFullScreenStatus(ResourceStatus status) {
            if (status != null) {
                if (status.isLike) {
                    fullScreenLike.setImageResource(R.drawable.ic_full_screen_like_click);
                } else {
                    fullScreenLike.setImageResource(R.drawable.ic_full_screen_like);
                }
                if (status.isCollected) {
                    fullScreenCollection.setImageResource(R.drawable.ic_full_screen_collection_click);
                } else {
                    fullScreenCollection.setImageResource(R.drawable.ic_full_screen_collection);
                }
            } else {
                fullScreenLike.setImageResource(R.drawable.ic_full_screen_like);
                fullScreenCollection.setImageResource(R.drawable.ic_full_screen_collection);
            }
            if (videoWrapper.video != null) {
                fullScreenLikeCount.setText(videoWrapper.video.likeCount == 0 ? MainVideoListAdapter.this.activity.getString(R.string.content_like) :
                        VideoUtils.countShowFriendly(MainVideoListAdapter.this.activity, videoWrapper.video.likeCount));
                fullScreenCollectionCount.setText(videoWrapper.video.collectCount == 0 ? MainVideoListAdapter.this.activity.getString(R.string.collection) :
                        VideoUtils.countShowFriendly(MainVideoListAdapter.this.activity, videoWrapper.video.collectCount));
            }
        }

        //点赞、收藏点击事件
        public class ActionClickListener implements View.OnClickListener {
            /**
             * Captured when bindActions runs, so clicks act on the wrapper that was bound then,
             * even if the holder's field changes later.
             */
            public VideoWrapper videoWrapper;
            public Map<String, String> utArgs = new HashMap<String, String>();

            public ActionClickListener(VideoWrapper wrapper) {
                videoWrapper = wrapper;
                if (wrapper != null && wrapper.video != null) {
                    utArgs = HomeUtils.buildCardUTArg(wrapper.video);
                }
            }

            /**
             * Chooses collect or cancel from the wrapper's current status. This class changes that
             * status only in bindActions and updateStatus, not here. On success it shows a toast
             * and sends a sync with only the collect flag set. Failures are silent. The tracking
             * event fires immediately, with the fullscreen argument set to "1" or "0".
             */
            public final void toggleCollect(boolean isFullScreen) {
                if (videoWrapper != null && videoWrapper.video != null) {
                    utArgs.put("fullscreen", isFullScreen ? "1" : "0");
                    if (videoWrapper.status.isCollected) {
                        final CancelCollectResource cancelCollectResource = new CancelCollectResource();
                        cancelCollectResource.ids = videoWrapper.id;
                        cancelCollectResource.type = videoWrapper.video.type;
                        cancelCollectResource.tag = videoWrapper.video.tag;
                        Mercury.getInstance()
                                .fetchData(new OneConsoleContainerRequest(cancelCollectResource.appName(),
                                        cancelCollectResource.action(), cancelCollectResource.buildJsonParams()),
                                        new GenericsCallback<Object>() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                AliyunUI.showToast(MainVideoListAdapter.this.activity.getString(R.string.collect_cancel_success));
                                                HomeUtils.sendStatusSync(MainVideoListAdapter.this.activity, videoWrapper.id, null, false);
                                            }

                                            @Override
                                            public void onException(HandlerException e) {
                                            }
                                        });
                        if (mainPage) {
                            TrackUtils.count("VideoFeed", "UnCollect_" + videoWrapper.id, utArgs);
                        } else {
                            TrackUtils.count("VideoPlay", "UnCollect_" + videoWrapper.id, utArgs);
                        }
                    } else {
                        final CollectResource collectResource = new CollectResource();
                        collectResource.id = videoWrapper.id;
                        collectResource.type = videoWrapper.video.type;
                        collectResource.tag = videoWrapper.video.tag;
                        Mercury.getInstance()
                                .fetchData(new OneConsoleContainerRequest(collectResource.appName(),
                                        collectResource.action(), collectResource.buildJsonParams()),
                                        new GenericsCallback<Object>() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                AliyunUI.showToast(MainVideoListAdapter.this.activity.getString(R.string.collect_success));
                                                HomeUtils.sendStatusSync(MainVideoListAdapter.this.activity, videoWrapper.id, null, true);
                                            }

                                            @Override
                                            public void onException(HandlerException e) {
                                            }
                                        });
                        if (mainPage) {
                            TrackUtils.count("VideoFeed", "Collect_" + videoWrapper.id, utArgs);
                        } else {
                            TrackUtils.count("VideoPlay", "Collect_" + videoWrapper.id, utArgs);
                        }
                    }
                }
            }

            /**
             * Mirrors toggleCollect for likes. The sync call carries the like flag in the third
             * argument and null for collect.
             */
            public final void toggleLike(boolean isFullScreen) {
                if (videoWrapper != null && videoWrapper.video != null) {
                    utArgs.put("fullscreen", isFullScreen ? "1" : "0");
                    if (videoWrapper.status.isLike) {
                        final CancelLikeResource cancelLikeResource = new CancelLikeResource();
                        cancelLikeResource.id = videoWrapper.id;
                        cancelLikeResource.type = videoWrapper.video.type;
                        cancelLikeResource.tag = videoWrapper.video.tag;
                        Mercury.getInstance()
                                .fetchData(new OneConsoleContainerRequest(cancelLikeResource.appName(),
                                        cancelLikeResource.action(), cancelLikeResource.buildJsonParams()),
                                        new GenericsCallback<Object>() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                AliyunUI.showToast(MainVideoListAdapter.this.activity.getString(R.string.like_cancel_success));
                                                HomeUtils.sendStatusSync(MainVideoListAdapter.this.activity, videoWrapper.id, false, null);
                                            }

                                            @Override
                                            public void onException(HandlerException e) {
                                            }
                                        });
                        if (mainPage) {
                            TrackUtils.count("VideoFeed", "UnLike_" + videoWrapper.id, utArgs);
                        } else {
                            TrackUtils.count("VideoPlay", "UnLike_" + videoWrapper.id, utArgs);
                        }
                    } else {
                        final LikeResource likeResource = new LikeResource();
                        likeResource.id = videoWrapper.id;
                        likeResource.type = videoWrapper.video.type;
                        likeResource.tag = videoWrapper.video.tag;
                        Mercury.getInstance()
                                .fetchData(new OneConsoleContainerRequest(likeResource.appName(),
                                        likeResource.action(), likeResource.buildJsonParams()),
                                        new GenericsCallback<Object>() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                AliyunUI.showToast(MainVideoListAdapter.this.activity.getString(R.string.like_success));
                                                HomeUtils.sendStatusSync(MainVideoListAdapter.this.activity, videoWrapper.id, true, null);
                                            }

                                            @Override
                                            public void onException(HandlerException e) {
                                            }
                                        });
                        if (mainPage) {
                            TrackUtils.count("VideoFeed", "Like_" + videoWrapper.id, utArgs);
                        } else {
                            TrackUtils.count("VideoPlay", "Like_" + videoWrapper.id, utArgs);
                        }
                    }
                }
            }

            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.like_layout) {
                    toggleLike(false);
                } else if (id == R.id.full_screen_like) {
                    toggleLike(true);
                } else if (id == R.id.collection_layout) {
                    toggleCollect(false);
                } else if (id == R.id.full_screen_collection) {
                    toggleCollect(true);
                }
            }
        }

        /**
         * Replaced on every bindActions, so each bind wires the four buttons to that bind's
         * wrapper.
         */
        public ActionClickListener actionListener;

        /**
         * Seeds the status from the video's flags on the first bind only. Later binds keep the
         * existing status, so changes from updateStatus survive rebinding. wrapper.video must not
         * be null.
         */
        public final void bindActions(final VideoWrapper wrapper) {
            if (wrapper.status == null) {
                wrapper.status = new ResourceStatus();
                wrapper.status.isCollected = wrapper.video.isCollected;
                wrapper.status.isLike = wrapper.video.isLiked;
                wrapper.status.isFollowed = false;
            }
            actionListener = new ActionClickListener(wrapper);
            likeLayout.setOnClickListener(actionListener);
            collectionLayout.setOnClickListener(actionListener);
            fullScreenLike.setOnClickListener(actionListener);
            fullScreenCollection.setOnClickListener(actionListener);
            setStatusData(wrapper.status);
        }

        /**
         * Expects wrapper.video to be set; initVideo calls it only after the detail is present. It
         * ends by binding the action buttons and the overlay info.
         */
        public final void bindVideo(final VideoWrapper wrapper) {
            final Video video = wrapper.video;
            if (video.author != null) {
                profile.setImageUrl(video.author.avatar);
            }
            videoSummary.setText(video.description);
            videoCover.setImageUrl(video.coverUrl);
            videoCover.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    // Resizes the cover to the screen width while keeping the bitmap's ratio. A
                    // 1280x720 cover on a 1080 px screen becomes 1080 * 720 / 1280 = 607 px tall.
                    int coverWidth = succPhenixEvent.getDrawable().getBitmap().getWidth();
                    int coverHeight = succPhenixEvent.getDrawable().getBitmap().getHeight();
                    int calculateHeight = screenRect.width() * coverHeight / coverWidth;
                    videoCover.getLayoutParams().height = calculateHeight;
                    return false;
                }
            });
            likeCount.setText(video.likeCount == 0 ? MainVideoListAdapter.this.activity.getString(R.string.content_like) :
                    VideoUtils.countShowFriendly(MainVideoListAdapter.this.activity, video.likeCount));
            collectionCount.setText(video.collectCount == 0 ? MainVideoListAdapter.this.activity.getString(R.string.collection) :
                    VideoUtils.countShowFriendly(MainVideoListAdapter.this.activity, video.collectCount));
            profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoWrapper != null) {
                        if (mainPage) {
                            TrackUtils.count("VideoFeed", "HeaderClick_" + videoWrapper.id, utArg);
                        } else {
                            TrackUtils.count("VideoPlay", "HeaderClick_" + videoWrapper.id, utArg);
                        }
                    }
                }
            });
            bindActions(wrapper);
            bindFullScreenInfo();
        }

        /**
         * Sets the card's like and collect icons, refreshes the counts from the video, then
         * applies the same status to the overlay.
         */
        public void setStatusData(ResourceStatus status) {
            if (status != null) {
                if (status.isLike) {
                    likeIv.setImageResource(R.drawable.ic_video_like_click);
                } else {
                    likeIv.setImageResource(R.drawable.ic_video_like);
                }
                if (status.isCollected) {
                    collectionIv.setImageResource(R.drawable.ic_video_collection_click);
                } else {
                    collectionIv.setImageResource(R.drawable.ic_video_collection);
                }
            } else {
                likeIv.setImageResource(R.drawable.ic_video_like);
                collectionIv.setImageResource(R.drawable.ic_video_collection);
            }
            if (videoWrapper.video != null) {
                likeCount.setText(videoWrapper.video.likeCount == 0 ? MainVideoListAdapter.this.activity.getString(R.string.content_like) :
                        VideoUtils.countShowFriendly(MainVideoListAdapter.this.activity, videoWrapper.video.likeCount));
                collectionCount.setText(videoWrapper.video.collectCount == 0 ? MainVideoListAdapter.this.activity.getString(R.string.collection) :
                        VideoUtils.countShowFriendly(MainVideoListAdapter.this.activity, videoWrapper.video.collectCount));
            }
            bindFullScreenStatus(status);
        }

        /**
         * Shows the bar only for a collection with at least one video. The title is followed by
         * the count formatted into the collection_video_count string. Otherwise the bar stays
         * invisible but keeps its space.
         */
        public final void bindSelection(final SelectedCollection collection) {
            if (collection != null && collection.videos != null && collection.videos.size() != 0) {
                selectionLayout.setVisibility(View.VISIBLE);
                int videoCount = collection.videos == null ? 0 : collection.videos.size();
                selectionTitle.setText(collection.title + String.format(MainVideoListAdapter.this.activity.getString(R.string.collection_video_count), videoCount));
                selectionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (collection != null && listener != null) {
                            listener.showSelection(collection);
                        }
                    }
                });
            } else {
                selectionLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Seeks the player to the bar that was dragged, then restarts playback. Setting
         * userDragging makes the next progress tick leave the bars alone.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (playCenter != null) {
                if (seekBar == progressBar) {
                    playCenter.seekTo(progressBar.getProgress());
                } else {
                    playCenter.seekTo(fullScreenSB.getProgress());
                }
                videoStart();
                userDragging = true;
            }
        }

        /**
         * Only this method shows the mobile data toast, once, when networkState is 1.
         */
        public void videoStart() {
            if (playCenter != null) {
                playCenter.start();
                if (networkState == 1 && !mobileAlarmShown) {
                    AliyunUI.showToast(activity.getString(R.string.network_mobile_alarm));
                    mobileAlarmShown = true;
                }
            }
        }
    }

    public void setList(List<VideoWrapper> list) {
        // The old items are dropped even when list is null. In that case the view is notified and
        // the method returns.
        videoWrappers.clear();
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        videoWrappers.addAll(list);
        // Clearing the current card lets the first bind of the new list choose one. The timestamp
        // feeds the statistics of players created from now on.
        curViewHolder = null;
        lastUpdateTime = System.currentTimeMillis();
        notifyDataSetChanged();
    }

    /**
     * Appends a further page. Null or empty lists are ignored, and the current card and timestamp
     * are kept.
     */
    public void setMoreList(List<VideoWrapper> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        videoWrappers.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * initVideo autoplays only the holder set here, so this moves autoplay to another card.
     */
    public void setCurViewHolder(ViewHolder viewHolder) {
        this.curViewHolder = viewHolder;
    }

    /**
     * A null flag leaves that field unchanged. Only the first wrapper with a matching id is
     * updated, in its feedData, its video and its status, each when present. A true flag adds 1 to
     * the count, and false subtracts 1 but never below 0: a likeCount of 3 becomes 4, and 0 stays
     * 0.
     */
    public void updateStatus(long id, Boolean isLike, Boolean isCollect) {
        if (videoWrappers != null && videoWrappers.size() > 0) {
            videoWrappers.size();
        }
        VideoWrapper target = null;
        for (VideoWrapper wrapper : videoWrappers) {
            if (wrapper.id == id) {
                target = wrapper;
                if (target.feedData != null) {
                    target.feedData.isLiked = (isLike == null) ? target.feedData.isLiked : isLike;
                    target.feedData.isCollected = (isCollect == null) ? target.feedData.isCollected : isCollect;
                    if (isLike != null) {
                        if (isLike) {
                            target.feedData.likeCount = target.feedData.likeCount + 1;
                        } else {
                            target.feedData.likeCount = target.feedData.likeCount > 0 ? target.feedData.likeCount - 1 : target.feedData.likeCount;
                        }
                    }
                    if (isCollect != null) {
                        if (isCollect) {
                            target.feedData.collectCount = target.feedData.collectCount + 1;
                        } else {
                            target.feedData.collectCount = target.feedData.collectCount > 0 ? target.feedData.collectCount - 1 : target.feedData.collectCount;
                        }
                    }
                }
                if (target.video != null) {
                    target.video.isLiked = (isLike == null) ? target.video.isLiked : isLike;
                    target.video.isCollected = (isCollect == null) ? target.video.isCollected : isCollect;
                    if (isLike != null) {
                        if (isLike) {
                            target.video.likeCount = target.video.likeCount + 1;
                        } else {
                            target.video.likeCount = target.video.likeCount > 0 ? target.video.likeCount - 1 : target.video.likeCount;
                        }
                    }
                    if (isCollect != null) {
                        if (isCollect) {
                            target.video.collectCount = target.video.collectCount + 1;
                        } else {
                            target.video.collectCount = target.video.collectCount > 0 ? target.video.collectCount - 1 : target.video.collectCount;
                        }
                    }

                }
                if (target.status != null) {
                    target.status.isLike = (isLike == null) ? target.status.isLike : isLike;
                    target.status.isCollected = (isCollect == null) ? target.status.isCollected : isCollect;
                }
                break;
            }
        }
        // The holder is refreshed only while the wrapper is bound, because detach clears
        // wrapper.holder.
        if(target!=null) {
            if (target.holder != null && target.holder instanceof ViewHolder) {
                ((ViewHolder) target.holder).setStatusData(target.status);
            }
        }
    }

    /**
     * Affects later autoStart calls only; a card that is already playing or paused is left alone.
     */
    public void setAutoPlay(boolean play) {
        autoPlay = play;
    }

    /**
     * Selecting the tab logs a show for the current card, since attach events on the main page are
     * not counted while the tab is not current.
     */
    public void setCurrentTab(boolean current) {
        currentTab = current;
        if (currentTab) {
            if (curViewHolder != null && curViewHolder.videoWrapper != null) {
                TrackUtils.count("VideoFeed", "Show_" + curViewHolder.videoWrapper.id, curViewHolder.utArg);
                Log.e("VideoFeed", "Show_:" + curViewHolder.videoWrapper.id);
            }
        }
    }

    /**
     * Only the value 1 has an effect, through videoStart's one-time mobile data toast.
     */
    public void setNetworkState(int state) {
        this.networkState = state;
    }
}

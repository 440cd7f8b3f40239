/*
 * Renders one feed item as a card with a cover image, an author row, counters and an inline video
 * player, and sends like, collect and share requests for that item. A caller builds the card
 * through a constructor and then passes a FeedDataWrapper to initVideoPlayer. That call fills in
 * any missing status objects, tears down the previous player, sizes the cover, and binds text,
 * images and action listeners. The player is created lazily by startPlayer through initPlayer, and
 * its lifecycle callbacks switch between cover and video and notify the VideoCardListener. The
 * wrapper is the shared state: binding, playback and the ActionClickListener all read it, and
 * like/collect status and playback position are stored on it, not on the view.
 */
package com.alibaba.aliyun.biz.video.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.biz.home.HomeUtils;
import com.alibaba.aliyun.biz.video.FeedDataWrapper;
import com.alibaba.aliyun.biz.video.ShareUtils;
import com.alibaba.aliyun.biz.video.VideoStatus;
import com.alibaba.aliyun.biz.video.VideoUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.CancelCollectResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.CancelLikeResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.CollectResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.LikeResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.Author;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ResourceStatus;
import com.alibaba.aliyun.module.share.service.BoardStyle;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.aliyun.module.share.service.callback.ShareResultListener;
import com.alibaba.aliyun.module.share.service.entity.SharePlatform;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParamsUtils;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.textview.FoldTextView;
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
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The card keeps at most one MediaPlayCenter at a time, held in mediaPlayer. Every method that
 * reads feedWrapper.feedData without a null check expects initVideoPlayer to have run first.
 */
@Deprecated
public class VideoCardView extends LinearLayout {
    /**
     * Notified when playback starts or stops, and when the card is tapped. Each call is guarded by
     * a null check, so a card with no listener still plays and responds to taps.
     */
    public VideoCardListener listener;

    /**
     * Set in initViews. It is used for string lookups in toasts and for creating the player, so it
     * must be non-null before any action or playback method runs.
     */
    public Context context;

    public interface VideoCardListener {
        //开始播放
        void startCardView(VideoCardView view);

        //播放停止、播放暂停
        void stopCardView(VideoCardView view);

        //播放视频、点击
        void clickView(VideoCardView view, int itemPosition);
    }

    public void setCardListener(VideoCardListener listener) {
        this.listener = listener;
    }

    /**
     * Passed back unchanged to VideoCardListener.clickView, so the host can tell which item was
     * tapped.
     */
    public int itemPosition;

    public void setItemPosition(int position) {
        this.itemPosition = position;
    }

    public int lastIndex;

    /**
     * inflate is called with this view as root and attaches to it, so rootView refers to the card
     * itself. The findViewById calls therefore search the card's own children.
     */
    public View rootView;
    public View cardLayout;
    public FrameLayout videoLayout;
    public View videoControlLayout;
    public ImageView playButton;
    public TextView totalTimeView;
    public TextView likeCountView;
    public ImageView likeIcon;
    public TextView collectionCountView;
    public ImageView collectionIcon;
    public TextView authorNameView;
    public TextView readCountView;
    public AliyunImageView headerImage;
    public AliyunImageView coverImage;
    public FoldTextView summaryView;
    public View shareLayout;
    public View collectionLayout;
    public View likeLayout;

    /**
     * Set only by initVideoPlayer. bindData, updateCoverSize and setStatusData dereference
     * feedWrapper.feedData directly, so calling them before initVideoPlayer throws.
     */
    public FeedDataWrapper feedWrapper;

    /**
     * The order matters. status must exist before bindData, because bindData passes it to
     * setStatusData and to the new ActionClickListener. onDestroy(false) releases any player from
     * the previous binding and empties videoLayout, so the next startPlayer builds a fresh player
     * for the new URL. The cover is resized before bindData, so the image loads into a correctly
     * sized view.
     */
    public void initVideoPlayer(FeedDataWrapper feedDataWrapper) {
        this.feedWrapper = feedDataWrapper;
        // Existing status and videoStatus objects are kept, so a wrapper bound a second time keeps
        // its earlier like, collect and position state.
        if (this.feedWrapper.status == null) {
            this.initResourceStatus();
        }

        if (this.feedWrapper.videoStatus == null) {
            this.initVideoStatus();
        }

        this.onDestroy(false);

        //先根据宽高比更新布局
        this.updateCoverSize();

        this.bindData();
    }

    public FeedData getData() {
        return feedWrapper.feedData;
    }

    public boolean autoPlayEnabled = false;

    /**
     * 加载布局，查找控件并设置点击事件
     */
    public final void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_video_view, this);

        cardLayout = rootView.findViewById(R.id.view_layout);
        videoLayout = rootView.findViewById(R.id.video_layout);
        videoControlLayout = rootView.findViewById(R.id.video_control_layout);
        playButton = rootView.findViewById(R.id.video_play);
        totalTimeView = rootView.findViewById(R.id.video_total_time);
        headerImage = rootView.findViewById(R.id.header);
        authorNameView = rootView.findViewById(R.id.author);
        readCountView = rootView.findViewById(R.id.read_count);
        likeLayout = rootView.findViewById(R.id.like_layout);
        likeCountView = rootView.findViewById(R.id.like_count);
        likeIcon = rootView.findViewById(R.id.like_iv);
        collectionLayout = rootView.findViewById(R.id.collection_layout);
        collectionIcon = rootView.findViewById(R.id.collection_iv);
        collectionCountView = rootView.findViewById(R.id.collection_count);
        shareLayout = rootView.findViewById(R.id.share_layout);
        summaryView = rootView.findViewById(R.id.summary);
        coverImage = rootView.findViewById(R.id.video_cover);

        //头像点击事件，上报埋点
        headerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedWrapper != null && feedWrapper.feedData != null) {
                    Map<String, String> param = HomeUtils.buildCardUTArg(feedWrapper.feedData);
                    TrackUtils.count("InfoFlow", "HeaderClick_" + feedWrapper.feedData.id, param);
                }
            }
        });

        //文案点击事件交给视频控制区域处理
        summaryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoControlLayout.performClick();
            }
        });

        // Pauses inline playback before handing the tap to the listener. The CardClick tracking
        // event fires only when a listener is set, because it sits inside that check.
        videoControlLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }

                if (listener != null) {
                    listener.clickView(VideoCardView.this, itemPosition);
                    if (feedWrapper != null && feedWrapper.feedData != null) {
                        Map<String, String> param = HomeUtils.buildCardUTArg(feedWrapper.feedData);
                        TrackUtils.count("InfoFlow", "CardClick_" + feedWrapper.feedData.id, param);
                    }
                }
            }
        });

        // Starts inline playback, which creates the player on the first tap, and also reports the
        // tap through clickView with the current itemPosition.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayer();

                if (listener != null) {
                    listener.clickView(VideoCardView.this, itemPosition);
                }
            }
        });

        // Raises the control layer above the cover and the video container, so taps land on
        // videoControlLayout instead of the views beneath it.
        videoControlLayout.bringToFront();

        //设置圆角
        cardLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UiKitUtils.dp2px(VideoCardView.this.getContext(), 16f));
            }
        });
        cardLayout.setClipToOutline(true);
    }

    /**
     * Sizes the card from the ratio stored in the feed data, before the real video size is known.
     * onMediaPrepared may later resize it again from the decoded dimensions.
     */
    public final void updateCoverSize() {
        resizeForAspectRatio(feedWrapper.feedData.aspectRatio, true);
    }

    /**
     * 只显示封面时，显示封面、播放按钮和时长控件
     * 播放视频时，隐藏封面、播放按钮和时长控件
     *
     * @param showCover 是否显示封面
     */
    public final void updatePlaybackVisibility(boolean showCover) {
        // videoLayout becomes INVISIBLE rather than GONE when the cover shows, so it keeps its
        // measured space while the player view stays attached inside it.
        if (showCover) {
            playButton.setVisibility(VISIBLE);
            totalTimeView.setVisibility(VISIBLE);
            videoLayout.setVisibility(INVISIBLE);
            coverImage.setVisibility(VISIBLE);
        } else {
            playButton.setVisibility(GONE);
            totalTimeView.setVisibility(GONE);
            coverImage.setVisibility(GONE);
            videoLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Holds the wrapper that was current when bindData created it. bindData makes a new instance
     * on every bind, so each click acts on the item bound at that time. The three action rows
     * share this one listener and are told apart by view id.
     */
    public class ActionClickListener implements OnClickListener {
        public FeedDataWrapper feedWrapper;

        public ActionClickListener(FeedDataWrapper feedWrapper) {
            this.feedWrapper = feedWrapper;
        }

        @Override
        public void onClick(View v) {
            // Ids other than the three action layouts are ignored.
            int id = v.getId();
            if (id == R.id.like_layout) {
                toggleLike();
            } else if (id == R.id.collection_layout) {
                toggleCollect();
            } else if (id == R.id.share_layout) {
                share();
            }
        }

        /**
         * Chooses the request from status.isLike: a liked item gets CancelLikeResource, an unliked
         * one gets LikeResource. Both copy id, type and tag from the feed data. The request runs
         * asynchronously, and the tracking event is counted right after it is sent, without
         * waiting for the result.
         */
        public final void toggleLike() {
            // Returns silently when status or data is missing, for example on a wrapper that was
            // never bound.
            if (feedWrapper.status == null || feedWrapper.feedData == null) {
                return;
            }

            Map<String, String> param = HomeUtils.buildCardUTArg(feedWrapper.feedData);

            if (feedWrapper.status.isLike) {
                CancelLikeResource request = new CancelLikeResource();
                request.id = feedWrapper.feedData.id;
                request.type = feedWrapper.feedData.type;
                request.tag = feedWrapper.feedData.tag;
                Mercury.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(),
                                request.action(), request.buildJsonParams()),
                        new GenericsCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                AliyunUI.showToast(context.getString(R.string.like_cancel_success));

                                // Broadcasts the new like state together with the collected flag
                                // taken from feedData. Only the like flag is changed by this
                                // action.
                                HomeUtils.sendStatusSync(context, feedWrapper.feedData.id, false, feedWrapper.feedData.isCollected);
                            }

                            @Override
                            public void onException(HandlerException error) {

                            }
                        });

                //上报取消点赞埋点
                TrackUtils.count("InfoFlow", "UnLike_" + feedWrapper.feedData.id, param);
            } else {
                LikeResource request = new LikeResource();
                request.id = feedWrapper.feedData.id;
                request.type = feedWrapper.feedData.type;
                request.tag = feedWrapper.feedData.tag;
                Mercury.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(),
                                request.action(), request.buildJsonParams()),
                        new GenericsCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                AliyunUI.showToast(context.getString(R.string.like_success));

                                HomeUtils.sendStatusSync(context, feedWrapper.feedData.id, true, feedWrapper.feedData.isCollected);
                            }

                            @Override
                            public void onException(HandlerException error) {

                            }
                        });

                //上报喜欢埋点
                TrackUtils.count("InfoFlow", "Like_" + feedWrapper.feedData.id, param);
            }

        }

        /**
         * Mirrors toggleLike using status.isCollected. Cancelling fills the request's ids field,
         * while collecting fills id, as each request class defines. The tracking event is counted
         * as soon as the request is sent.
         */
        public final void toggleCollect() {
            if (feedWrapper.status == null || feedWrapper.feedData == null) {
                return;
            }

            Map<String, String> param = HomeUtils.buildCardUTArg(feedWrapper.feedData);

            if (feedWrapper.status.isCollected) {
                CancelCollectResource request = new CancelCollectResource();
                request.ids = feedWrapper.feedData.id;
                request.type = feedWrapper.feedData.type;
                request.tag = feedWrapper.feedData.tag;
                Mercury.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(),
                                request.action(), request.buildJsonParams()),
                        new GenericsCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                AliyunUI.showToast(context.getString(R.string.collect_cancel_success));

                                // The sync keeps the like flag from feedData and sets collected to
                                // false. The collect branch below sends true.
                                HomeUtils.sendStatusSync(context, feedWrapper.feedData.id, feedWrapper.feedData.isLiked, false);
                            }

                            @Override
                            public void onException(HandlerException error) {

                            }
                        });

                //上报取消收藏埋点
                TrackUtils.count("InfoFlow", "UnCollect_" + feedWrapper.feedData.id, param);
            } else {
                CollectResource request = new CollectResource();
                request.id = feedWrapper.feedData.id;
                request.type = feedWrapper.feedData.type;
                request.tag = feedWrapper.feedData.tag;
                Mercury.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(),
                                request.action(), request.buildJsonParams()),
                        new GenericsCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                AliyunUI.showToast(context.getString(R.string.collect_success));

                                HomeUtils.sendStatusSync(context, feedWrapper.feedData.id, feedWrapper.feedData.isLiked, true);
                            }

                            @Override
                            public void onException(HandlerException error) {

                            }
                        });

                //上报收藏埋点
                TrackUtils.count("InfoFlow", "Collect_" + feedWrapper.feedData.id, param);
            }

        }

        /**
         * Share runs in two asynchronous steps: ShareUtils first resolves a share URL, then the
         * share board opens with that URL. The Share tracking event is counted when the URL
         * request starts, whether or not sharing later succeeds.
         */
        public final void share() {
            if (feedWrapper == null || feedWrapper.feedData == null) {
                return;
            }

            ShareUtils.getShareUrl(feedWrapper.feedData.id, feedWrapper.feedData.type, feedWrapper.feedData.tag, new ShareUtils.ShareCallback() {
                @Override
                public void onSuccess(String shareUrl) {
                    ShareServiceParams.ShareConfig shareConfig = new ShareServiceParams.ShareConfig();
                    // The description serves as both title and content. The cover URL is the
                    // preview image.
                    shareConfig.title = feedWrapper.feedData.description;
                    shareConfig.content = feedWrapper.feedData.description;
                    shareConfig.imageUrl = feedWrapper.feedData.coverUrl;
                    shareConfig.url = shareUrl;

                    ShareServiceParams shareServiceParams = ShareServiceParamsUtils.buildShareServiceParams(
                            ShareUtils.nativeSharePlatforms,
                            shareConfig,
                            true,
                            false
                    );

                    // Adds a Collection module with show set to false, which keeps the collect
                    // option off the share board.
                    shareServiceParams.module.collection = new ShareServiceParams.Collection();
                    shareServiceParams.module.collection.show = false;

                    //分享控件
                    ShareService shareService = ARouter.getInstance().navigation(ShareService.class);
                    shareService.open(shareServiceParams,
                            BoardStyle.STYLE_LIGHT,
                            new ShareResultListener() {
                                @Override
                                public void onResult(SharePlatform sharePlatform) {
                                    AliyunUI.showToast(context.getString(R.string.share_success));
                                }

                                @Override
                                public void onError(SharePlatform sharePlatform, Throwable e) {
                                    AliyunUI.showToast(context.getString(R.string.share_fail));
                                }

                                // Cancel and the extra board callbacks are deliberately empty, so
                                // closing the board shows no toast.
                                @Override
                                public void onCancel(SharePlatform sharePlatform) {

                                }

                                @Override
                                public void onClickFunction(String s, String s1) {

                                }

                                @Override
                                public void onClickExtensions(int i, String s, String s1) {

                                }
                            });
                }

                @Override
                public void onFail(String message) {
                    AliyunUI.showToast(context.getString(R.string.share_fail));
                }

                @Override
                public void onException(String message) {
                    // Shows the exception message text as is. A plain failure in onFail uses the
                    // fixed share_fail string.
                    AliyunUI.showToast(message);
                }
            });

            Map<String, String> param = HomeUtils.buildCardUTArg(feedWrapper.feedData);
            TrackUtils.count("InfoFlow", "Share_" + feedWrapper.feedData.id, param);
        }
    }

    /**
     * The fallback size of 340dp, used when the aspect ratio is 1 or less, is non-positive, or
     * NaN.
     */
    public final int getDefaultWidth() {
        return UiKitUtils.dp2px(getContext(), 340);
    }

    /**
     * Filled only by the Activity constructor. calcWidthForRatio reads its width, so sizing needs
     * a card built from an Activity.
     */
    public Rect screenRect;

    /**
     * Only ratios above 1 depend on the screen: the usable width is the screen width minus 16dp on
     * each side, divided by the ratio, plus 1. Example: a 1080px screen where 16dp is 48px gives
     * 984. At a ratio of 1.7778, 984 / 1.7778 ≈ 553.5, which truncates to 553, so the result is
     * 554. resizeForAspectRatio uses this result as a height.
     */
    public final int calcWidthForRatio(float aspectRatio) {
        int screenWidth = screenRect.width() - UiKitUtils.dp2px(getContext(), 16) * 2;
        if (aspectRatio > 1) {
            return (int) (screenWidth / aspectRatio) + 1;
        } else if (aspectRatio > 0) {
            return getDefaultWidth();
        } else {
            return getDefaultWidth();
        }
    }

    /**
     * Returns nine sixteenths of the given value in integer arithmetic. For example, 1080 becomes
     * 9720 / 16 = 607.
     */
    public final int calcHeightFromWidth(int width) {
        return width * 9 / 16;
    }

    /**
     * The card height always comes from calcWidthForRatio, and the card always takes the full
     * parent width. withLayout only decides whether cardLayout is asked to lay out again. The
     * cover is still updated through setLayoutParams, which requests layout by itself.
     */
    public final void resizeForAspectRatio(float aspectRatio, boolean withLayout) {
        ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = cardLayout.getLayoutParams();

        layoutParams.height = calcWidthForRatio(aspectRatio);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (withLayout) {
            cardLayout.requestLayout();
        }

        // For ratios strictly between 0 and 1, the cover height is the default size and its width
        // is that size divided by the ratio, plus 1. Example: a default of 1020px and a ratio of
        // 0.5 give 1020 high by 2041 wide. Every other ratio makes the cover full width with the
        // same height as the card.
        if (aspectRatio > 0 && aspectRatio < 1) {
            coverParams.height = getDefaultWidth();
            coverParams.width = (int) (getDefaultWidth() / aspectRatio) + 1;
        } else {
            coverParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            coverParams.height = calcWidthForRatio(aspectRatio);
        }
        coverImage.setLayoutParams(coverParams);
    }

    /**
     * Returns 0 when no player exists, for example before the first play or after onDestroy.
     */
    public int getCurPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * A fresh status starts at position 0 and clarity 0. startPlayer seeks only when the position
     * is above 0, so a new status starts playback from the beginning.
     */
    public final void initVideoStatus() {
        this.feedWrapper.videoStatus = new VideoStatus();
        this.feedWrapper.videoStatus.curPosition = 0;
        this.feedWrapper.videoStatus.curClarity = 0;
    }

    /**
     * Seeds like and collect state from the server-side flags on feedData. isFollowed always
     * starts false.
     */
    public final void initResourceStatus() {
        this.feedWrapper.status = new ResourceStatus();
        this.feedWrapper.status.isCollected = this.feedWrapper.feedData.isCollected;
        this.feedWrapper.status.isLike = this.feedWrapper.feedData.isLiked;
        this.feedWrapper.status.isFollowed = false;
    }

    public MediaPlayCenter mediaPlayer;

    /**
     * Set only when a media URL is assigned in initPlayer. It records the wall-clock time the
     * player was configured with a URL.
     */
    public long playStartTime;

    /**
     * Reuses an existing player if there is one, then applies configuration. The URL must be set
     * before setup and prepareToFirstFrame, which the order here keeps. Playback starts muted, and
     * the player view is added to fill videoLayout. The lifecycle listener attached at the end
     * drives the cover/video switch.
     */
    public final void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayCenter(context);
        }

        mediaPlayer.setMediaType(MediaType.VIDEO);
        mediaPlayer.setConfigGroup("DW");
        mediaPlayer.setNeedPlayControlView(false);

        mediaPlayer.setMediaSource("CDNVideo");
        mediaPlayer.setBusinessId("Video");

        mediaPlayer.setScenarioType(0);

        mediaPlayer.setVideoLoop(false);
        mediaPlayer.setUseCache(true);

        if (feedWrapper != null && feedWrapper.feedData != null) {
            // getValidVideoUrl picks a playable URL from the feed's list, given the extra
            // arguments -1 and 0. Without feed data no URL is set and playStartTime stays
            // unchanged.
            String url = VideoUtils.getValidVideoUrl(feedWrapper.feedData.videoUrls, -1, 0);
            mediaPlayer.setMediaUrl(url);
            playStartTime = System.currentTimeMillis();
        }

        mediaPlayer.hideController();

        mediaPlayer.setup();
        mediaPlayer.prepareToFirstFrame();

        mediaPlayer.mute(true);

        videoLayout.addView(mediaPlayer.getView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mediaPlayer.setMediaLifecycleListener(new IMediaPlayLifecycleListener() {

            // onMediaPlay and onMediaStart both hide the cover and report startCardView, so the
            // listener may receive startCardView more than once for one playback.
            @Override
            public void onMediaPlay() {
                updatePlaybackVisibility(false);

                if (listener != null) {
                    listener.startCardView(VideoCardView.this);
                }
            }

            @Override
            public void onMediaStart() {
                updatePlaybackVisibility(false);

                if (listener != null) {
                    listener.startCardView(VideoCardView.this);
                }
            }

            @Override
            public void onMediaPause(boolean b) {
                updatePlaybackVisibility(true);

                if (listener != null) {
                    listener.stopCardView(VideoCardView.this);
                }
            }

            @Override
            public void onMediaComplete() {
                updatePlaybackVisibility(true);
            }

            @Override
            public void onMediaError(IMediaPlayer iMediaPlayer, int i, int i1) {

            }

            @Override
            public void onMediaSeekTo(int i) {

            }

            @Override
            public void onMediaProgressChanged(int i, int i1, int i2) {

            }

            // Resizing waits 300ms on the main looper. The runnable returns early if onDestroy
            // cleared mediaPlayer in the meantime.
            @Override
            public void onMediaPrepared(IMediaPlayer iMediaPlayer) {
                MainLooper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer == null) {
                            return;
                        }

                        int videoHeight = mediaPlayer.getVideoHeight();
                        int videoWidth = mediaPlayer.getVideoWidth();
                        // This is float division, so a zero video height gives Infinity or NaN
                        // rather than an exception. calcWidthForRatio then follows its
                        // ratio-above-1 branch or its default branch.
                        float aspectRatio = (float) videoWidth / videoHeight;
                        float originRatio = feedWrapper.feedData.aspectRatio;

                        //实际宽高比与原宽高比相差不大时不重新布局
                        boolean withLayout = true;
                        // When the stored ratio is known and close to the real one, the card is
                        // not laid out again. Example: a stored 1.78 against 1920/1080 ≈ 1.7778
                        // differs by about 0.002, which is below 0.1, so withLayout becomes false.
                        // A stored ratio of 0 or less always triggers a relayout.
                        if (originRatio > 0) {
                            float diff = Math.abs(aspectRatio - feedWrapper.feedData.aspectRatio);
                            if (diff < 0.1f) {
                                withLayout = false;
                            }
                        }

                        resizeForAspectRatio(aspectRatio, withLayout);

                    }
                }, 300);
            }

            @Override
            public void onMediaInfo(IMediaPlayer iMediaPlayer, long l, long l1, long l2, Object o) {

            }

            @Override
            public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {

            }

            @Override
            public void onMediaClose() {

            }
        });
    }

    /**
     * A count of 0 shows the label text instead of the number. A view count of 0 or less shows an
     * empty string. The avatar falls back to a default drawable when the author or the avatar URL
     * is missing. The cover keeps its previous image when coverUrl is empty.
     */
    public final void bindData() {
        likeCountView.setText(feedWrapper.feedData.likeCount == 0 ? context.getString(R.string.content_like) : String.valueOf(feedWrapper.feedData.likeCount));
        collectionCountView.setText(feedWrapper.feedData.collectCount == 0 ? context.getString(R.string.collection) : String.valueOf(feedWrapper.feedData.collectCount));
        if (feedWrapper.feedData.viewCount > 0) {
            readCountView.setText(String.valueOf(feedWrapper.feedData.viewCount));
        } else {
            readCountView.setText("");

        }
        Author author = feedWrapper.feedData.author;
        if (author == null || TextUtils.isEmpty(author.avatar)) {
            headerImage.setImageResource(R.drawable.ic_default_author_header);
        } else {
            headerImage.setImageUrl(feedWrapper.feedData.author.avatar);
        }
        authorNameView.setText(feedWrapper.feedData.author == null ? "" : feedWrapper.feedData.author.nickName);
        summaryView.setText(feedWrapper.feedData.description);

        if (!TextUtils.isEmpty(feedWrapper.feedData.coverUrl)) {
            coverImage.setImageUrl(feedWrapper.feedData.coverUrl);
            // The success listener returns false and does nothing else.
            coverImage.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    return false;
                }
            });
        }

        totalTimeView.setText(VideoUtils.formatVideoTime(feedWrapper.feedData.duration));

        // Applies the icon state for like and collect. setStatusData also rewrites both counter
        // texts, repeating the first two lines of this method.
        setStatusData(feedWrapper.status);

        // A new listener is built on every bind, so the action rows act on the wrapper that was
        // just bound.
        this.clickActionListener = new ActionClickListener(feedWrapper);

        collectionLayout.setOnClickListener(clickActionListener);
        shareLayout.setOnClickListener(clickActionListener);
        likeLayout.setOnClickListener(clickActionListener);
    }

    public ActionClickListener clickActionListener;

    /**
     * Creates the player on demand. It starts playback and records the CardAppear tracking event
     * only when the player is not already playing, so repeated taps while playing do nothing.
     */
    public void startPlayer() {
        if (mediaPlayer == null) {
            initPlayer();
        }

        if (mediaPlayer != null
                && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();

            if (feedWrapper != null && feedWrapper.videoStatus != null) {
                // Resumes from the position stored on the wrapper. The seek follows start, and a
                // stored position of 0 plays from the beginning.
                if (feedWrapper.videoStatus.curPosition > 0) {
                    mediaPlayer.seekTo(feedWrapper.videoStatus.curPosition);
                }
            }

            if (feedWrapper.feedData != null) {
                Map<String, String> param = HomeUtils.buildCardUTArg(feedWrapper.feedData);
                TrackUtils.count("InfoFlow", "CardAppear_" + feedWrapper.feedData.id, param);
            }
        }
    }

    /**
     * Pauses only. The player and its view stay in place, so startPlayer can resume the same
     * instance.
     */
    public void stopPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Releases and destroys the player and nulls the field, so the delayed resize in
     * onMediaPrepared sees null and stops. It also empties videoLayout, so the next initPlayer
     * adds a single player view. The destroy flag does not affect what this method does.
     */
    public void onDestroy(boolean destroy) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer.destroy();
            mediaPlayer = null;
        }

        videoLayout.removeAllViews();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any visibility other than VISIBLE, whether INVISIBLE or GONE, pauses a playing video
        // without releasing it.
        if (visibility != VISIBLE) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * A null status shows both icons in their unselected state. The counters are always rewritten
     * from feedData, so they show the server counts rather than the local toggle state.
     */
    public void setStatusData(ResourceStatus status) {
        if (status == null) {
            likeIcon.setImageResource(R.drawable.ic_video_card_like);
            collectionIcon.setImageResource(R.drawable.ic_video_card_collection);
        } else {
            if (status.isLike) {
                likeIcon.setImageResource(R.drawable.ic_video_card_like_click);
            } else {
                likeIcon.setImageResource(R.drawable.ic_video_card_like);
            }

            if (status.isCollected) {
                collectionIcon.setImageResource(R.drawable.ic_video_card_collection_click);
            } else {
                collectionIcon.setImageResource(R.drawable.ic_video_card_collection);
            }
        }

        likeCountView.setText(feedWrapper.feedData.likeCount == 0 ? context.getString(R.string.content_like) : String.valueOf(feedWrapper.feedData.likeCount));
        collectionCountView.setText(feedWrapper.feedData.collectCount == 0 ? context.getString(R.string.collection) : String.valueOf(feedWrapper.feedData.collectCount));
    }

    /**
     * Only this constructor measures the display into screenRect, which calcWidthForRatio needs
     * before any card sizing.
     */
    public VideoCardView(Activity activity) {
        super(activity);
        screenRect = new Rect();
        activity.getWindowManager().getDefaultDisplay().getRectSize(screenRect);
        initViews(activity);
    }

    /**
     * This inflation path leaves screenRect unset.
     */
    public VideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

}

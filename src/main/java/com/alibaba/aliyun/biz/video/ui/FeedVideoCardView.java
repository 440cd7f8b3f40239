/*
 * Feed card that shows a video's cover, summary, author and counts, and plays the video inline
 * with a muted MediaPlayCenter. The host must call initVideoPlayer with a FeedDataWrapper before
 * any tap, because the click handlers and getData read feedDataWrapper. That call tears down any
 * earlier player, sizes the card from the item's aspect ratio and binds the text. Tapping play
 * builds the player lazily through startPlayer and initPlayer, and the player's lifecycle
 * callbacks swap the cover and play button for the video layout and report start or stop to the
 * VideoCardListener. Once prepared, the card is resized from the real video dimensions, and
 * onDestroy releases the player and empties the video layout.
 */
package com.alibaba.aliyun.biz.video.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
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

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.HomeUtils;
import com.alibaba.aliyun.biz.video.FeedDataWrapper;
import com.alibaba.aliyun.biz.video.FeedListAdapter;
import com.alibaba.aliyun.biz.video.VideoStatus;
import com.alibaba.aliyun.biz.video.VideoUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ResourceStatus;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.textview.FoldTextView;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.TypeReference;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.MediaType;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.HashSet;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Description: 视频列表的卡片。包含视频播放控制器
 */
public class FeedVideoCardView extends LinearLayout {
    public               Context context;
    public                 View           itemView;
    public             TextView       readCountView;//播放量
    public             TextView       thumbsUpCountView;//点赞量
    public             TextView       authorView;//作者
    /**
     * Author colours captured right after inflation, so bindData can undo the read-state grey on a
     * reused card.
     */
    private            ColorStateList authorTextColors;
    public             FoldTextView   summaryView;//视频摘要，可折叠
    public             AliyunImageView coverImage;//视频封面
    public             View           contentView;//视频卡片内容布局
    public               FrameLayout videoLayout;//播放控件所在布局
    public               View        videoControlLayout;//视频控制页面（视频摘要+封面）
    public             ImageView      playButton;//播放按钮
    public             int            lastPosition;
    public FeedDataWrapper feedDataWrapper; // feedData含有卡片需要展示的所有信息
    public CardClickListener      clickListener;//点击事件管理器
    /**
     * Adapter position passed to VideoCardListener.clickView; it is set through setItemPosition.
     */
    public int           itemPosition;
    public           boolean           hasPrepared = false;
    public MediaPlayCenter mediaPlayer;//播放器
    /**
     * Set in initPlayer when an address is given to the player, in System.currentTimeMillis()
     * units.
     */
    public long                   startTime;//播放开始时间
    public VideoCardListener cardListener; // 点击view会调用该listener方法

    /**
     * Greys the author and summary once an item is read; bindData restores both colours on the
     * next binding.
     */
    public void changedToHasReadState() {
        summaryView.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
        authorView.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
    }

    /**
     * Returns 0 when no player exists, e.g. before the first play or after onDestroy.
     */
    public int getCurPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Screen size in pixels, filled only by the Activity constructor. calcCardHeight reads its
     * width, so the card needs that constructor before any aspect ratio is applied.
     */
    public Rect   screenRect;

    /**
     * Valid only after initVideoPlayer has stored a wrapper.
     */
    public FeedData getData() {
        return feedDataWrapper.feedData;
    }

    /**
     * Releases and destroys the player, then clears the field so the next startPlayer builds a
     * fresh one. Removing all views drops the player view that initPlayer added; this step runs
     * even when there was no player.
     */
    public void onDestroy(boolean saveCache) {
        // 播放器销毁
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer.destroy();
            mediaPlayer = null;
        }
        videoLayout.removeAllViews();
    }

    public FeedVideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public FeedVideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Only this constructor measures the screen into screenRect.
     */
    public FeedVideoCardView(Activity activity) {
        super(activity);
        screenRect = new Rect();
        activity.getWindowManager().getDefaultDisplay().getRectSize(screenRect);
        initViews(activity);
    }

    public final void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        itemView = inflater.inflate(R.layout.item_feed_video_view, this);//加载xml生成view
        contentView = itemView.findViewById(R.id.view_layout);
        videoLayout = (FrameLayout) itemView.findViewById(R.id.video_layout);
        videoControlLayout = itemView.findViewById(R.id.video_control_layout);
        playButton = (ImageView) itemView.findViewById(R.id.video_play);
        authorView = (TextView) itemView.findViewById(R.id.author);
        authorTextColors = authorView.getTextColors();
        readCountView = (TextView) itemView.findViewById(R.id.read_count);
        thumbsUpCountView = (TextView) itemView.findViewById(R.id.thumbs_up_count);
        summaryView = (FoldTextView) itemView.findViewById(R.id.summary);
        coverImage = (AliyunImageView) itemView.findViewById(R.id.video_cover);
        // Routing summary taps through performClick makes them share the control layout's handler
        // below.
        summaryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getVideoControlLayout(FeedVideoCardView.this).performClick();
            }
        });
        videoControlLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses first, so tapping a playing card stops it before the listener handles the
                // click.
                if (getMediaPlayer(FeedVideoCardView.this) != null && getMediaPlayer(FeedVideoCardView.this).isPlaying()) {
                    getMediaPlayer(FeedVideoCardView.this).pause();
                }
                // 点击后，若未读，现在变为已读，作者、摘要变色
                HashSet<String> hasReadHistorySet = (HashSet<String>) CacheUtils.app.getObject("cache_has_read_history", new TypeReference<HashSet<String>>(){}.getType());
                // Read history is a set of keys kept in the app cache under one name; a missing
                // entry starts an empty set.
                if (hasReadHistorySet == null) {
                    hasReadHistorySet = new HashSet<String>();
                }
                Map<String, String> utArgs = null;
                // The key is type, tag and id joined with no separator; for example, type "video",
                // tag "t" and id 12 give "videot12".
                String feedDataId = getFeedDataWrapper(FeedVideoCardView.this).feedData.type + getFeedDataWrapper(FeedVideoCardView.this).feedData.tag + getFeedDataWrapper(FeedVideoCardView.this).feedData.id;
                // Only the first tap on an item greys it, saves the set and copies the key into
                // the adapter's shared readHistorySet. Later taps change nothing here.
                if (!hasReadHistorySet.contains(feedDataId)) {
                    hasReadHistorySet.add(feedDataId);
                    changedToHasReadState();
                    CacheUtils.app.saveObject("cache_has_read_history", hasReadHistorySet);
                    if (FeedListAdapter.readHistorySet != null) {
                        FeedListAdapter.readHistorySet.add(feedDataId);
                    }
                }

                // The CardClick counter is sent only when a card listener is attached.
                if (getCardListener(FeedVideoCardView.this) != null) {
                    getCardListener(FeedVideoCardView.this).clickView(FeedVideoCardView.this, getItemPosition(FeedVideoCardView.this));
                    // 发送UT点击量
                    if (getFeedDataWrapper(FeedVideoCardView.this) != null && getFeedDataWrapper(FeedVideoCardView.this).feedData != null) {
                        utArgs = HomeUtils.buildCardUTArg(getFeedDataWrapper(FeedVideoCardView.this).feedData);
                        TrackUtils.count("InfoFlow", "CardClick_" + getFeedDataWrapper(FeedVideoCardView.this).feedData.id, utArgs);
                    }
                }
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the player on demand and starts it, then reports the tap with the same
                // clickView call as the control layout.
                startPlayer();
                if (getCardListener(FeedVideoCardView.this) != null) {
                    getCardListener(FeedVideoCardView.this).clickView(FeedVideoCardView.this, getItemPosition(FeedVideoCardView.this));
                }

            }
        });
        videoControlLayout.bringToFront();// 保证点击有效
        // 设置outline，实现圆角
        contentView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Corner radius of 2dp, recomputed from the current size each time the outline is
                // requested.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UiKitUtils.dp2px(getContext(), 2));
            }
        });
        // 设置clipToOutline，防止控件超出范围
        contentView.setClipToOutline(true);
    }

    /**
     * 初始化，设置video播放器
     * @param feedDataWrapper feed列表所需数据
     */
    public void initVideoPlayer(FeedDataWrapper feedDataWrapper) {
        // Called once per binding; a reused card gets its new wrapper here.
        this.feedDataWrapper = feedDataWrapper;
        // Statuses are created only when absent, so values already kept on the wrapper survive
        // rebinding.
        if (feedDataWrapper.status == null) {
            initResourceStatus();
        }
        if (feedDataWrapper.videoStatus == null) {
            initVideoStatus();
        }
        // Drops any player from a previous binding before the new data is sized and bound.
        onDestroy(false);
        applyAspectRatioFromData();// 设置宽高比
        bindData();
    }

    public final void initResourceStatus() {
        feedDataWrapper.status = new ResourceStatus();
        // Seeds the like and collect flags from the feed item; followed always starts false.
        feedDataWrapper.status.isCollected = feedDataWrapper.feedData.isCollected;
        feedDataWrapper.status.isLike = feedDataWrapper.feedData.isLiked;
        feedDataWrapper.status.isFollowed = false;
    }

    public final void applyAspectRatioFromData() {
        applyAspectRatio(feedDataWrapper.feedData.aspectRatio, true);
    }

    /**
     * Holds the wrapper it was built with; bindData makes a new one for each binding.
     */
    public class CardClickListener implements View.OnClickListener{

        public FeedDataWrapper data;

        public CardClickListener(FeedDataWrapper data) {
            this.data = data;
        }

        @Override
        public void onClick(View view) {
            view.getId();
        }
    }

    public final void bindData() {
        thumbsUpCountView.setText(String.valueOf(feedDataWrapper.feedData.likeCount));
        readCountView.setText(String.valueOf(feedDataWrapper.feedData.viewCount));
        // A null author gives an empty name.
        authorView.setText(feedDataWrapper.feedData.author == null ? "" : feedDataWrapper.feedData.author.nickName);
        // Colours are reset along with the text, so a recycled card doesn't keep the grey read
        // state of its previous item.
        authorView.setTextColor(authorTextColors);
        summaryView.setTextColor(ContextCompat.getColor(context, R.color.text));
        summaryView.setText(feedDataWrapper.feedData.description);
        // The cover is loaded only for a non-empty address; otherwise the image view keeps
        // whatever it showed before.
        if (!TextUtils.isEmpty(feedDataWrapper.feedData.coverUrl)) {
            coverImage.setImageUrl(feedDataWrapper.feedData.coverUrl);
            coverImage.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    return false;
                }
            });
        }
        setStatusData(feedDataWrapper.status);
        clickListener = new CardClickListener(feedDataWrapper);
    }

    public void setCardListener(VideoCardListener cardListener) {
        this.cardListener = cardListener;
    }

    public void setStatusData(ResourceStatus status) {
        // 更新点赞数
        thumbsUpCountView.setText(String.valueOf(feedDataWrapper.feedData.likeCount));
    }

    /**
     * 初始化VideoStatus
     */
    public final void initVideoStatus() {
        // Playback state starts at position 0 and clarity 0.
        feedDataWrapper.videoStatus = new VideoStatus();
        VideoStatus videoStatus = feedDataWrapper.videoStatus;
        videoStatus.curPosition = 0;
        videoStatus.curClarity = 0;
    }

    /**
     * 显示和隐藏播放button，以及播放中和停止的view的显示
     *
     * @param visibility true：播放器销毁控件重现;false：播放控件消失，显示播放器
     */
    public final void updatePlayViews(boolean visibility) {
        // true shows the cover and play button. The video layout becomes INVISIBLE rather than
        // GONE, so it keeps its size in the layout.
        if (visibility) {
            playButton.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.INVISIBLE);
            coverImage.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 开始播放
     */
    public void startPlayer() {
        // initPlayer is tried only when no player exists.
        if (mediaPlayer == null) {
            initPlayer();
        }
        // Stops here if no player is available after that attempt.
        if (mediaPlayer == null) {
            return;
        }
        // Only a stopped player is started, so a repeat tap while playing neither seeks nor counts
        // again.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (feedDataWrapper != null && feedDataWrapper.videoStatus != null) {
                // Resumes from a saved position above 0; initVideoStatus sets it to 0.
                if (feedDataWrapper.videoStatus.curPosition > 0) {
                    mediaPlayer.seekTo(feedDataWrapper.videoStatus.curPosition);
                }
            }
            if (feedDataWrapper.feedData != null) {
                Map<String, String> utArgs = HomeUtils.buildCardUTArg(feedDataWrapper.feedData);
                // Counts one CardAppear event each time playback starts from a stopped state.
                TrackUtils.count("InfoFlow", "CardAppear_" + feedDataWrapper.feedData.id, utArgs);
            }
        }
    }

    /**
     * 初始化播放器
     */
    public final void initPlayer() {
        if (mediaPlayer == null) {
            // The settings below are applied on every call, even when a player already exists.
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
        if (feedDataWrapper != null && feedDataWrapper.feedData != null) {
            // switchPre -1 with clarity 0 makes getValidVideoUrl prefer SD, then HD, then FHD,
            // then ORIGIN.
            mediaPlayer.setMediaUrl(VideoUtils.getValidVideoUrl(
                    feedDataWrapper.feedData.videoUrls, -1, 0));
            startTime = System.currentTimeMillis();
        }
        // The player opens muted and without its own controls, and prepares up to the first frame
        // before any start.
        mediaPlayer.hideController();
        mediaPlayer.setup();
        mediaPlayer.prepareToFirstFrame();
        mediaPlayer.mute(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each call adds the player view again; onDestroy's removeAllViews is what clears it.
        videoLayout.addView(mediaPlayer.getView(), params);
        /** 监听播放器生命周期 */
        mediaPlayer.setMediaLifecycleListener(new IMediaPlayLifecycleListener() {
            @Override
            public void onMediaComplete() {
                // Completion and pause bring back the cover and play button; play and start hide
                // them again and notify the listener.
                setPlayViewsVisible(FeedVideoCardView.this, true);
            }

            @Override
            public void onMediaPause(boolean hasEnd) {
                setPlayViewsVisible(FeedVideoCardView.this, true);
                if (getCardListener(FeedVideoCardView.this) != null) {
                    getCardListener(FeedVideoCardView.this).stopCardView(FeedVideoCardView.this);
                }
            }

            @Override
            public void onMediaPlay() {
                setPlayViewsVisible(FeedVideoCardView.this, false);
                if (getCardListener(FeedVideoCardView.this) != null) {
                    getCardListener(FeedVideoCardView.this).startCardView(FeedVideoCardView.this);
                }
            }

            @Override
            public void onMediaPrepared(IMediaPlayer mp) {
                // 判断视频的准确宽高，不准确再调整比例
                MainLooper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getMediaPlayer(FeedVideoCardView.this) == null) {
                            return;
                        }
                        int height = getMediaPlayer(FeedVideoCardView.this).getVideoHeight();
                        int width = getMediaPlayer(FeedVideoCardView.this).getVideoWidth();
                        // Width over height of the decoded video; for example, 1920 by 1080 gives
                        // about 1.78.
                        float ratio = width / (float) height;
                        float data = getFeedDataWrapper(FeedVideoCardView.this).feedData.aspectRatio;

                        boolean needLayout = true;
                        // When the item has no ratio, the card is always laid out again. Either
                        // way the measured ratio is written into the layout params. For example, a
                        // stored 1.78 and a measured 1.777 differ by 0.003, so sizes change
                        // without requestLayout.
                        if (data > 0) { // 后台信息有值时，误差不小于0.1才重新布局
                            if (Math.abs(ratio - getFeedDataWrapper(FeedVideoCardView.this).feedData.aspectRatio) < 0.1f) {
                                needLayout = false;
                            }
                        }
                        setAspectRatio(FeedVideoCardView.this, ratio, needLayout);
                    }
                }, 300);
            }

            @Override
            public void onMediaStart() {
                setPlayViewsVisible(FeedVideoCardView.this, false);
                if (getCardListener(FeedVideoCardView.this) != null) {
                    getCardListener(FeedVideoCardView.this).startCardView(FeedVideoCardView.this);
                }
            }

            @Override
            public void onMediaClose() {
            }

            @Override
            public void onMediaError(IMediaPlayer mp, int what, int extra) {
            }

            @Override
            public void onMediaInfo(IMediaPlayer iMediaPlayer, long l, long l1, long l2, Object o) {
            }

            @Override
            public void onMediaProgressChanged(int current, int buffer, int total) {
            }

            @Override
            public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {
            }

            @Override
            public void onMediaSeekTo(int position) {
            }

        });
    }

    /**
     * Static forwarders that the anonymous listeners use to reach this card's members through
     * FeedVideoCardView.this.
     */
    public static void setPlayViewsVisible(FeedVideoCardView view, boolean visible) {
        view.updatePlayViews(visible);
    }

    public static void setAspectRatio(FeedVideoCardView view, float aspectRatio, boolean needLayout) {
        view.applyAspectRatio(aspectRatio, needLayout);
    }

    public static int getItemPosition(FeedVideoCardView view) {
        return view.itemPosition;
    }

    public static MediaPlayCenter getMediaPlayer(FeedVideoCardView view) {
        return view.mediaPlayer;
    }

    public static View getVideoControlLayout(FeedVideoCardView view) {
        return view.videoControlLayout;
    }

    public static FeedDataWrapper getFeedDataWrapper(FeedVideoCardView view) {
        return view.feedDataWrapper;
    }

    public static VideoCardListener getCardListener(FeedVideoCardView view) {
        return view.cardListener;
    }

    /**
     * 按宽高比设置卡片高度和封面尺寸
     *
     * @param aspectRatio 视频宽高比
     * @param needLayout 是否重新布局卡片
     */

    public final void applyAspectRatio(float aspectRatio, boolean needLayout) {
        // Both params objects are changed in place. The card height is always replaced, and the
        // width is forced to MATCH_PARENT.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();

        params.height = calcCardHeight(aspectRatio);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Without needLayout, the new card height waits for the next layout pass.
        if (needLayout) {
            contentView.requestLayout();
        }
        // 调整封面尺寸
        if (aspectRatio > 0 && aspectRatio < 1) {
            // Portrait video: the cover is 340dp tall and wider than that by the ratio. For
            // example, 0.5625 gives 340dp / 0.5625 + 1 pixels, wider than the card; the rounded
            // outline with clipToOutline crops the overflow.
            coverParams.height = getDefaultCardWidth();
            coverParams.width = (int) (getDefaultCardWidth() / aspectRatio) + 1;
        } else {
            // Landscape, square or missing ratio: the cover fills the width and matches the card
            // height.
            coverParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            coverParams.height = params.height;
        }
        coverImage.setLayoutParams(coverParams);
    }

    /**
     * 根据屏幕宽度减去卡片外间距，按宽高比计算卡片高度
     *
     * @return 卡片高度的像素值
     */

    public final int calcCardHeight(float aspectRatio) {
        // Available width is the screen width minus a 2dp margin on each side.
        int cardMarginRecycle = UiKitUtils.dp2px(getContext(), 2);
        int recycleWidth = screenRect.width() - cardMarginRecycle * 2;
        int videoHeight = 0;
        if (aspectRatio > 1) {// 横屏
            // For example, a 1080px screen at 3x density leaves 1068px. A 16:9 ratio (about 1.778)
            // gives 600.75, truncated to 600, plus 1 is 601.
            videoHeight = (int) (recycleWidth / aspectRatio) + 1;
        } else if (aspectRatio > 0) {// 竖屏，暂时默认值--
            // Ratio 1 lands here too, and anything at or below 0 gets the same 340dp default in
            // the next branch.
            videoHeight = getDefaultCardWidth();
        } else {// 没有,也按照竖版处理
            videoHeight = getDefaultCardWidth();
        }
        return videoHeight;
    }

    public final int calcHeightFor16x9(int width) {
        // Integer maths truncates; for example, 1080 gives 9720 / 16 = 607.
        return width * 9 / 16;
    }

    public final int getDefaultCardWidth() {
        // 340dp converted to pixels; used as both the portrait card height and the portrait cover
        // height.
        return UiKitUtils.dp2px(getContext(), 340);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any non-visible window state pauses a playing video.
        if (visibility != View.VISIBLE) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public void stopPlayer() {
        // Pauses only a playing player and keeps it alive, unlike onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    public void setItemPosition(int position) {
        this.itemPosition = position;
    }

    /**
     * clickView fires on control-layout or play-button taps with itemPosition; startCardView fires
     * on the player's play and start callbacks, and stopCardView on its pause callback.
     */
    public interface VideoCardListener{
        void clickView(FeedVideoCardView feedVideoCardView, int position);
        void stopCardView(FeedVideoCardView feedVideoCardView);
        void startCardView(FeedVideoCardView feedVideoCardView);
    }

}

/*
 * Renders one video feed card and drives a muted inline player for it. initVideoPlayer takes a
 * FeedDataWrapper, fills in any missing status objects, discards any previous player, sizes the
 * cover from the feed's aspect ratio and binds the text, counts and cover image. startPlayer
 * creates a MediaPlayCenter on first use, and the player's lifecycle callbacks switch between the
 * cover with its play button and the video layout, reporting each switch to VideoCardListener.
 * Clicking the card pauses playback, records the item in a cached read-history set and greys its
 * text. feedWrapper, player and screenRect are shared by all of these paths.
 */
package com.alibaba.aliyun.biz.video.ui

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.home.HomeUtils
import com.alibaba.aliyun.biz.video.FeedDataWrapper
import com.alibaba.aliyun.biz.video.FeedListAdapter
import com.alibaba.aliyun.biz.video.VideoStatus
import com.alibaba.aliyun.biz.video.VideoUtils
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ResourceStatus
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.uikit.textview.FoldTextView
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.ui.UiKitUtils
import com.google.gson.reflect.TypeToken
import com.taobao.mediaplay.MediaPlayCenter
import com.taobao.mediaplay.MediaPlayScreenType
import com.taobao.mediaplay.MediaType
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener
import com.taobao.phenix.intf.event.SuccPhenixEvent
import tv.danmaku.ijk.media.player.IMediaPlayer
import kotlin.math.abs

/**
 * The constructor takes an Activity rather than a plain Context because init reads its window
 * manager to get the display size.
 */
class KFeedVideoCardView @JvmOverloads constructor(
    context: Activity,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    var cardWidth = 0
    /**
     * The first read of any child-view property triggers this inflation, which adds item_video_v2
     * to this card. No synchronization is used, so every lookup below should happen on one thread.
     */
    private val mRootView: View by lazy(LazyThreadSafetyMode.NONE) { initVideoCard(context, this) }
    private val summary by lazy(LazyThreadSafetyMode.NONE) { mRootView.findViewById<FoldTextView>(R.id.summary) }
    private val readCount by lazy(LazyThreadSafetyMode.NONE) { mRootView.findViewById<TextView>(R.id.read_count) }
    private val likeCount by lazy(LazyThreadSafetyMode.NONE) { mRootView.findViewById<TextView>(R.id.thumbs_up_count) }
    private val author by lazy(LazyThreadSafetyMode.NONE) { mRootView.findViewById<TextView>(R.id.author) }
    private val videoLayout by lazy(LazyThreadSafetyMode.NONE) { mRootView.findViewById<FrameLayout>(R.id.video_layout) }

    private val videoControlLayout by lazy(LazyThreadSafetyMode.NONE) { mRootView.findViewById<View>(R.id.video_control_layout) }
    private val videoPlay by lazy(LazyThreadSafetyMode.NONE) { mRootView.findViewById<ImageView>(R.id.video_play) }
    private var player: MediaPlayCenter?=null
    /**
     * Filled once in init with the display size; computeViewHeight takes the available width from
     * it.
     */
    private var screenRect = Rect()
    private val viewLayout by lazy(LazyThreadSafetyMode.NONE) { mRootView.findViewById<View>(R.id.view_layout) }
    private val coverImage by lazy(LazyThreadSafetyMode.NONE) { mRootView.findViewById<AliyunImageView>(R.id.video_cover) }
    var feedWrapper: FeedDataWrapper? = null
    /**
     * Set by the owner and passed back unchanged through VideoCardListener.clickView.
     */
    var itemPosition: Int = 0
    var cardListener: VideoCardListener? = null
    var cardContext: Context? = null
    private var clickListener: FeedClickListener? = null
    private var isInitialized = false
    /**
     * startCardView is fired from onMediaPlay and onMediaStart, stopCardView from onMediaPause,
     * and clickView from both the card click and the play-button click.
     */
    interface VideoCardListener {
        fun startCardView(kFeedVideoCardView: KFeedVideoCardView)
        fun stopCardView(kFeedVideoCardView: KFeedVideoCardView)
        fun clickView(kFeedVideoCardView: KFeedVideoCardView, position: Int)
    }

    private fun initVideoCard(context: Activity, kFeedVideoCardView: KFeedVideoCardView): View {
        return View.inflate(context, R.layout.item_video_v2, kFeedVideoCardView)
    }

    /**
     * Fills screenRect before anything can call computeViewHeight, and initView forces the layout
     * to inflate through the lazy views.
     */
    init {
        context.windowManager.defaultDisplay.getRectSize(screenRect)
        initView(context)
    }

    /**
     * realVideoHeight is a width-to-height ratio, as adjustAspectRatio computes it. The container
     * always gets computeViewHeight's height. For a ratio between 0 and 1 the cover keeps the
     * default height, and its width becomes that height divided by the ratio plus one; any other
     * ratio gives a full-width cover at the container height. isRelayout only decides whether the
     * container is asked to lay out again.
     */
    fun updateCoverLayout(realVideoHeight: Float, isRelayout: Boolean) {
        //update layout
        val layoutParams = this@KFeedVideoCardView.viewLayout.layoutParams
        val coverLayoutParams = this.coverImage.layoutParams
        val viewHeight = computeViewHeight(realVideoHeight)
        layoutParams.height = viewHeight
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        if (isRelayout) {
            this@KFeedVideoCardView.viewLayout.requestLayout()
        }
        if (realVideoHeight > 0 && realVideoHeight < 1) {// 预设竖屏高度
            coverLayoutParams.height = getDefaultCoverHeight()
            coverLayoutParams.width = (getDefaultCoverHeight() / realVideoHeight).toInt() + 1
        } else {
            coverLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            coverLayoutParams.height = viewHeight
        }
        this.coverImage.layoutParams = coverLayoutParams
    }

    /**
     * bindFeedData sets the summary back to the normal text colour, so a rebind undoes this for
     * the summary but not for the author.
     */
    fun changedToHasReadState() {
        summary.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest))
        author.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest))
    }

    /**
     * A 16:9 height, e.g. 1080 gives 1080*9/16 = 607 with integer division.
     */
    fun calcHeightForWidth(width: Int) = width * 9 / 16

    fun getDefaultCoverHeight() = UiKitUtils.dp2px(context, 340f)

    /**
     * Returns 0 when no player exists, for example after onDestroy.
     */
    public fun getCurPosition(): Int {
        if (this.player !== null) {
            return this.player!!.getCurrentPosition()
        }
        return 0
    }

    fun getDate() = feedWrapper?.feedData

    /**
     * Only ratios above 1 (landscape) change the height. The width is the screen width minus 2dp
     * on each side; with a 1080px screen at density 3 that is 1068px, and a ratio of 1.78 gives
     * 1068/1.78 = 600, plus one = 601. Other ratios keep the 340dp default.
     */
    fun computeViewHeight(realVideoHeight: Float): Int {
        var height = getDefaultCoverHeight()
        val paddings = UiKitUtils.dp2px(context, 2f) * 2
        val width = screenRect.width() - paddings
        if (realVideoHeight > 1) {
            height = (width / realVideoHeight).toInt() + 1
        }
        return height
    }

    /**
     * The video layout is hidden with INVISIBLE rather than GONE, so it keeps its size while the
     * cover is shown.
     */
    fun updatePlaybackViews(isShow: Boolean) {
        this.videoPlay.setVisibility(if (isShow) View.VISIBLE else View.GONE)
        this.coverImage.setVisibility(if (isShow) View.VISIBLE else View.GONE)
        this.videoLayout.setVisibility(if (isShow) View.INVISIBLE else View.VISIBLE)
    }

    /**
     * A null wrapper is ignored. onDestroy runs before binding so a reused card does not keep the
     * previous item's player; the new player is created later, by startPlayer.
     */
    fun initVideoPlayer(dataWrapper: FeedDataWrapper?) {
        if (dataWrapper != null) {
            this.feedWrapper = dataWrapper
            if (this.feedWrapper!!.status == null) {
                ensureResourceStatus()
            }
            if (this.feedWrapper!!.videoStatus == null) {
                ensureVideoStatus()
            }
            onDestroy(false)
            applyAspectRatio()
            bindFeedData()
        }
    }

    /**
     * A position of 0 means startPlayer will not seek.
     */
    fun ensureVideoStatus(){
        this.feedWrapper?.also {
            val videoStatus = VideoStatus()
            it.videoStatus = videoStatus
            videoStatus.curPosition = 0
            videoStatus.curClarity = 0
        }
    }

    /**
     * Collected and liked states are copied from feedData, and followed always starts as false.
     */
    fun ensureResourceStatus(){
        this.feedWrapper?.also {
            val kFeedVideoCardStatus = ResourceStatus()
            it.status = kFeedVideoCardStatus
            it.feedData.apply {
                kFeedVideoCardStatus.isCollected = this.isCollected
                kFeedVideoCardStatus.isLike = this.isLiked
                kFeedVideoCardStatus.isFollowed = false
            }
        }
    }

    fun applyAspectRatio(){
        feedWrapper?.feedData?.apply {
            updateCoverLayout(this.aspectRatio, true)
        }
    }

    /**
     * Both counts are always overwritten, but author and description are set only when non-null,
     * so a reused card keeps the earlier text if they are missing. The cover loads only for a
     * non-empty URL.
     */
    fun bindFeedData() {
        if (feedWrapper == null) {
            return
        }
        feedWrapper?.feedData?.apply {
            this@KFeedVideoCardView.likeCount.text = this.likeCount.toString()
            this@KFeedVideoCardView.readCount.text = this.viewCount.toString()
            this.author?.apply {
                this.nickName?.also {
                    this@KFeedVideoCardView.author.setText(it)
                }
            }
            this.description?.also {
                this@KFeedVideoCardView.summary.setText(it)
            }
        }
        summary.setTextColor(ContextCompat.getColor(context, R.color.text))
        feedWrapper?.feedData?.coverUrl?.let {
            if (it.length > 0) {
                this.coverImage.setImageUrl(it)
                coverImage.succListener {
                    return@succListener shouldSkipCoverEvent(it)
                }

            }
        }
        this.clickListener = FeedClickListener(feedWrapper)
    }
    /**
     * Returns false for every event, and that value is handed back to the cover image's success
     * listener.
     */
    private fun shouldSkipCoverEvent(event: SuccPhenixEvent): Boolean = false

    /**
     * The player is configured, then setup and prepared to its first frame, then muted, and only
     * then is its view added to videoLayout at full size. lastPlayTime is stamped only when feed
     * data exists.
     */
    public fun initPlayer() {
        if (this.player == null) {
            this.player = MediaPlayCenter(this.context)
        }
        this.player?.setMediaType(MediaType.VIDEO)
        this.player?.setConfigGroup("DW")
        this.player?.setNeedPlayControlView(false)
        this.player?.setMediaSource("CDNVideo")
        this.player?.setBusinessId("Video")
        this.player?.setScenarioType(0)
        this.player?.setVideoLoop(false)
        this.player?.setUseCache(true)

        feedWrapper?.feedData?.let {
            val validVideoUrl = VideoUtils.getValidVideoUrl(it.videoUrls, -1, 0)
            this.player?.setMediaUrl(validVideoUrl)
            this.lastPlayTime = System.currentTimeMillis()
        }

        this.player?.hideController()
        this.player?.setup()
        this.player?.prepareToFirstFrame()
        this.player?.mute(true)
        this.videoLayout.addView(this.player?.getView(), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        this.player?.setMediaLifecycleListener(object : IMediaPlayLifecycleListener {
            override public fun onMediaComplete() {
                this@KFeedVideoCardView.updatePlaybackViews(true)
            }

            override public fun onMediaPause(isMobile: Boolean) {
                this@KFeedVideoCardView.updatePlaybackViews(true)

                cardListener?.stopCardView(this@KFeedVideoCardView)
            }

            override public fun onMediaPlay() {
                this@KFeedVideoCardView.updatePlaybackViews(false)
                cardListener?.startCardView(this@KFeedVideoCardView)
            }

            override fun onMediaPrepared(iMediaPlayer: IMediaPlayer?) {
                // The delay gives the player 300 ms to report its video size. If onDestroy runs
                // first, adjustAspectRatio finds no player and returns.
                MainLooper.getInstance().postDelayed({ adjustAspectRatio(this@KFeedVideoCardView) }, 300)
            }

            override fun onMediaStart() {
                this@KFeedVideoCardView.updatePlaybackViews(false)
                cardListener?.startCardView(this@KFeedVideoCardView)
            }

            override public fun onMediaClose() {
            }

            override fun onMediaError(iMediaPlayer: IMediaPlayer?, i: Int, i2: Int) {
            }

            override public fun onMediaInfo(iMediaPlayer: IMediaPlayer?, l: Long, l2: Long, l3: Long, o: Any?) {
            }

            override public fun onMediaProgressChanged(i: Int, i2: Int, i3: Int) {
            }

            override public fun onMediaScreenChanged(mediaPlayScreenType: MediaPlayScreenType?) {
            }

            override public fun onMediaSeekTo(i: Int) {
            }
        })
    }

    /**
     * The measured ratio is width divided by height. When the feed's ratio is positive and within
     * 0.1 of the measured one (e.g. 1.78 against 1.777), the cover is still resized but no
     * container relayout is requested; otherwise it is.
     */
    private fun adjustAspectRatio(cardView: KFeedVideoCardView){
        if (cardView.player == null) {
            return
        }
        val videoHeight = cardView.player?.getVideoHeight() ?: 0
        val videoWidth = cardView.player?.getVideoWidth() ?: 0
        val realVideoHeight = videoWidth.toFloat() / videoHeight
        val feedData = cardView.feedWrapper?.feedData
        var needUpdateUI = false
        feedData?.also {
            val feedAspectRatio = it.aspectRatio
            needUpdateUI = feedAspectRatio > 0 && abs(realVideoHeight - feedAspectRatio) < 0.1f
            cardView.updateCoverLayout(realVideoHeight, !needUpdateUI)
        }
    }

    /**
     * The like count comes from feedData, not from the status argument.
     */
    fun setStatusData(status: ResourceStatus?) {
        feedWrapper?.feedData?.likeCount?.also {
            likeCount.setText(it.toString())
        }
    }

    /**
     * Calling this with no player builds one first. A saved position above 0 is sought to after
     * start, and the CardAppear tracking event is counted on every call.
     */
    public fun startPlayer() {
        if (this.player == null) {
            initPlayer()
        }
        this.player?.also{
            if (!it.isPlaying) {
                it.start()
            }
            feedWrapper?.videoStatus?.also {
                if (it.curPosition > 0)
                    this.player?.seekTo(it.curPosition)
            }
            feedWrapper?.feedData?.let {
                val kVideoData = HomeUtils.buildCardUTArg(it)
                TrackUtils.count("InfoFlow", "CardAppear_${it.id}", kVideoData)
            }
        }
    }

    /**
     * Pauses without releasing, so a later startPlayer resumes the same player.
     */
    fun stopPlayer() {
        val player = this.player
        if (player != null && player.isPlaying) {
            player.pause()
        }
    }

    /**
     * The player is released, destroyed and cleared, and its view is removed, so the next
     * startPlayer builds a new one through initPlayer.
     */
    fun onDestroy(isUIRelease: Boolean) {
        this.player?.release()
        this.player?.destroy()
        this.player = null
        videoLayout.removeAllViews()
    }

    /**
     * Only pauses when the window is hidden; playback is not resumed when the window becomes
     * visible again.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        val player = this.player ?: return
        if (visibility != View.VISIBLE) {
            if (player.isPlaying) {
                player.pause()
            }
        }
    }

    /**
     * Summary clicks are routed to the control layout, so they behave like card clicks. The
     * control layout is brought to the front so it stays above the video within its parent, and
     * the view layout is clipped to 8dp rounded corners.
     */
    fun initView(context: Context) {
        this.summary.setOnClickListener { forwardSummaryClick(this, it) }
        this.videoControlLayout.setOnClickListener { handleCardClick(this, it) }
        this.videoPlay.setOnClickListener { onPlayButtonClick(this, it) }

        this.videoControlLayout.bringToFront()
        // clip the card content to rounded corners
        this.viewLayout.setOutlineProvider(object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, UiKitUtils.dp2px(context, 8f).toFloat())
            }
        })
        this.viewLayout.clipToOutline = true
    }
    private fun forwardSummaryClick(cardView: KFeedVideoCardView, view: View){
        cardView.videoControlLayout.performClick()
    }
    /**
     * The read-history key joins type, tag and id with no separator, e.g. "video", "a" and 12 give
     * "videoa12". The cached set is saved and mirrored into FeedListAdapter.readHistorySet only on
     * the first click for a key. The CardClick event is counted only when a listener is set.
     */
    private fun handleCardClick(cardView: KFeedVideoCardView, view: View) {
        cardView.player?.also {
            if (it.isPlaying) {
                it.pause()
            }
        }
        val cacheSetTypeToken = object : TypeToken<HashSet<String>>() {}
        var cacheSetObject: HashSet<String>? = CacheUtils.app.getObject("cache_has_read_history", cacheSetTypeToken.getType()) as HashSet<String>?
        if (cacheSetObject == null) {
            cacheSetObject = HashSet()
        }
        val type = cardView.feedWrapper?.feedData?.type
        val tag = cardView.feedWrapper?.feedData?.tag
        val id = cardView.feedWrapper?.feedData?.id

        val currentData = "$type$tag$id"
        if (!cacheSetObject.contains(currentData)) {
            cacheSetObject.add(currentData)
            cardView.changedToHasReadState()
            CacheUtils.app.saveObject("cache_has_read_history", cacheSetObject)
            FeedListAdapter.readHistorySet?.add(currentData)
        }
        cardView.cardListener?.let {
            it.clickView(cardView, cardView.itemPosition)
            feedWrapper?.feedData?.let {
                val kVideoData = HomeUtils.buildCardUTArg(it)
                TrackUtils.count("InfoFlow", "CardClick_${it.id}", kVideoData)
            }
        }
    }
    /**
     * Starts playback and reports the click with the card's position, without touching the read
     * history.
     */
    private fun onPlayButtonClick(cardView: KFeedVideoCardView, view: View){
        cardView.startPlayer()
        cardView.cardListener?.let {
            it.clickView(cardView, cardView.itemPosition)
        }
    }

    /**
     * Written only in initPlayer, when feed data is present.
     */
    private var lastPlayTime: Long = 0

    /**
     * bindFeedData creates a new instance on each bind, holding that bind's wrapper.
     */
    inner class FeedClickListener(val feedWrapper: FeedDataWrapper?) :
        View.OnClickListener {
        override fun onClick(view: View) {

            when (view.id) {
            }
        }

    }
}

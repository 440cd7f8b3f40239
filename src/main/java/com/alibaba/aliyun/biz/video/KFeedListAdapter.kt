/*
 * Shows a feed of mixed items in a RecyclerView, using a video card when an item's type equals
 * "video" (ignoring case) and a picture card otherwise. The adapter keeps a list of
 * FeedDataWrapper objects: setData replaces it and setMoreData appends to it. Binding writes the
 * bound card view and a default ResourceStatus back into each wrapper, so updateStatus can later
 * push like and collect changes into a card that is on screen. A read-history set in the companion
 * is shared by every instance and is loaded from the cache by the first one created.
 * setCardListener must be called before video views are created, and setPictureClick before a
 * picture card is clicked.
 */
package com.alibaba.aliyun.biz.video

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.biz.home.HomeUtils
import com.alibaba.aliyun.biz.picture.ui.FeedPictureCardView
import com.alibaba.aliyun.biz.video.ui.FeedVideoCardView
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ResourceStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.fastjson.TypeReference

class KFeedListAdapter(
    context: Activity,
    from: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Used as the context for new card views and for route navigation when a picture card is
     * clicked.
     */
    private val activity: Activity = context
    private val source: String = from

    companion object {
        const val TYPE_VIDEO = 0
        const val TYPE_PICTURE = 1
        /**
         * Shared by all adapter instances. Keys are type, tag and id joined with no separator.
         * This class only reads the set, to mark cards as already read.
         */
        var readHistorySet: HashSet<String>? = null
    }

    /**
     * Only the first adapter created loads the set from the cache. If the cache has nothing, an
     * empty set is used, which keeps the `!!` reads in onBindViewHolder from failing.
     */
    init {
        if (readHistorySet == null) {
            readHistorySet =
                CacheUtils.app.getObject("cache_has_read_history", object :
                    TypeReference<HashSet<String>>() {
                }.type) as HashSet<String>?
        }
        if (readHistorySet == null) {
            readHistorySet = HashSet()
        }
    }

    interface PictureClick {
        fun clickPictureCardView(feedData: FeedData, position: Int)
    }

    /**
     * Backing list whose index is the adapter position. Each wrapper also holds the card view it
     * was last bound to.
     */
    private val feedWrappers: MutableList<FeedDataWrapper> = ArrayList()

    private var videoCardListener: FeedVideoCardView.VideoCardListener? = null

    private var pictureClick: PictureClick? = null

    /**
     * An index at or past the end returns null directly. A negative index throws, and the catch
     * turns that into null. Example: with 3 items, index 3 and index -1 both return null.
     */
    fun getFeed(index: Int): FeedDataWrapper? {
        return try {
            if (index < feedWrappers.size) {
                feedWrappers[index]
            } else null
        } catch (e: Exception) {
            null
        }
    }

    override fun getItemCount(): Int {
        return feedWrappers.size
    }

    /**
     * The id is the position itself, so it names a slot rather than a feed item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Must use the same type test as onBindViewHolder, because the bind casts itemView based on
     * it. Example: "VIDEO" gives TYPE_VIDEO, while "article" or null gives TYPE_PICTURE.
     */
    override fun getItemViewType(position: Int): Int {
        if (feedWrappers.size == 0) {
            return 0
        }
        val feedData = feedWrappers[position].feedData
        return if ("video"
                .equals(feedData.type, ignoreCase = true)
        ) {
            TYPE_VIDEO
        } else {
            TYPE_PICTURE
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        Log.e("FeedListAdapter", "onBindViewHolder: position：$position，type：${feedWrappers[position].feedData.type}")
        try {
            val feedDataWrapper: FeedDataWrapper? = feedWrappers[position]
            if (feedDataWrapper != null) {
                val feedData = feedDataWrapper.feedData
                // Example: type "video", tag "cloud" and id 12 give the key "videocloud12".
                val readKey = feedData.type + feedData.tag + feedData.id
                if ("video"
                        .equals(feedData.type, ignoreCase = true)
                ) {
                    val feedVideoCardView = viewHolder.itemView as FeedVideoCardView
                    feedVideoCardView.setItemPosition(position)
                    feedVideoCardView.initVideoPlayer(feedDataWrapper)
                    if (readHistorySet!!.contains(readKey)) {
                        feedVideoCardView.changedToHasReadState()
                    }
                    // At this point the status is passed as it is. On the first bind it can still
                    // be null, because the default status is created further down in this method.
                    feedVideoCardView.setStatusData(feedDataWrapper.status)
                    // The card view is stored so updateStatus can reach it. The tag lets the
                    // detach handler and updateStatus find the wrapper a recycled view currently
                    // shows.
                    feedDataWrapper.videoCardView = feedVideoCardView
                    feedVideoCardView.setTag(feedDataWrapper)
                } else {
                    val feedPictureCardView = viewHolder.itemView as FeedPictureCardView
                    feedPictureCardView.setItemPosition(position)
                    feedPictureCardView.initPicture(feedDataWrapper)
                    if (readHistorySet!!.contains(readKey)) {
                        feedPictureCardView.changedToHasReadState()
                    }
                    feedPictureCardView.setStatusData(feedDataWrapper.status)
                    // A new listener is created on every bind and captures this item's feedData.
                    // It opens the card's link through the "/h5/windvane" route and then calls
                    // pictureClick with the position reported by the card.
                    feedPictureCardView.setCardListener(object : FeedPictureCardView.PictureCardListener {
                        override fun clickView(cardView: FeedPictureCardView, position: Int) {
                            if (cardView.data != null) {
                                ARouter.getInstance()
                                    .build("/h5/windvane")
                                    .withString("url_", cardView.data.link)
                                    .navigation(activity)
                                pictureClick!!.clickPictureCardView(feedData, position)
                            }
                        }
                    })
                    feedDataWrapper.pictureCardView = feedPictureCardView
                    feedPictureCardView.setTag(feedDataWrapper)
                    Log.e("FeedListAdapter", "position:$position,data:${feedDataWrapper.feedData}")
                }
                // Example: tag "cloud", type "video" and id 12 give "Feeds-cloud-video-12".
                val spmName = String.format("Feeds-%s-%s-%s", feedData.tag, feedData.type, feedData.id)
                // UT埋点曝光
                val utDatas: MutableMap<String, String> = LinkedHashMap()
                utDatas["tag"] = feedData.tag
                utDatas["type"] = feedData.type
                utDatas["id"] = feedData.id.toString()
                // This test is case-sensitive, unlike the type check above, so a type of "Video"
                // reports the title instead of the description.
                utDatas["title"] = if ("video" == feedData.type) feedData.description else feedData.title
                utDatas["index"] = position.toString() // TODO：注意index类型需要为字符串类型
                val spm = position.toString()
                UTTrackerHelper.viewExposureReporter(viewHolder.itemView, "discovery", spmName, spm, utDatas)
                // A wrapper without a status gets one built from the feed's own like and collect
                // flags, with isFollowed set to false.
                if (feedDataWrapper.status == null) {
                    feedDataWrapper.status = ResourceStatus().apply {
                        isFollowed = false
                        isLike = feedData.isLiked
                        isCollected = feedData.isCollected
                    }
                }
                // Counts one appearance each time a card is bound. The event name ends with the
                // feed id.
                val kv = HomeUtils.buildCardUTArg(feedDataWrapper.feedData)
                TrackUtils.count(
                    "InfoFlow",
                    "CardAppear_" + feedDataWrapper.feedData.id,
                    kv
                )
            }
        } catch (e: Exception) {
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {}
    /**
     * The tag was set during binding, so the cast expects a bound view. The player is stopped and
     * its position is saved in the wrapper's videoStatus, which is created on first use.
     */
    override fun onChildViewDetachedFromWindow(view: View) {
        if (view is FeedVideoCardView) {
            view.stopPlayer()
            val data = view.getTag() as FeedDataWrapper
            if (data.videoStatus == null) {
                data.videoStatus = VideoStatus()
            }
            data.videoStatus!!.curPosition = view.curPosition
        }
    }

    /**
     * i is the view type. The video listener is read only here, so calling setCardListener later
     * affects only video views created after that call.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return if (i == TYPE_VIDEO) {
            val videoCardView = FeedVideoCardView(activity)
            videoCardView.setCardListener(videoCardListener)
            videoCardView.setLayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT))
            VideoCardViewHolder(videoCardView)
        } else {
            val cardView = FeedPictureCardView(activity)
            cardView.setLayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT))
            PictureCardViewHolder(cardView)
        }
    }

    /**
     * Only video cards are released with onDestroy(true). Picture cards need nothing here.
     */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder.itemView is FeedVideoCardView) {
            (viewHolder.itemView as FeedVideoCardView)
                .onDestroy(true)
        }
    }

    class VideoCardViewHolder(itemView: FeedVideoCardView) : RecyclerView.ViewHolder(itemView) {
    }

    class PictureCardViewHolder(itemView: FeedPictureCardView) : RecyclerView.ViewHolder(itemView) {
    }

    fun setCardListener(videoCardListener: FeedVideoCardView.VideoCardListener) {
        this.videoCardListener = videoCardListener
    }

    /**
     * Returns the adapter's own list object, not a copy.
     */
    fun getFeedDataWrapperList(): List<Any>? {
        return feedWrappers
    }

    /**
     * Needs a non-null list, because the `!!` throws on null. The whole data set is then redrawn.
     */
    fun setData(firstList: List<FeedDataWrapper>?) {
        feedWrappers.clear()
        feedWrappers.addAll(firstList!!)
        notifyDataSetChanged()
    }

    /**
     * The old size is read before the append and used as the insert start. Example: 10 items plus
     * 5 more gives notifyItemRangeInserted(10, 5). A null or empty list changes nothing.
     */
    fun setMoreData(moreList: List<FeedDataWrapper>?) {
        if (moreList != null && moreList.size > 0) {
            val count = feedWrappers.size
            feedWrappers.addAll(moreList)
            notifyItemRangeInserted(count, moreList.size)
        }
    }

    fun setPictureClick(pictureClick: PictureClick?) {
        this.pictureClick = pictureClick
    }

    /**
     * Finds the first wrapper with this id and stops there. A count changes only when the flag
     * actually flips, and it never goes below 0. Example: likeCount 5 with isLiked false and
     * isLike true gives 6; calling again with true leaves 6. A null argument leaves that flag and
     * its count alone.
     */
    fun updateStatus(id: Long, isLike: Boolean?, isCollection: Boolean?) {
        if (feedWrappers == null || feedWrappers.size == 0) {
            return
        }
        for (wrapper in feedWrappers) {
            if (wrapper.feedData?.id == id) {
                if (isLike != null) {
                    if (isLike != wrapper.feedData.isLiked) {
                        wrapper.feedData.likeCount = if (isLike) {
                            wrapper.feedData.likeCount + 1
                        } else {
                            wrapper.feedData.likeCount - 1
                        }
                    }
                    if (wrapper.feedData.likeCount < 0) {
                        wrapper.feedData.likeCount = 0
                    }
                    wrapper.feedData.isLiked = isLike
                }
                if (isCollection != null) {
                    if (isCollection != wrapper.feedData.isCollected) {
                        wrapper.feedData.collectCount = if (isCollection) {
                            wrapper.feedData.collectCount + 1
                        } else {
                            wrapper.feedData.collectCount - 1
                        }
                    }
                    if (wrapper.feedData.collectCount < 0) {
                        wrapper.feedData.collectCount = 0
                    }
                    wrapper.feedData.isCollected = isCollection
                }
                // wrapper.status may not exist yet if the item has never been bound, so it is
                // created here when missing, as onBindViewHolder does.
                if (wrapper.status == null) {
                    wrapper.status = ResourceStatus().apply {
                        isFollowed = false
                    }
                }
                wrapper.status.isLike = wrapper.feedData.isLiked
                wrapper.status.isCollected = wrapper.feedData.isCollected
                // A separate status object is pushed to the view. It leaves isFollowed at its
                // default.
                val status = ResourceStatus().apply {
                    isCollected = wrapper.feedData.isCollected
                    this.isLike = wrapper.feedData.isLiked
                }
                if ("video".equals(wrapper.feedData.type, ignoreCase = true)) {
                    // The view is updated only if its tag still points to this wrapper, meaning it
                    // has not been rebound to another item. Articles are pushed without that
                    // check, and any other type does not update a view.
                    if (wrapper.videoCardView != null && wrapper.videoCardView.getTag() === wrapper) {
                        wrapper.videoCardView.setStatusData(status)
                    }
                } else if ("article".equals(wrapper.feedData.type, ignoreCase = true)) {
                    if (wrapper.pictureCardView != null) {
                        wrapper.pictureCardView.setStatusData(status)
                    }
                }
                break
            }
        }
    }
}

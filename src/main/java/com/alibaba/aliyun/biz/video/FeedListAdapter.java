/*
 * Feeds a RecyclerView with FeedDataWrapper items. Entries whose type is "video" (ignoring case)
 * are shown as video cards, and all others as picture cards. Binding links each wrapper and its
 * card both ways, through the wrapper's view field and the view's tag. updateStatus can then reach
 * the card from the data, and the detach callback can reach the data from the card when it stops
 * the player and saves its position. A process-wide read-history set, loaded once from the app
 * cache, marks cards already read. The video card listener must be set before cards are created.
 */
package com.alibaba.aliyun.biz.video;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.biz.home.HomeUtils;
import com.alibaba.aliyun.biz.picture.ui.FeedPictureCardView;
import com.alibaba.aliyun.biz.video.ui.FeedVideoCardView;
import com.alibaba.aliyun.component.UTTrackerHelper;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ResourceStatus;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The attach and detach callbacks run only if the owner registers this adapter as a child attach
 * listener on the RecyclerView.
 */
public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerView.OnChildAttachStateChangeListener {

    /**
     * getItemViewType returns one of these two values, and onCreateViewHolder uses it to choose
     * the card class.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PICTURE = 1;

    /**
     * getFeedDataWrapperList returns this list itself, so a caller that changes it must also
     * notify the adapter.
     */
    public List<FeedDataWrapper> feedDataWrappers = new ArrayList<>();
    /**
     * Handed to a video card only when the card is created in onCreateViewHolder. Cards created
     * before setCardListener keep the listener they were given, or none.
     */
    public FeedVideoCardView.VideoCardListener cardListener;
    public PictureClick pictureClick;

    public Activity activity;

    public String category;

    /**
     * Shared by every adapter instance. Its keys are type, tag and id joined with no separator, as
     * built in onBindViewHolder.
     */
    public static HashSet<String> readHistorySet;

    public FeedListAdapter(Activity activity, String category) {
        this.activity = activity;
        this.category = category;
        // Only the first adapter in the process loads the set from the cache, and later instances
        // reuse the same set.
        if (readHistorySet == null) {
            readHistorySet = (HashSet<String>) CacheUtils.app.getObject("cache_has_read_history",
                    new TypeReference<HashSet<String>>() {
                    }.getType());
            // A missing or unreadable cache entry leaves an empty set, so contains checks never
            // meet null.
            if (readHistorySet == null) {
                readHistorySet = new HashSet<>();
            }
        }

    }

    /**
     * Appends the items and notifies only the new range. For example, with 10 items, appending 5
     * inserts positions 10 to 14. A null or empty list is ignored.
     */
    public void setMoreData(List<FeedDataWrapper> list) {
        if (list != null && list.size() > 0) {
            int insertStart = feedDataWrappers.size();
            int insertSize = list.size();
            feedDataWrappers.addAll(list);
            notifyItemRangeInserted(insertStart, insertSize);
        }
    }

    /**
     * Replaces the whole list and redraws everything. The argument must not be null, because
     * ArrayList.addAll(null) throws NullPointerException after the clear has already emptied the
     * list.
     */
    public void setData(List<FeedDataWrapper> list) {
        feedDataWrappers.clear();
        feedDataWrappers.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns null for an index at or past the end. A negative index makes get throw, which the
     * catch turns into null.
     */
    public FeedDataWrapper getFeed(int num) {
        try {
            if (num < feedDataWrappers.size()) {
                return feedDataWrappers.get(num);
            }
        } catch (Exception e) {

        }
        return null;
    }

    public List<FeedDataWrapper> getFeedDataWrapperList() {
        return feedDataWrappers;
    }

    @Override
    public int getItemCount() {
        return feedDataWrappers.size();
    }

    /**
     * A null type, or any value other than "video", yields the picture type. This test must match
     * the one in onBindViewHolder, or the casts there fail.
     */
    @Override
    public int getItemViewType(int position) {
        if (feedDataWrappers == null || feedDataWrappers.size() == 0) {
            return TYPE_VIDEO;
        }

        String type = feedDataWrappers.get(position).feedData.type;
        if ("video".equalsIgnoreCase(type)) {
            return TYPE_VIDEO;
        } else {
            return TYPE_PICTURE;
        }
    }

    /**
     * The id is the position itself, so it changes whenever items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds the card, applies the read mark and status, wires picture clicks, registers exposure
     * tracking and counts the appearance. An exception anywhere in binding is caught and dropped,
     * which can leave the card partly bound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.e("FeedListAdapter", "onBindViewHolder: position：" + position
                + "，type：" + feedDataWrappers.get(position).feedData.type);
        try {
            FeedDataWrapper feedDataWrapper = feedDataWrappers.get(position);
            if (feedDataWrapper == null) {
                return;
            }
            FeedData feedData = feedDataWrapper.feedData;
            if (feedData != null) {
                String feedTag = feedData.tag;
                long feedId = feedData.id;
                String type = feedData.type;

                // For example, type "video", tag "cloud" and id 42 give the key "videocloud42".
                String readKey = feedData.type + feedData.tag + feedData.id;

                if ("video".equalsIgnoreCase(type)) {

                    // This cast holds because getItemViewType uses the same "video" test, so this
                    // holder was created with a FeedVideoCardView.
                    FeedVideoCardView feedVideoCardView = (FeedVideoCardView) holder.itemView;
                    feedVideoCardView.setItemPosition(position);
                    feedVideoCardView.initVideoPlayer(feedDataWrapper);

                    if (readHistorySet.contains(readKey)) {
                        feedVideoCardView.changedToHasReadState();
                    }
                    feedVideoCardView.setStatusData(feedDataWrapper.status);

                    // The two-way link: updateStatus checks that the card's tag is still this
                    // wrapper, and the detach callback reads the wrapper back from the tag.
                    feedDataWrapper.videoCardView = feedVideoCardView;
                    holder.itemView.setTag(feedDataWrapper);
                } else {
                    FeedPictureCardView feedPictureCardView = (FeedPictureCardView) holder.itemView;
                    feedPictureCardView.setItemPosition(position);
                    feedPictureCardView.initPicture(feedDataWrapper);

                    if (readHistorySet.contains(readKey)) {
                        feedPictureCardView.changedToHasReadState();
                    }
                    feedPictureCardView.setStatusData(feedDataWrapper.status);
                    // A new listener is set on each bind, replacing the one left on a recycled
                    // card, so clicks always use this item's data and position.
                    feedPictureCardView.setCardListener(new FeedPictureCardView.PictureCardListener() {
                        @Override
                        public void clickView(FeedPictureCardView instance, int dataPosition) {
                            if (instance.getData() != null) {
                                ARouter.getInstance().build("/h5/windvane").withString("url_", instance.getData().link)
                                        .navigation(getActivity(FeedListAdapter.this));
                                //上报
                                getPictureClick(FeedListAdapter.this).
                                        clickPictureCardView(feedData,
                                                dataPosition);
                            }
                        }
                    });

                    feedDataWrapper.pictureCardView = feedPictureCardView;
                    holder.itemView.setTag(feedDataWrapper);

                    Log.e("FeedListAdapter", "position:" + position + ",data:" + feedDataWrapper.feedData.toString());

                }

                final long trackFeedId = feedId;
                final String trackFeedTag = feedTag;
                // For example, tag "cloud", type "video" and id 42 give "Feeds-cloud-video-42",
                // with the position as spmD.
                String spmC = String.format("Feeds-%s-%s-%s", feedTag, feedData.type, feedId);
                String spmD = String.valueOf(position);
                final String spmDWrapper = String.valueOf(position);
                // The exposure arguments use the description as the title for videos and the title
                // field for other types.
                UTTrackerHelper.viewExposureReporter(holder.itemView, "discovery", spmC, spmD, new HashMap<String, String>() {
                    {
                        put("tag", trackFeedTag);
                        put("type", feedData.type);
                        put("id", String.valueOf(trackFeedId));
                        put("title", "video".equalsIgnoreCase(feedData.type) ?
                                feedData.description : feedData.title);
                        put("index", spmDWrapper);
                    }
                });
            }

            // Builds a default status from the feed's like and collect flags, with isFollowed
            // false. setStatusData above has already run, so the card sees this default only on a
            // later bind. updateStatus depends on status being non-null here.
            if (feedDataWrapper.status == null) {
                feedDataWrapper.status = new ResourceStatus();
                feedDataWrapper.status.isFollowed = false;
                feedDataWrapper.status.isLike = feedDataWrapper.feedData.isLiked;
                feedDataWrapper.status.isCollected = feedDataWrapper.feedData.isCollected;
            }

            // Counted on every bind, so scrolling an item back into view counts it again. The item
            // id is part of the event name.
            Map<String, String> argsMap = HomeUtils.buildCardUTArg(feedDataWrapper.feedData);
            TrackUtils.count("InfoFlow", "CardAppear_" + feedDataWrapper.feedData.id, argsMap);

        } catch (Exception e) {
        }
    }

    /**
     * Both card types fill the parent's width and wrap their height. Only video cards receive the
     * listener at creation.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIDEO) {
            FeedVideoCardView feedVideoCardView = new FeedVideoCardView(activity);
            feedVideoCardView.setCardListener(cardListener);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            feedVideoCardView.setLayoutParams(layoutParams);
            return new VideoCardViewHolder(feedVideoCardView);
        } else {
            FeedPictureCardView feedPictureCardView = new FeedPictureCardView(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            feedPictureCardView.setLayoutParams(layoutParams);
            return new PictureCardViewHolder(feedPictureCardView);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
    }

    /**
     * When a video card leaves the window, its player is stopped and its current position is
     * stored in the bound wrapper's videoStatus, which is created on first use. A card that has
     * never been bound has no tag and is skipped.
     */
    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        if (view instanceof FeedVideoCardView) {
            FeedVideoCardView feedVideoCardView = (FeedVideoCardView) view;
            feedVideoCardView.stopPlayer();

            FeedDataWrapper wrapper = (FeedDataWrapper) feedVideoCardView.getTag();
            if (wrapper != null) {
                if (wrapper.videoStatus == null) {
                    wrapper.videoStatus = new VideoStatus();
                }
                wrapper.videoStatus.curPosition = feedVideoCardView.getCurPosition();
            }
        }
    }

    public void setCardListener(FeedVideoCardView.VideoCardListener listener) {
        this.cardListener = listener;
    }

    public void setPictureClick(PictureClick pictureClick) {
        this.pictureClick = pictureClick;
    }

    public static class VideoCardViewHolder extends RecyclerView.ViewHolder {

        public VideoCardViewHolder(FeedVideoCardView itemView) {
            super(itemView);
        }
    }

    public static class PictureCardViewHolder extends RecyclerView.ViewHolder {

        public PictureCardViewHolder(FeedPictureCardView itemView) {
            super(itemView);

        }

    }

    /**
     * Only video cards are torn down when recycled. Picture cards are reused as they are.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder != null) {
            View view = holder.itemView;
            if (view instanceof FeedVideoCardView) {
                FeedVideoCardView feedVideoCardView = (FeedVideoCardView) view;
                feedVideoCardView.onDestroy(true);
            }
        }

    }


    /**
     * Applies a like or collect change to the first item with this id. A null argument leaves that
     * flag unchanged. A count changes only when the flag really flips and is never left below
     * zero. For example, likeCount 3 with isLiked false and isLike true gives 4. Unliking with
     * isLiked true and likeCount 0 gives -1, which is clamped to 0.
     */
    public void updateStatus(long id, Boolean isLike, Boolean isCollected) {

        if (feedDataWrappers == null || feedDataWrappers.size() == 0) {
            return;
        }

        for (FeedDataWrapper wrapper : feedDataWrappers) {
            if (wrapper.feedData != null && wrapper.feedData.id == id) {
                if (isLike != null) {
                    if (isLike != wrapper.feedData.isLiked) {
                        wrapper.feedData.likeCount = isLike ? ++wrapper.feedData.likeCount
                                : --wrapper.feedData.likeCount;
                    }
                    wrapper.feedData.likeCount = wrapper.feedData.likeCount >= 0 ? wrapper.feedData.likeCount : 0;
                    wrapper.feedData.isLiked = isLike;
                }
                if (isCollected != null) {
                    if (isCollected != wrapper.feedData.isCollected) {
                        wrapper.feedData.collectCount = isCollected ? ++wrapper.feedData.collectCount
                                : --wrapper.feedData.collectCount;
                    }
                    wrapper.feedData.collectCount = wrapper.feedData.collectCount >= 0 ? wrapper.feedData.collectCount : 0;
                    wrapper.feedData.isCollected = isCollected;
                }

                // Requires status to be non-null, which onBindViewHolder ensures for items that
                // have been bound at least once.
                wrapper.status.isLike = wrapper.feedData.isLiked;
                wrapper.status.isCollected = wrapper.feedData.isCollected;

                // A fresh object is handed to the card, with isFollowed left at its default.
                ResourceStatus resourceStatus = new ResourceStatus();
                resourceStatus.isCollected = wrapper.feedData.isCollected;
                resourceStatus.isLike = wrapper.feedData.isLiked;

                if ("video".equalsIgnoreCase(wrapper.feedData.type)) {
                    // The tag check skips a card that has since been recycled to show another
                    // item.
                    if (wrapper.videoCardView != null && wrapper.videoCardView.getTag() == wrapper) {
                        wrapper.videoCardView.setStatusData(resourceStatus);
                    }
                } else if ("article".equalsIgnoreCase(wrapper.feedData.type)) {
                    if (wrapper.pictureCardView != null) {
                        wrapper.pictureCardView.setStatusData(resourceStatus);
                    }
                }
                // The loop stops at the first match, so later entries with the same id are not
                // updated.
                break;

            }
        }
    }


    /**
     * Receives picture card clicks for reporting, with the item's data and the card's position.
     */
    public interface PictureClick {
        void clickPictureCardView(FeedData feedData, int position);
    }

    /**
     * Static accessors that the anonymous click listener in onBindViewHolder uses to reach adapter
     * fields.
     */
    public static Activity getActivity(FeedListAdapter adapter) {
        return adapter.activity;
    }

    public static PictureClick getPictureClick(FeedListAdapter adapter) {
        return adapter.pictureClick;
    }

}

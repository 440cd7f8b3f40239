/*
 * Renders one picture feed item inside a LinearLayout that inflates its own item layout.
 * initPicture stores the FeedDataWrapper, creates its status if it has none, binds text and covers
 * through bindCardContent, and logs an appearance event. bindCardContent picks a layout from the
 * number of cover URLs and installs a new click listener each time it runs. A click records the
 * item in a persisted read-history set, greys the text on the first click, and forwards the view
 * and its position to the PictureCardListener. For that reason setCardListener and setItemPosition
 * must be called before the user can click.
 */
package com.alibaba.aliyun.biz.picture.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.HomeUtils;
import com.alibaba.aliyun.biz.video.FeedDataWrapper;
import com.alibaba.aliyun.biz.video.FeedListAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ResourceStatus;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.HashSet;
import java.util.Map;

public class FeedPictureCardView extends LinearLayout {
    public PictureCardListener cardListener;
    public CardClickListener clickListener;
    public Context context;
    public int itemPosition;

    /**
     * 数据
     */
    public FeedDataWrapper feedDataWrapper;

    /**
     * Of the three constructors, only the Activity one fills this, and getCoverWidth and the
     * three-cover branch both need it.
     */
    public Rect screenRect;
    public View itemView,coversContainer;
    public TextView authorView,
            titleView,
            readCountView,
            thumbsUpCountView;
    public AliyunImageView coverView,coverView1,coverView2,coverView3;
    /**
     * Captured from the layout at inflation so that bindCardContent can restore the author colour
     * after changedToHasReadState has greyed it.
     */
    private ColorStateList authorTextColors;

    public FeedPictureCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FeedPictureCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public FeedPictureCardView(Activity context) {
        super(context);
        screenRect = new Rect();
        WindowManager wm = context.getWindowManager();
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getRectSize(screenRect);
        initViews(context);
    }

    /**
     * The grey lasts only until the next bind, which resets the title to the normal text colour
     * and the author to the saved colours.
     */
    public void changedToHasReadState() {

        titleView.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
        authorView.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));

    }

    /**
     * Integer maths throughout: with a 1080 px screen and 16 dp equal to 48 px, the result is
     * (1080 - 96) * 9 / 16 = 553.
     */
    public final int getCoverWidth() {
        return (screenRect.width() - UiKitUtils.dp2px(getContext(), 16) * 2) * 9 / 16;
    }

    /**
     * 340 dp converted to pixels, for example 1020 px at a density of 3.
     */
    public final int getCardMaxWidth() {
        return UiKitUtils.dp2px(getContext(), 340);
    }

    /**
     * Seeds the status from feedData's liked and collected flags, so feedData must be non-null;
     * followed always starts false.
     */
    public final void initStatus() {
        feedDataWrapper.status = new ResourceStatus();
        feedDataWrapper.status.isCollected = feedDataWrapper.feedData.isCollected;
        feedDataWrapper.status.isLike = feedDataWrapper.feedData.isLiked;
        feedDataWrapper.status.isFollowed = false;
    }
    public final void bindCardContent() {
        readCountView.setText(String.valueOf(feedDataWrapper.feedData.viewCount));
        if (feedDataWrapper.feedData != null && feedDataWrapper.feedData.coverUrls != null) {
            // No URLs, or a single empty URL, hides every cover and lets the title take one or two
            // lines. A list of two, or of more than three, hides every cover too.
            if (feedDataWrapper.feedData.coverUrls.size()==0) {
                titleView.setMinLines(1);
                titleView.setMaxLines(2);
                coversContainer.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
            } else if (feedDataWrapper.feedData.coverUrls.size()==1) {
                coversContainer.setVisibility(View.GONE);
                if(TextUtils.isEmpty(feedDataWrapper.feedData.coverUrls.get(0))){
                    titleView.setMinLines(1);
                    titleView.setMaxLines(2);
                    coverView.setVisibility(View.GONE);
                }else {
                    titleView.setLines(2);
                    coverView.setVisibility(View.VISIBLE);
                    coverView.setImageUrl(feedDataWrapper.feedData.coverUrls.get(0));
                }
            } else if(feedDataWrapper.feedData.coverUrls.size()==3){
                titleView.setLines(1);
                coverView.setVisibility(View.GONE);
                coversContainer.setVisibility(View.VISIBLE);
                // For example, on a 1080 px screen with 18 dp equal to 54 px, each cover is (1080
                // - 108) / 3 = 324 px wide.
                int mWidth = (screenRect.width() - UiKitUtils.dp2px(getContext(), 18) * 2)/3;
                coverView1.setImageUrl(feedDataWrapper.feedData.coverUrls.get(0));
                coverView2.setImageUrl(feedDataWrapper.feedData.coverUrls.get(1));
                coverView3.setImageUrl(feedDataWrapper.feedData.coverUrls.get(2));
                coverView1.getLayoutParams().width = mWidth;
                coverView2.getLayoutParams().width = mWidth;
                coverView3.getLayoutParams().width = mWidth;
                // Writing the width straight into the existing layout params does not trigger a
                // new measure, so a relayout is requested here.
                coversContainer.requestLayout();
            } else {
                titleView.setMinLines(1);
                titleView.setMaxLines(2);
                coversContainer.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
            }
        } else {
            // A null cover list gets the same text-only layout as an empty one.
            titleView.setMinLines(1);
            titleView.setMaxLines(2);
            coversContainer.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
        }

        //作者
        authorView.setText(feedDataWrapper.feedData.author == null ? "" : feedDataWrapper.feedData.author.nickName);
        authorView.setTextColor(authorTextColors);

        if (feedDataWrapper.feedData.title == null) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            // The colour is reset here because an earlier read state may have greyed it; a null
            // title hides the view, but an empty one keeps it visible.
            titleView.setTextColor(ContextCompat.getColor(context, R.color.text));
            titleView.setText(feedDataWrapper.feedData.title);
        }

        // setStatusData ignores its argument and shows the like count from feedData.
        setStatusData(feedDataWrapper.status);

        // A fresh listener is created on every bind, so the click handler always belongs to the
        // latest wrapper.
        clickListener = new CardClickListener(feedDataWrapper);
        itemView.setOnClickListener(clickListener);
    }

    public FeedData getData() {
        return feedDataWrapper.feedData;
    }

    /**
     * Called by every constructor. The layout is inflated with no parent, so its root layout
     * params are dropped and replaced by match-parent width and wrap-content height.
     */
    public final void initViews(Context context) {
        // Kept for the colour lookups in changedToHasReadState and bindCardContent.
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(R.layout.item_feed_picture_view, null);

        coversContainer = itemView.findViewById(R.id.picture_covers);
        authorView = (TextView) itemView.findViewById(R.id.author);
        authorTextColors = authorView.getTextColors();
        titleView = (TextView) itemView.findViewById(R.id.title);
        readCountView = (TextView) itemView.findViewById(R.id.read_count);
        thumbsUpCountView = (TextView) itemView.findViewById(R.id.thumbs_up_count);
        coverView = (AliyunImageView) itemView.findViewById(R.id.picture_cover);
        coverView1 = (AliyunImageView) itemView.findViewById(R.id.picture_cover1);
        coverView2 = (AliyunImageView) itemView.findViewById(R.id.picture_cover2);
        coverView3 = (AliyunImageView) itemView.findViewById(R.id.picture_cover3);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(itemView, layoutParams);
    }

    /**
     * An existing status is kept, so state stored on the wrapper survives rebinding. Every call
     * logs another appearance event, whose name ends with the item id.
     */
    public void initPicture(FeedDataWrapper data) {
        feedDataWrapper = data;
        if (feedDataWrapper.status == null) {
            initStatus();
        }
        bindCardContent();

        if (feedDataWrapper.feedData != null) {
            Map<String, String> arg = HomeUtils.buildCardUTArg(feedDataWrapper.feedData);
            TrackUtils.count("InfoFlow", "CardAppear_" + feedDataWrapper.feedData.id, arg);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

    }

    public void setCardListener(PictureCardListener cardListener) {
        this.cardListener = cardListener;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    /**
     * The passed status is not read; only feedData.likeCount is shown.
     */
    public void setStatusData(ResourceStatus status) {
        thumbsUpCountView.setText(String.valueOf(feedDataWrapper.feedData.likeCount));
    }
    public int cachedIndex;



    /**
     * Holds the wrapper it was built with, but onClick reads the item through the outer view's
     * current wrapper.
     */
    public class CardClickListener implements OnClickListener {
        public FeedDataWrapper wrapper;

        public CardClickListener(FeedDataWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClick(View v) {
            /**
             * 存储已读信息
             */
            HashSet<String> readHistory = (HashSet<String>) CacheUtils.app.getObject("cache_has_read_history", new TypeReference<HashSet<String>>() {
            }.getType());
            if (null == readHistory) {
                readHistory = new HashSet<>();
            }
            // The key is made from the type, tag and id of the item the view currently shows.
            String cacheKey = getFeedWrapper(FeedPictureCardView.this).feedData.type + getFeedWrapper(FeedPictureCardView.this).feedData.tag + getFeedWrapper(FeedPictureCardView.this).feedData.id;
            // Only the first click on an item greys the text and saves the set; later clicks only
            // forward the event.
            if (!readHistory.contains(cacheKey)) {
                readHistory.add(cacheKey);
                changedToHasReadState();
                CacheUtils.app.saveObject("cache_has_read_history", readHistory);
                // The adapter's shared static set is kept in step with the persisted one when that
                // set exists.
                if(FeedListAdapter.readHistorySet!=null){
                    FeedListAdapter.readHistorySet.add(cacheKey);
                }
            }
            // Forwarded on every click; it needs setCardListener to have been called first.
            getCardListener(FeedPictureCardView.this).clickView(FeedPictureCardView.this, getItemPosition(FeedPictureCardView.this));


        }
    }

    /**
     * This accessor and the two below it read the given view's fields, so the inner listener
     * always sees the current values.
     */
    public static FeedDataWrapper getFeedWrapper(FeedPictureCardView view) {

        return view.feedDataWrapper;
    }

    public static int getItemPosition(FeedPictureCardView view) {

        return view.itemPosition;
    }

    public static PictureCardListener getCardListener(FeedPictureCardView view) {

        return view.cardListener;
    }

    /**
     * Receives the clicked view together with the position last passed to setItemPosition.
     */
    public interface PictureCardListener {

        void clickView(FeedPictureCardView view,int position);
    }


}

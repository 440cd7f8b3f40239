/*
 * Renders one feed item as a picture card with an author avatar and name, title, summary, view
 * count, a single 16:9 cover or a row of three covers, and like, collect and share controls. A
 * host creates the view, sets a PictureCardListener and an item position, then calls initPicture
 * with a FeedDataWrapper. initPicture supplies a default ResourceStatus from the feed's own flags
 * when none is present, binds the views and records an appearance counter when feedData is
 * present. Taps on the card body and its three action areas go to one CardActionListener built for
 * that wrapper. It sends like, collect or cancel requests through Mercury, fetches a share link
 * from ShareUtils before opening the ShareService board, and reports results through toasts,
 * HomeUtils.sendStatusSync and TrackUtils counters.
 */
package com.alibaba.aliyun.biz.picture.ui;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.biz.home.HomeUtils;
import com.alibaba.aliyun.biz.video.FeedDataWrapper;
import com.alibaba.aliyun.biz.video.ShareUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.CancelCollectResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.CancelLikeResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.CollectResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.LikeResource;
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
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.Map;

@Deprecated
public class PictureCardView extends LinearLayout {

    /**
     * The context given to initViews; the request and share callbacks use it for string lookups
     * and for HomeUtils.sendStatusSync.
     */
    public Context context;

    /**
     * The item currently bound; initPicture replaces it, and bindFeedData and setStatusData read
     * it without a null check.
     */
    public FeedDataWrapper feedWrapper;

    public View rootView;

    /**
     * The view_layout container whose visibility and height bindFeedData sets from the number of
     * covers.
     */
    public View coverContainer;

    /**
     * The whole-card tap target (R.id.layout), whose clicks go to cardListener.
     */
    public View cardLayout;

    public AliyunImageView authorHeader;

    public TextView authorName;

    public TextView titleView;

    public TextView readCount;

    public View likeLayout;

    public TextView likeCount;

    public ImageView likeIcon;

    public View collectionLayout;

    public ImageView collectionIcon;

    public TextView collectionCount;

    public View shareLayout;

    public FoldTextView summary;

    public AliyunImageView coverImage;

    public ConstraintLayout coverGroup;

    public AliyunImageView coverImage1;

    public AliyunImageView coverImage2;

    public AliyunImageView coverImage3;

    /**
     * Set through setCardListener and called on every body tap.
     */
    public PictureCardListener cardListener;

    /**
     * Passed unchanged to PictureCardListener.clickView.
     */
    public int itemPosition;

    public int extraValue;

    /**
     * Screen size used for cover sizing; only its width is read in this class.
     */
    public Rect screenRect;

    /**
     * This constructor measures the display into screenRect; the other constructors take it from
     * the display metrics. The cover sizes in bindFeedData depend on that measurement.
     */
    public PictureCardView(Activity activity) {
        super(activity);
        screenRect = new Rect();
        activity.getWindowManager().getDefaultDisplay().getRectSize(screenRect);
        initViews(activity);
    }

    /**
     * Cover height for a single image: the screen width minus 16dp on each side, at a 16:9 ratio.
     * Multiplying before dividing keeps the integer result exact enough. For example, 1080px wide
     * at density 3 gives (1080 - 96) * 9 / 16 = 553px. It reads screenRect, which every
     * constructor fills.
     */
    public final int getCoverHeight() {
        return (screenRect.width() - UiKitUtils.dp2px(getContext(), 16) * 2) * 9 / 16;
    }

    /**
     * 340dp converted to pixels, for example 1020px at density 3.
     */
    public final int getMaxWidth() {
        return UiKitUtils.dp2px(getContext(), 340);
    }

    public PictureCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenRect = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        initViews(context);
    }

    public PictureCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenRect = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        initViews(context);
    }

    /**
     * Requires feedData to be non-null. initPicture calls this only when the wrapper has no
     * status, so a status already on the wrapper is kept as it is.
     */
    public final void buildDefaultStatus() {
        feedWrapper.status = new ResourceStatus();
        feedWrapper.status.isCollected = feedWrapper.feedData.isCollected;
        feedWrapper.status.isLike = feedWrapper.feedData.isLiked;
        feedWrapper.status.isFollowed = false;
    }

    /**
     * feedWrapper and its feedData must be non-null when this runs, because viewCount is read
     * first.
     */
    public final void bindFeedData() {
        // header
        int readCount = feedWrapper.feedData.viewCount;
        // Zero or negative counts show an empty label instead of "0".
        if (readCount > 0) {
            this.readCount.setText(String.valueOf(readCount));

        } else {
            this.readCount.setText("");
        }

        // A null author also leaves the name empty in the next step, so both header fields fall
        // back together.
        if (feedWrapper.feedData.author == null ||
                TextUtils.isEmpty(feedWrapper.feedData.author.avatar)) {
            authorHeader.setImageResource(R.drawable.ic_default_author_header);
        } else {
            authorHeader.setImageUrl(feedWrapper.feedData.author.avatar);
            authorHeader.reload();
        }
        authorName.setText(feedWrapper.feedData.author != null ? feedWrapper.feedData.author.nickName : "");
        // Only null hides the title; an empty string keeps it visible with no text. The summary
        // below follows the same rule.
        if (feedWrapper.feedData.title == null) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(feedWrapper.feedData.title);
        }
        if (feedWrapper.feedData.description == null) {
            summary.setVisibility(View.GONE);
        } else {
            summary.setVisibility(View.VISIBLE);
            summary.setText(feedWrapper.feedData.description);
        }
        // The width is forced to MATCH_PARENT on every bind. The height is set only in the
        // one-cover and three-cover branches. Any other count, such as 2 or 4 or more, hides the
        // container.
        ViewGroup.LayoutParams layoutParams = coverContainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (feedWrapper.feedData == null || feedWrapper.feedData.coverUrls == null) {
            coverContainer.setVisibility(View.GONE);
        } else {
            if (feedWrapper.feedData.coverUrls.size() == 0) {
                coverContainer.setVisibility(View.GONE);
            } else if (feedWrapper.feedData.coverUrls.size() == 1) {
                String urlImg = feedWrapper.feedData.coverUrls.get(0);
                // An empty single URL hides the container, the same as having no covers.
                if (TextUtils.isEmpty(urlImg)) {
                    coverContainer.setVisibility(View.GONE);
                } else {
                    coverContainer.setVisibility(VISIBLE);
                    coverImage.setVisibility(VISIBLE);
                    coverGroup.setVisibility(GONE);
                    coverImage.setImageUrl(urlImg);
                    // The 10 is in raw pixels, not dp: with the 553px example from getCoverHeight,
                    // the container becomes 563px tall.
                    layoutParams.height = getCoverHeight() + 10;
                    // Changing layoutParams fields in place does not start a new layout by itself,
                    // so requestLayout is needed for the new height to apply.
                    coverContainer.requestLayout();
                }
            } else if (feedWrapper.feedData.coverUrls.size() == 3) {
                coverContainer.setVisibility(VISIBLE);
                coverImage.setVisibility(GONE);
                coverGroup.setVisibility(VISIBLE);

                // Three tiles share the screen width after 4dp is taken off twice. At 1080px wide
                // and density 3 that is (1080 - 24) / 3 = 352px, used as the container height and
                // as each tile's height.
                int validWidth = (screenRect.width() - UiKitUtils.dp2px(getContext(), 4) * 2) / 3;
                layoutParams.height = validWidth;

                coverImage1.setImageUrl(feedWrapper.feedData.coverUrls.get(0));
                coverImage2.setImageUrl(feedWrapper.feedData.coverUrls.get(1));
                coverImage3.setImageUrl(feedWrapper.feedData.coverUrls.get(2));
                coverImage1.getLayoutParams().height = validWidth;
                coverImage2.getLayoutParams().height = validWidth;
                coverImage3.getLayoutParams().height = validWidth;
                coverContainer.requestLayout();
            } else {
                coverContainer.setVisibility(View.GONE);
            }
        }

        // 添加圆角
        coverImage.setOutlineProvider(
                new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The radius is 16dp, which is 48px at density 3. The rectangle is taken
                        // from the view's current size, so it follows the height set above once
                        // layout runs.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                UiKitUtils.dp2px(getContext(), 16));
                    }
                }
        );
        coverImage.setClipToOutline(true);

        // The three tiles get the same 16dp rounding. Providers are installed on all four images
        // at each bind, whichever of them is visible.
        coverImage1.setOutlineProvider(
                new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                UiKitUtils.dp2px(getContext(), 16));
                    }
                }
        );
        coverImage1.setClipToOutline(true);

        coverImage2.setOutlineProvider(
                new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                UiKitUtils.dp2px(getContext(), 16));
                    }
                }
        );
        coverImage2.setClipToOutline(true);

        coverImage3.setOutlineProvider(
                new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                UiKitUtils.dp2px(getContext(), 16));
                    }
                }
        );
        coverImage3.setClipToOutline(true);

        // setStatusData is public, so the icons and counts can also be refreshed without a full
        // rebind.
        ResourceStatus status = feedWrapper.status;
        setStatusData(status);

        // A new listener is built at each bind, so taps act on the wrapper bound now; it replaces
        // the previous listener on all four targets.
        actionListener = new CardActionListener(feedWrapper);
        collectionLayout.setOnClickListener(actionListener);
        shareLayout.setOnClickListener(actionListener);
        likeLayout.setOnClickListener(actionListener);
        cardLayout.setOnClickListener(actionListener);
    }

    public FeedData getData() {
        return feedWrapper.feedData;
    }


    /**
     * feedWrapper must be assigned before buildDefaultStatus and bindFeedData, since both read it.
     */
    public void initPicture(FeedDataWrapper feedDataWrapper) {
        feedWrapper = feedDataWrapper;
        if (feedDataWrapper.status == null) {
            buildDefaultStatus();
        }
        bindFeedData();


        if (feedDataWrapper.feedData != null) {
            // Counted on every call, so binding the same item again counts it again.
            Map<String, String> arg = HomeUtils.buildCardUTArg(feedDataWrapper.feedData);
            TrackUtils.count("InfoFlow", "CardAppear_" + feedDataWrapper.feedData.id, arg);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }


    public final void initViews(Context context) {
        this.context = context;
        // Inflating with this view as the root attaches the layout's contents to this LinearLayout
        // and returns it, so rootView is the card itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_picture_view, this);
        coverContainer = rootView.findViewById(R.id.view_layout);
        cardLayout = rootView.findViewById(R.id.layout);
        authorHeader = rootView.findViewById(R.id.header);
        authorName = rootView.findViewById(R.id.author);
        titleView = rootView.findViewById(R.id.title);
        readCount = rootView.findViewById(R.id.read_count);
        likeLayout = rootView.findViewById(R.id.like_layout);
        likeCount = rootView.findViewById(R.id.like_count);
        likeIcon = rootView.findViewById(R.id.like_iv);
        collectionLayout = rootView.findViewById(R.id.collection_layout);
        collectionIcon = rootView.findViewById(R.id.collection_iv);
        collectionCount = rootView.findViewById(R.id.collection_count);
        shareLayout = rootView.findViewById(R.id.share_layout);

        // picture_cover holds a single cover and picture_covers groups the three tiles;
        // bindFeedData shows one and hides the other.
        summary = rootView.findViewById(R.id.summary);
        coverImage = rootView.findViewById(R.id.picture_cover);
        coverGroup = rootView.findViewById(R.id.picture_covers);
        coverImage1 = rootView.findViewById(R.id.picture_cover1);
        coverImage2 = rootView.findViewById(R.id.picture_cover2);
        coverImage3 = rootView.findViewById(R.id.picture_cover3);
    }

    public void setCardListener(PictureCardListener listener) {
        this.cardListener = listener;
    }

    public void setItemPosition(int position) {
        this.itemPosition = position;
    }

    public CardActionListener actionListener;
    /**
     * One instance serves the card body and its like, collect and share areas, telling them apart
     * by view id. It keeps its own wrapper reference rather than reading feedWrapper.
     */
    public class CardActionListener implements OnClickListener {
        public FeedDataWrapper wrapper;
        public CardActionListener(FeedDataWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.like_layout) {
                toggleLike();
            } else if (id == R.id.collection_layout) {
                toggleCollect();
            } else if (id == R.id.share_layout) {
                share();
            } else if (id == R.id.layout) {
                // cardListener is called without a null check, so setCardListener must run before
                // the body can be tapped. The click counter is recorded after that callback.
                cardListener.clickView(PictureCardView.this, itemPosition);

                if (wrapper != null && wrapper.feedData != null) {
                    Map<String, String> arg = HomeUtils.buildCardUTArg(wrapper.feedData);
                    TrackUtils.count("InfoFlow", "CardClick_" + wrapper.feedData.id, arg);
                }
            }
        }

        /**
         * Chooses cancel or collect from wrapper.status.isCollected as it is at tap time; nothing
         * in this class writes that flag after buildDefaultStatus. Does nothing when status or
         * feedData is null.
         */
        public final void toggleCollect() {
            if (null != wrapper.status && wrapper.feedData != null) {

                Map<String, String> arg = HomeUtils.buildCardUTArg(wrapper.feedData);
                if (wrapper.status.isCollected) {
                    CancelCollectResource resource = new CancelCollectResource();
                    resource.type = wrapper.feedData.type;
                    // The match ignores case, so "App" also selects linkId, and tag must be
                    // non-null. The cancel request fills ids, while the collect request below
                    // fills id.
                    if (wrapper.feedData.tag.equalsIgnoreCase("app")) {
                        resource.ids = wrapper.feedData.linkId;
                    } else {
                        resource.ids = wrapper.feedData.id;
                    }
                    resource.tag = wrapper.feedData.tag;

                    // Results are handled only in the callback. onException is empty, so a failed
                    // request shows no toast and sends no status sync.
                    Mercury.getInstance().fetchData(new OneConsoleContainerRequest(resource.appName(), resource.action(), resource.buildJsonParams()),
                            new GenericsCallback<Object>() {
                                @Override
                                public void onSuccess(Object data) {

                                    AliyunUI.showToast(context.getString(R.string.collect_cancel_success));
                                    // Passes the like flag from the local status, together with
                                    // the new collect value.
                                    HomeUtils.sendStatusSync(context, wrapper.feedData.id, wrapper.status.isLike, false);
                                }

                                @Override
                                public void onException(HandlerException exception) {
                                }
                            });

                    // Counted right after fetchData is called and outside the callbacks, so it is
                    // recorded whether or not onSuccess runs.
                    TrackUtils.count("InfoFlow", "UnCollect_" + wrapper.feedData.id, arg);

                } else {
                    CollectResource resource = new CollectResource();
                    resource.type = wrapper.feedData.type;
                    if (wrapper.feedData.tag.equalsIgnoreCase("app")) {
                        resource.id = wrapper.feedData.linkId;
                    } else {
                        resource.id = wrapper.feedData.id;
                    }
                    resource.tag = wrapper.feedData.tag;
                    // The first cover URL, when there is one, becomes the collected item's cover;
                    // items without covers leave cover unset.
                    if (wrapper.feedData.coverUrls != null && wrapper.feedData.coverUrls.size() > 0) {
                        resource.cover = wrapper.feedData.coverUrls.get(0);
                    }
                    resource.title = wrapper.feedData.title;
                    resource.link = wrapper.feedData.link;

                    Mercury.getInstance().fetchData(new OneConsoleContainerRequest(resource.appName(), resource.action(), resource.buildJsonParams()),
                            new GenericsCallback<Object>() {
                                @Override
                                public void onSuccess(Object data) {

                                    AliyunUI.showToast(context.getString(R.string.collect_success));
                                    // The sync passes feedData.id even for "app" items whose
                                    // request carried linkId.
                                    HomeUtils.sendStatusSync(context, wrapper.feedData.id, wrapper.status.isLike, true);
                                }

                                @Override
                                public void onException(HandlerException exception) {
                                }
                            });

                    TrackUtils.count("InfoFlow", "Collect_" + wrapper.feedData.id, arg);
                }
            }
        }

        /**
         * Same structure as toggleCollect. tag must be non-null, "app" items use linkId, and the
         * outcome is announced only on success with the collect flag taken from the local status.
         */
        public final void toggleLike() {
            if (null != wrapper.status && wrapper.feedData != null) {
                Map<String, String> arg = HomeUtils.buildCardUTArg(wrapper.feedData);

                if (wrapper.status.isLike) {

                    CancelLikeResource resource = new CancelLikeResource();
                    resource.type = wrapper.feedData.type;
                    if (wrapper.feedData.tag.equalsIgnoreCase("app")) {
                        resource.id = wrapper.feedData.linkId;
                    } else {
                        resource.id = wrapper.feedData.id;
                    }
                    resource.tag = wrapper.feedData.tag;
                    Mercury.getInstance().fetchData(new OneConsoleContainerRequest(resource.appName(), resource.action(), resource.buildJsonParams()),
                            new GenericsCallback<Object>() {
                                @Override
                                public void onSuccess(Object data) {

                                    AliyunUI.showToast(context.getString(R.string.like_cancel_success));
                                    HomeUtils.sendStatusSync(context, wrapper.feedData.id, false, wrapper.status.isCollected);
                                }

                                @Override
                                public void onException(HandlerException exception) {
                                }
                            });
                    TrackUtils.count("InfoFlow", "UnLike_" + wrapper.feedData.id, arg);

                } else {
                    LikeResource resource = new LikeResource();
                    resource.type = wrapper.feedData.type;
                    if (wrapper.feedData.tag.equalsIgnoreCase("app")) {
                        resource.id = wrapper.feedData.linkId;
                    } else {
                        resource.id = wrapper.feedData.id;
                    }
                    resource.tag = wrapper.feedData.tag;
                    Mercury.getInstance().fetchData(new OneConsoleContainerRequest(resource.appName(), resource.action(), resource.buildJsonParams()),
                            new GenericsCallback<Object>() {
                                @Override
                                public void onSuccess(Object data) {

                                    AliyunUI.showToast(context.getString(R.string.like_success));
                                    HomeUtils.sendStatusSync(context, wrapper.feedData.id, true, wrapper.status.isCollected);
                                }

                                @Override
                                public void onException(HandlerException exception) {
                                }
                            });
                    // As in toggleCollect, Like_ and UnLike_ are counted when the request is sent,
                    // not when it succeeds.
                    TrackUtils.count("InfoFlow", "Like_" + wrapper.feedData.id, arg);
                }
            }
        }

        /**
         * Does nothing when wrapper or its feedData is null. The board opens only after ShareUtils
         * returns a URL, while the Share_ counter below is recorded at tap time, before that URL
         * is known.
         */
        public final void share() {
            if (null != wrapper && wrapper.feedData != null) {
                ShareUtils.getShareUrl(wrapper.feedData.id, wrapper.feedData.type, wrapper.feedData.tag, new ShareUtils.ShareCallback() {
                    @Override
                    public void onFail(String error) {
                        // onFail shows the fixed share_fail text, while onException shows the
                        // error string it receives.
                        AliyunUI.showToast(context.getString(R.string.share_fail));
                    }

                    @Override
                    public void onException(String error) {
                        AliyunUI.showToast(error);
                    }

                    @Override
                    public void onSuccess(String url) {
                        ShareServiceParams.ShareConfig shareConfig = new ShareServiceParams.ShareConfig();
                        // Title, description and first cover come from the feed item; only the URL
                        // comes from ShareUtils.
                        shareConfig.title = wrapper.feedData.title;
                        shareConfig.content = wrapper.feedData.description;
                        if (wrapper.feedData.coverUrls != null && wrapper.feedData.coverUrls.size() > 0) {
                            shareConfig.imageUrl = wrapper.feedData.coverUrls.get(0);
                        }
                        shareConfig.url = url;
                        ShareServiceParams shareParams = ShareServiceParamsUtils.buildShareServiceParams(ShareUtils.nativeSharePlatforms,
                                shareConfig, true, false);
                        // A new Collection with show set to false replaces whatever
                        // buildShareServiceParams put in module.collection, which requires module
                        // to be non-null.
                        shareParams.module.collection = new ShareServiceParams.Collection();
                        shareParams.module.collection.show = false;

                        // ShareService is looked up through ARouter on each share. Only errors and
                        // completed shares produce a toast; cancel, function clicks and extension
                        // clicks do nothing.
                        ARouter.getInstance().navigation(ShareService.class).open(shareParams, BoardStyle.STYLE_LIGHT,
                                new ShareResultListener() {
                                    @Override
                                    public void onError(SharePlatform sharePlatform, Throwable tr) {
                                        AliyunUI.showToast(context.getString(R.string.share_fail));
                                    }

                                    @Override
                                    public void onCancel(SharePlatform sharePlatform) {

                                    }

                                    @Override
                                    public void onResult(SharePlatform sharePlatform) {
                                        AliyunUI.showToast(context.getString(R.string.share_success));

                                    }

                                    @Override
                                    public void onClickFunction(String functionId, String title) {

                                    }

                                    @Override
                                    public void onClickExtensions(int extensionsIndex, String extensionsId, String title) {

                                    }
                                });
                    }
                });

                Map<String, String> arg = HomeUtils.buildCardUTArg(wrapper.feedData);
                TrackUtils.count("InfoFlow", "Share_" + wrapper.feedData.id, arg);
            }
        }
    }

    /**
     * A null status draws both icons unselected. Counts come from feedWrapper.feedData rather than
     * from status, so feedWrapper must already be set. A zero count shows a label instead of a
     * number: likeCount 0 shows content_like, while 12 shows "12".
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
        int count = feedWrapper.feedData.likeCount;
        likeCount.setText(count == 0 ? context.getString(R.string.content_like) : String.valueOf(count));
        count = feedWrapper.feedData.collectCount;
        collectionCount.setText(count == 0 ? context.getString(R.string.collection) : String.valueOf(count));
    }

    /**
     * Receives taps on the card body, with the position last given to setItemPosition.
     */
    public interface PictureCardListener {
        void clickView(PictureCardView view, int position);
    }
}

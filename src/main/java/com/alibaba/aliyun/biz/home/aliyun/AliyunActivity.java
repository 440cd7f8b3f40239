/*
 * Builds a home screen whose sections are each filled from their own Mercury request: a banner
 * carousel, a paging product strip, a zone, a headline article, a selected list, a solution tab
 * block, a market grid and a stack of promotion images. Each show method renders what fetchData
 * returns at once, then passes the callback's onSuccess data through the same handler, so every
 * handler must accept null and repeated calls. onCreate binds views and adapters in initView
 * before the first refresh, and onBackToFront repeats the whole refresh. A shared Handler runs a
 * one-off demo scroll of the product strip, and a content observer keeps the message badge current
 * until onDestroy unregisters it.
 */
package com.alibaba.aliyun.biz.home.aliyun;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.biz.ad.AdFloatView;
import com.alibaba.aliyun.base.service.MessageService;
import com.alibaba.aliyun.biz.message.activity.MessageCenterActivity;
import com.alibaba.aliyun.cache.dao.message.MessageCenterDao;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.home.BannerEntity;
import com.alibaba.aliyun.component.datasource.entity.home.CloudmarketSectionEntity;
import com.alibaba.aliyun.component.datasource.entity.home.PromotionNov11Entity;
import com.alibaba.aliyun.component.datasource.entity.home.SelectedListConEntity;
import com.alibaba.aliyun.component.datasource.entity.home.SolutionSectionEntity;
import com.alibaba.aliyun.component.datasource.entity.home.TopVo;
import com.alibaba.aliyun.component.datasource.entity.home.ZhuanQuConEntity;
import com.alibaba.aliyun.component.datasource.entity.home.sections.BannerSectionEntity;
import com.alibaba.aliyun.component.datasource.entity.home.sections.SectionThreeEntity;
import com.alibaba.aliyun.component.datasource.entity.home.sections.SectionTwoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.component.datasource.paramset.home.BannerAdsRequest;
import com.alibaba.aliyun.component.datasource.paramset.home.CloudmarketRequest;
import com.alibaba.aliyun.component.datasource.paramset.home.GetArtclesRequest;
import com.alibaba.aliyun.component.datasource.paramset.home.GetProductsRequest;
import com.alibaba.aliyun.component.datasource.paramset.home.GetSelectedRequest;
import com.alibaba.aliyun.component.datasource.paramset.home.PromotionNov11Request;
import com.alibaba.aliyun.component.datasource.paramset.home.SolutionRequest;
import com.alibaba.aliyun.component.datasource.paramset.home.ZhuanQuRequest;
import com.alibaba.aliyun.component.qrcode.ScanQrActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.gridview.AdaptiveGridView;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.listview.ListviewForScrollview;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.utils.NetworkUtil;
import com.alibaba.android.utils.io.CommonUriUtils;
import com.alibaba.aliyun.widget.TabBlockView;
import com.alibaba.aliyun.widget.recyclerview.SelfLinearLayoutManager;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Registered with ARouter under this path, so other screens can reach it through ARouter
 * navigation instead of a direct Intent.
 */
@Route(path = "/aliyun/main")
public class AliyunActivity extends AliyunBaseActivity implements View.OnClickListener {

    /**
     * Log tag used by the scroll listener's error logging.
     */
    private static final String TAG = "AliyunFragment";
    private static final int SLIDE_DAILY_SECOND = 5 * 1000;
    AliyunHeader commonHeader;
    ImageView scan;
    ImageView messageButton;
    TextView mRemindIcon;
    ScrollView scorllArea;

    TextView createTime;
    TextView topTitle;
    TextView topContent;
    AliyunImageView topAvator;
    TextView topAuthor;
    RelativeLayout topArea;
    ListviewForScrollview hotList;
    RelativeLayout mStudentRegion;
    View mProductListBg;
    RecyclerView mProductRv;
    LinearLayout productIndicator;
    ImageView mPage1;
    ImageView mPage2;
    LinearLayout solutionZone;
    AliyunImageView solutionIcon;
    TextView solutionTitleTv, solutionDescTv, solutionMoreTv;
    TabBlockView sulotion;
    LinearLayout cloudmarketZone;
    AliyunImageView cloudmarketIcon;
    TextView cloudmarketTitleTv, cloudmarketDescTv, cloudmarketMoreTv;
    AdaptiveGridView cloudMarket;
    Banner testBanner;
    LinearLayout promotionNov11;
    private ZhuanQuAdapter mZhuanQuAdapter;
    private SelectedListAdapter mSelectedListAdapter;
    private AdFloatView mAdFloatView;


    private BannerAdapter bannerAdapter;
    /**
     * Replaced wholesale by bannerHandler; the banner click listener reads this field at click
     * time, so a click always resolves against the latest list.
     */
    List<BannerEntity> banners = new ArrayList<>();

    /**
     * Holds the list from the latest productsHandler call; it is read only there, for the
     * indicator count check.
     */
    List<ProductEntity> productEntities = new ArrayList<>();
    private int lastImageEnable = 0;
    private ProductAdapter mProductAdapter;
    private BroadcastReceiver messageUpdater;
    private CloudmarketListAdapter mCloudmarketListAdapter;

    /**
     * Demo-scroll state: -1 means not started, 0 means waiting for the first tick, 1 means
     * scrolled forward, 2 means finished. productsHandler only starts the demo while the state is
     * negative, so it runs at most once per activity instance.
     */
    private int mProductListScrolledState = -1;

    /**
     * True while the product strip is dragging or settling; the demo runnable checks it and gives
     * up rather than fight a user scroll.
     */
    private boolean isMoving = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so posted runnables may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Two-step demo of the product strip. On the first tick (state 0) with more than 4 items it
     * scrolls to position 4 and reposts itself 3 s later; the second tick (state 1) scrolls back
     * to 0 and sets state 2, after which nothing reposts. With 4 or fewer items the first tick
     * does nothing and does not repost, leaving the state at 0.
     */
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // An early return here ends the demo, because this path never reposts the runnable.
            if (isMoving || mProductRv == null) {
                return;
            }
            if (mProductListScrolledState == 0) {
                if (mProductAdapter != null && mProductAdapter.getItemCount() > 4) {
                    mProductRv.smoothScrollToPosition(4);
                    mProductListScrolledState = 1;
                    mHandler.postDelayed(this, 3000);
                }
            } else if (mProductListScrolledState == 1) {
                mProductRv.smoothScrollToPosition(0);
                mProductListScrolledState = 2;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, since every findViewById there depends on
        // it.
        setContentView(R.layout.activity_tab_aliyun_v3);

        // initView creates the adapters that the handlers called by onBackRefreshData use, so this
        // order must stay.
        this.initView();
        this.onBackRefreshData();

        // showOrHideRemind acts only when passed true, so the false branch leaves the badge
        // exactly as the layout defines it.
        if (isLogin()) {
            showOrHideRemind(true);
        } else {
            showOrHideRemind(false);
        }
        // Each content change reported for MessageCenterDao recomputes the badge; the receiver is
        // unregistered in onDestroy.
        messageUpdater = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showOrHideRemind(true);
            }
        };
        MessageCenterDao.registerContentObserver(this, MessageCenterDao.class, messageUpdater);
        // Starts the scroll area at the top, with the sections just laid out.
        scorllArea.smoothScrollTo(0, 0);
        commonHeader.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugEntrance();
            }
        });
    }

    @Override
    public void onBackToFront() {
        super.onBackToFront();
        this.onBackRefreshData();
    }

    /**
     * Issues every section request in turn; each one may render twice, once from the synchronous
     * return value and once from the callback. The float ad is started on each refresh and stopped
     * only in onDestroy.
     */
    protected void onBackRefreshData(){
        showBanners();
        showProducts();
        showZhuanQu();
        showArticles();
        showSelected();
        showCloudmarket();
        showSolution();
        showPromotionNov11();
        mAdFloatView.start();
    }

    private void debugEntrance() {
    }


    /**
     * The synchronous result is applied below after fetchData returns, while data arriving later
     * goes through onSuccess. Both paths hide the container on null and otherwise rebuild it
     * through handlePromotionNov11.
     */
    private void showPromotionNov11() {
        PromotionNov11Entity entity = Mercury.getInstance().fetchData(new PromotionNov11Request(),
                Consts.USECACHE_NEEDCACHE_NOSERCURY,
                new GenericsCallback<PromotionNov11Entity>() {

                    @Override
                    public void onSuccess(PromotionNov11Entity data) {
                        super.onSuccess(data);
                        // Guards the late callback, which may arrive after the view reference is
                        // no longer wanted.
                        if (promotionNov11 != null) {
                            if (data == null) {
                                promotionNov11.setVisibility(View.GONE);
                            }else {
                                handlePromotionNov11(data);
                            }
                        }
                    }
                });

        if (entity == null) {
            promotionNov11.setVisibility(View.GONE);
        } else {
            handlePromotionNov11(entity);
        }
    }

    /**
     * Keeps three kinds of children in the promotionNov11 container, found again by tag on each
     * call so repeated refreshes reuse views instead of stacking duplicates: a full-width top
     * image (Marketing_1), a middle row of equal-width images, and a bottom image (Marketing_4).
     * Each part is shown or hidden from its own entity field, and the container itself is always
     * made visible at the end.
     */
    private void handlePromotionNov11(final PromotionNov11Entity entity) {
        AliyunImageView promotion1 = (AliyunImageView) promotionNov11.findViewWithTag("Marketing_1");
        if (promotion1 == null) {
            promotion1 = new AliyunImageView(this);
            // Height of 65*2 = 130 dp converted to pixels; FIT_XY then stretches the image to the
            // full width.
            int size = UiKitUtils.dp2px(this, 65 * 2);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
            promotionNov11.addView(promotion1, lp);
            promotion1.setTag("Marketing_1");
            promotion1.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (entity.promptionStand1 != null) {
            promotion1.setImageUrl(CommonUriUtils.supplement(entity.promptionStand1.icon));
            setPromotionClickListener(promotion1, entity.promptionStand1);
            promotion1.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.promptionStand1.productIcon)) {
                // The product icon is downloaded separately and used as a horizontally repeating
                // background behind the product strip; passing null for the Y mode leaves the
                // vertical direction untiled.
                NetworkUtil.getBitmapFromUrl(entity.promptionStand1.productIcon, new NetworkUtil.DownloadBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        final BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        drawable.setTileModeXY(Shader.TileMode.REPEAT, null);
                        drawable.setDither(true);
                        // The download callback may run on another thread, so the background
                        // change is posted to the UI thread.
                        AliyunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProductListBg != null) {
                                    mProductListBg.setBackgroundDrawable(drawable);
                                    mProductListBg.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            promotion1.setVisibility(View.GONE);
            mProductListBg.setVisibility(View.GONE);
        }

        // middle row: one image per promptionStand2 entry
        LinearLayout container = (LinearLayout) promotionNov11.findViewWithTag("Marketing_middle");
        // Created once at a fixed 82.5 dp height; later calls find it again by its tag.
        if (container == null) {
            container = new LinearLayout(this);
            container.setOrientation(LinearLayout.HORIZONTAL);
            int height = UiKitUtils.dp2px(this, 82.5f);
            promotionNov11.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            container.setTag("Marketing_middle");
        }
        // The row is shown only with at least two entries; a single entry hides it just as an
        // empty or null list does.
        if (CollectionUtils.isNotEmpty(entity.promptionStand2) && entity.promptionStand2.size() > 1) {
            // Children are rebuilt only when the count changes. Each gets weight 1 and width 0, so
            // three entries each take a third of the width, and the tags run Marketing_2,
            // Marketing_3, Marketing_4, which the tracking click listener reports.
            if (container.getChildCount() != entity.promptionStand2.size()) {
                container.removeAllViews();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                int i = 2;
                for (PromotionNov11Entity.PromotionStandEntity stand : entity.promptionStand2) {
                    AliyunImageView promotion = new AliyunImageView(this);
                    container.addView(promotion, lp);
                    promotion.setScaleType(ImageView.ScaleType.FIT_XY);
                    promotion.setImageUrl(CommonUriUtils.supplement(stand.icon));
                    promotion.setTag("Marketing_" + (i++));
                    setPromotionClickListener(promotion, stand);
                }
            } else {
                // Same count as before: existing image views are reused in order, with only their
                // images and targets updated.
                int size = container.getChildCount();
                for (int j = 0; j < size; j++) {
                    AliyunImageView promotion = (AliyunImageView) container.getChildAt(j);
                    PromotionNov11Entity.PromotionStandEntity stand = entity.promptionStand2.get(j);
                    promotion.setImageUrl(CommonUriUtils.supplement(stand.icon));
                    setPromotionClickListener(promotion, stand);
                }
            }
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            // Clearing the children means that when entries return, the count mismatch forces a
            // full rebuild.
            container.removeAllViews();
        }

        // Only direct children are searched, since middle row images may carry the same tag.
        AliyunImageView promotion3 = null;
        // If several direct children carry the tag, the loop keeps the last one.
        for (int k = 0; k < promotionNov11.getChildCount(); k++) {
            View child = promotionNov11.getChildAt(k);
            if ("Marketing_4".equals(child.getTag()) && child instanceof AliyunImageView) {
                promotion3 = (AliyunImageView) child;
            }
        }
        if (promotion3 == null) {
            promotion3 = new AliyunImageView(this);
            int height = UiKitUtils.dp2px(this, 82.5f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            promotionNov11.addView(promotion3, lp);
            promotion3.setScaleType(ImageView.ScaleType.FIT_XY);
            promotion3.setTag("Marketing_4");
        }
        if (entity.promptionStand3 != null) {
            promotion3.setImageUrl(CommonUriUtils.supplement(entity.promptionStand3.icon));
            setPromotionClickListener(promotion3, entity.promptionStand3);
            promotion3.setVisibility(View.VISIBLE);
        } else {
            promotion3.setVisibility(View.GONE);
        }

        promotionNov11.setVisibility(View.VISIBLE);
    }

    /**
     * The target decides the route: links CommonUriUtils accepts open through an ACTION_VIEW
     * intent, and anything else opens in the /h5/windvane route with the target passed as url_. If
     * no activity handles the intent, the exception is swallowed and the click does nothing.
     */
    private void setPromotionClickListener(final View view, final PromotionNov11Entity.PromotionStandEntity stand) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUriUtils.isAliyunLink(stand.target)) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stand.target));
                        startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                    }
                } else {
                    ARouter.getInstance().build("/h5/windvane", "h5").
                            withString("url_", stand.target)
                            .navigation();
                }

                // The tag is read when the click happens, so the count uses the current tag, such
                // as Marketing_1, and views without a tag are not counted.
                String name = (String) view.getTag();
                if (!TextUtils.isEmpty(name)) {
                    TrackUtils.count("Home", name);
                }
            }
        });
    }

    private void showSolution() {
        // A fresh adapter is set on each refresh, before either the synchronous or the callback
        // data is applied.
        sulotion.setAdapter(new TabBlockAdapter(this));
        SolutionSectionEntity solution = Mercury.getInstance().fetchData(new SolutionRequest(), new GenericsCallback<SolutionSectionEntity>() {
            @Override
            public void onSuccess(SolutionSectionEntity data) {
                solutionHandler(data);
            }
        });
        solutionHandler(solution);
    }

    /**
     * Null hides the whole zone. Otherwise the title, optional description and optional more link
     * are filled in, and the tab block is refilled only when the entity has at least one tab. The
     * icon is set only when non-empty, so an earlier icon stays when a later response has none.
     */
    private void solutionHandler(final SolutionSectionEntity solution) {
        if (solution != null) {
            solutionZone.setVisibility(View.VISIBLE);
            solutionTitleTv.setText(solution.title);
            if (!TextUtils.isEmpty(solution.icon)) {
                solutionIcon.setImageUrl(solution.icon);
            }
            if (!TextUtils.isEmpty(solution.desc)) {
                solutionDescTv.setVisibility(View.VISIBLE);
                solutionDescTv.setText(solution.desc);
            } else {
                solutionDescTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(solution.moreUrl)) {
                solutionMoreTv.setVisibility(View.VISIBLE);
                // The listener captures this call's entity, so a later refresh that still has
                // moreUrl replaces it with one pointing at the new URL.
                solutionMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WindvaneActivity.launch(AliyunActivity.this, solution.moreUrl, solution.title);
                        TrackUtils.count("Home", "SolutionMore");
                        TrackUtils.count("Home", "SolutionTotal");
                    }
                });
            } else {
                solutionMoreTv.setVisibility(View.GONE);
            }

            if (solution.solutionVoList != null && solution.solutionVoList.size() > 0) {
                // Every SolutionVo becomes one tab whose list holds its SolutionItemVo entries, in
                // the same order.
                List<TabBlockView.TabItem> tabData = new ArrayList<>();
                for (SolutionSectionEntity.SolutionVo vo : solution.solutionVoList) {
                    TabBlockView.TabItem item = new TabBlockView.TabItem();
                    item.listContent = new ArrayList<>();
                    item.title = vo.title;
                    for (SolutionSectionEntity.SolutionItemVo itemVo : vo.solutionItemVoList) {
                        item.listContent.add(itemVo);
                    }
                    tabData.add(item);
                }
                sulotion.setData(tabData);
                sulotion.setOnTabClickedListener(new TabBlockView.OnTabClickedListener() {
                    @Override
                    public void onTabClicked(int position, View tab, ViewGroup parent) {
                        // Tab tracking is 1-based: the first tab is counted as SolutionTab_1.
                        TrackUtils.count("Home", "SolutionTab_" + (position + 1));
                    }
                });
            }
        } else {
            solutionZone.setVisibility(View.GONE);
        }
    }

    /**
     * Null data leaves the region as it was rather than hiding it; any exception while rendering
     * is logged and swallowed, so a bad payload cannot crash the home screen.
     */
    private void zhaunquHandler(ZhuanQuConEntity data) {
        if (data != null) {
            try {
                if (shouldRenderZhuanqu(data)) {
                    mStudentRegion.setVisibility(View.VISIBLE);
                    mZhuanQuAdapter.setData(data);
                } else {
                    mStudentRegion.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                Logger.debug("actions_", "首页专区数据渲染失败，" + e);
            }
        }
    }

    /**
     * Content counts as present when the hot list has at least one item or the live section has a
     * non-empty title. For example, an empty hot list with a titled live section still renders.
     */
    private boolean shouldRenderZhuanqu(ZhuanQuConEntity data) {
        boolean isContentEmpty = (data == null)
                || ((data.hotList == null || data.hotList.size() <= 0)
                && (data.hotZoneLiveSectionVo == null || TextUtils.isEmpty(data.hotZoneLiveSectionVo.title)));
        return !isContentEmpty;
    }

    /**
     * Null data, a null list or an empty list hides the carousel. Otherwise the cover URLs are
     * copied in banner order into an array the carousel displays.
     */
    private void bannerHandler(BannerSectionEntity datas) {
        if (testBanner != null) {
            if (datas != null && datas.banners != null && datas.banners.size() > 0) {
                testBanner.setVisibility(View.VISIBLE);
                banners = datas.banners;
                final String[] imageUrlArray = new String[banners.size()];
                for (int i = 0; i < banners.size(); i++) {
                    imageUrlArray[i] = banners.get(i).cover;
                }
                testBanner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
                    @Override
                    public void OnBannerClick(View view, int position) {
                        // The bounds check protects against a position that no longer exists in
                        // the current list; tracking numbers banners from 1.
                        if (banners != null && position < banners.size()) {
                            WindvaneActivity.launch(AliyunActivity.this, banners.get(position).target, banners.get(position).name);
                            TrackUtils.count("Home", "BannerDetail_" + (position + 1));
                        }
                    }
                });
                testBanner.setImageArray(imageUrlArray, null);
            } else {
                testBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter receives the whole entity, and the indicator bar gets one line per page of 4
     * products, rounded up: 10 products give (10+3)/4 = 3 lines, with the first selected. With 4
     * or fewer products the bar is INVISIBLE rather than GONE, so it keeps its space. The first
     * non-empty response starts the demo scroll after 3 s.
     */
    private void productsHandler(SectionTwoEntity datas) {
        if (datas != null && datas.productList != null && datas.productList.size() > 0) {
            // Without the strip and its indicator bar the data is dropped, and the demo is not
            // started.
            if (mProductRv != null && productIndicator != null) {
                productEntities = datas.productList;
                mProductAdapter.setData(datas);
                mProductAdapter.notifyDataSetChanged();
                // 添加小图标
                productIndicator.removeAllViews();
                if (productEntities != null && productEntities.size() > 4) {
                    productIndicator.setVisibility(View.VISIBLE);
                    for (int i = 0; i < (datas.productList.size() + 3) / 4; i++) {
                        ImageView img = new ImageView(this);
                        img.setBackgroundResource(R.drawable.indicator_line);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiKitUtils.dp2px(this, 8), UiKitUtils.dp2px(this, 1.5F));
                        lp.leftMargin = UiKitUtils.dp2px(this, 6);
                        lp.gravity = Gravity.CENTER;
                        productIndicator.addView(img, i, lp);
                        if (i == 0) {
                            img.setSelected(true);
                        } else {
                            img.setSelected(false);
                        }
                    }
                } else {
                    productIndicator.setVisibility(View.INVISIBLE);
                }
                if (mProductListScrolledState < 0) {
                    mProductListScrolledState = 0;
                    mHandler.postDelayed(mScrollRunnable, 3000);
                }
            }
        }
    }

    /**
     * Snaps the strip to page boundaries of 4 items and keeps the indicator in step. It relies on
     * the layout manager set in initView being a LinearLayoutManager, since it is cast here.
     */
    private void initRecycleView() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mProductRv.getLayoutManager();
        mProductRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isMoving = false;
                        // The page is derived from the last fully visible item. For lastPos 5, p =
                        // (5+4)/4 = 2 and destIndex = 7, so the strip settles with item 7 at the
                        // edge and indicator 1 selected. When destIndex reaches the item count,
                        // for example 11 with 10 items, no scroll is made but the indicator still
                        // moves.
                        int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                        int itemCount = mProductAdapter.getItemCount();
                        int p = (lastPos + 4) / 4;
                        int destIndex = p * 4 - 1;
                        if (mProductRv != null && destIndex < mProductAdapter.getItemCount()) {
                            mProductRv.smoothScrollToPosition(destIndex);
                        }
                        if (productIndicator != null) {
                            for (int i = 0; i < productIndicator.getChildCount(); i++) {
                                // Indicator i lights when i+1 equals the page number p.
                                productIndicator.getChildAt(i).setSelected(i + 1 == p);
                            }
                        }
                    } else {
                        // Any non-idle state, dragging or settling, marks the strip as moving so
                        // the demo runnable backs off.
                        isMoving = true;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "onScrollStateChanged: " + e.getMessage());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mProductRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch cancels a pending demo step. It keeps its state, so a later
                // productsHandler call does not restart it.
                mHandler.removeCallbacks(mScrollRunnable);
                // Returning false lets the RecyclerView still handle the touch normally.
                return false;
            }
        });
    }

    /**
     * Null data leaves the headline as it was; a missing topVo hides it. The click listener
     * captures this topVo, so each refresh rebinds it to the newest article.
     */
    private void articleHandler(SectionThreeEntity datas) {
        if (datas != null) {
            if (topArea != null) {
                final TopVo topVo = datas.topVo;
                if (topVo == null) {
                    topArea.setVisibility(View.GONE);
                } else {
                    topArea.setVisibility(View.VISIBLE);
                    topArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WindvaneActivity.launch(AliyunActivity.this, topVo.target, "云栖头条");
                            TrackUtils.count("Home", "HeadlineDetail");
                        }
                    });
                    topTitle.setText(topVo.title);
                    topContent.setText(topVo.summary);
                    // The avatar is set only when present, so an earlier avatar stays when a newer
                    // article has none.
                    if (!TextUtils.isEmpty(topVo.authorAvatar)) {
                        topAvator.setImageUrl(topVo.authorAvatar);
                    }
                    topAuthor.setText(topVo.authorName);
                    createTime.setText(topVo.createTime);
                }
            }
        }
    }

    /**
     * Overload used by showSelected(): a null entity or an empty list hides the list, otherwise
     * the adapter gets the new list and is told to redraw.
     */
    private void showSelected(SelectedListConEntity entity) {
        if (entity != null && !CollectionUtils.isEmpty(entity.selectedList)) {
            hotList.setVisibility(View.VISIBLE);
            mSelectedListAdapter.setList(entity.selectedList);
            mSelectedListAdapter.notifyDataSetChanged();
        } else {
            hotList.setVisibility(View.GONE);
        }
    }

    private void showZhuanQu() {
        ZhuanQuConEntity data = Mercury.getInstance().fetchData(new ZhuanQuRequest(), new GenericsCallback<ZhuanQuConEntity>() {
            @Override
            public void onSuccess(ZhuanQuConEntity data) {
                zhaunquHandler(data);
            }
        });
        zhaunquHandler(data);
    }

    private void showBanners() {
        BannerSectionEntity sectionOne = Mercury.getInstance().fetchData(new BannerAdsRequest(), new GenericsCallback<BannerSectionEntity>() {
            @Override
            public void onSuccess(BannerSectionEntity data) {
                bannerHandler(data);
            }

            @Override
            public void onException(HandlerException exceptionEntity) {
                super.onException(exceptionEntity);
            }
        });
        bannerHandler(sectionOne);
    }

    private void showProducts() {
        SectionTwoEntity sectionTwo = Mercury.getInstance().fetchData(new GetProductsRequest(), new GenericsCallback<SectionTwoEntity>() {
            @Override
            public void onSuccess(SectionTwoEntity data) {
                productsHandler(data);
            }
        });
        productsHandler(sectionTwo);
    }

    private void showCloudmarket() {
        CloudmarketSectionEntity data = Mercury.getInstance().fetchData(new CloudmarketRequest(), new GenericsCallback<CloudmarketSectionEntity>() {
            @Override
            public void onSuccess(CloudmarketSectionEntity data) {
                cloudmarketHandler(data);
            }
        });
        cloudmarketHandler(data);
    }

    /**
     * The zone is shown only when the item list is non-empty; otherwise it is hidden. The icon is
     * set only when non-empty, and the more link captures this call's data for its launch URL and
     * title.
     */
    private void cloudmarketHandler(final CloudmarketSectionEntity data) {
        if (data != null && data.cloudMarketItemVoList != null && data.cloudMarketItemVoList.size() > 0) {
            cloudmarketZone.setVisibility(View.VISIBLE);
            cloudmarketTitleTv.setText(data.title);
            if (!TextUtils.isEmpty(data.icon)) {
                cloudmarketIcon.setImageUrl(data.icon);
            }
            if (!TextUtils.isEmpty(data.desc)) {
                cloudmarketDescTv.setVisibility(View.VISIBLE);
                cloudmarketDescTv.setText(data.desc);
            } else {
                cloudmarketDescTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.moreUrl)) {
                cloudmarketMoreTv.setVisibility(View.VISIBLE);
                cloudmarketMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WindvaneActivity.launch(AliyunActivity.this, data.moreUrl, data.title);
                        TrackUtils.count("Home", "MarketMore");
                        TrackUtils.count("Home", "MarketTotal");
                    }
                });
            } else {
                cloudmarketMoreTv.setVisibility(View.GONE);
            }

            if (data.cloudMarketItemVoList != null && data.cloudMarketItemVoList.size() > 0) {
                mCloudmarketListAdapter.setList(data.cloudMarketItemVoList);
                mCloudmarketListAdapter.notifyDataSetChanged();
            }
        } else {
            cloudmarketZone.setVisibility(View.GONE);
        }
    }

    private void showArticles() {
        SectionThreeEntity sectionThree = Mercury.getInstance().fetchData(new GetArtclesRequest(), new GenericsCallback<SectionThreeEntity>() {
            @Override
            public void onSuccess(SectionThreeEntity data) {
                articleHandler(data);
            }
        });

        articleHandler(sectionThree);
    }

    private void showSelected() {
        SelectedListConEntity entity = Mercury.getInstance().fetchData(new GetSelectedRequest(), new GenericsCallback<SelectedListConEntity>() {
            @Override
            public void onSuccess(SelectedListConEntity data) {
                showSelected(data);
            }
        });

        showSelected(entity);
    }

    //显示和隐藏红点
    private void showOrHideRemind(boolean ifShow) {
        if (ifShow && mRemindIcon != null) {
            String count = ARouter.getInstance().navigation(MessageService.class).calcMessage();
            if (count == null) {
                mRemindIcon.setVisibility(View.GONE);
            } else {
                mRemindIcon.setVisibility(View.VISIBLE);
                // The cast assumes the badge sits inside a RelativeLayout in the layout.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRemindIcon.getLayoutParams();
                if (TextUtils.isEmpty(count)) {
                    // applyDimension converts dp to pixels for the current density, for example 8
                    // dp becomes 24 px at density 3.0.
                    lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                    lp.width = lp.height;
                    int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
                    int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
                    lp.setMargins(0, topMargin, rightMargin, 0);
                } else {
                    mRemindIcon.setText(count);
                    lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                    lp.width = lp.height;
                    int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
                    int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                    lp.setMargins(0, topMargin, rightMargin, 0);
                }
                mRemindIcon.setLayoutParams(lp);
            }

        }
    }

    /**
     * Binds every view field and wires the product strip, zone, selected list and market adapters.
     * It must run before any handler, since the handlers dereference these fields and adapters.
     */
    private void initView() {
        commonHeader = findViewById(R.id.common_header);
        scan = findViewById(R.id.scan);
        messageButton = findViewById(R.id.message_button);
        mRemindIcon = findViewById(R.id.remind_count);
        scorllArea = findViewById(R.id.scorllArea);
        createTime = findViewById(R.id.createTime);
        topTitle = findViewById(R.id.topTitle);
        topContent = findViewById(R.id.content);
        topAvator = findViewById(R.id.topAvator);
        topAuthor = findViewById(R.id.topAuthor);
        topArea = findViewById(R.id.topArea);
        hotList = findViewById(R.id.hotList);
        mStudentRegion = findViewById(R.id.student_region);
        mProductListBg = findViewById(R.id.product_list_bg);
        mProductRv = findViewById(R.id.product_rv);
        productIndicator = findViewById(R.id.product_indicator);
        mPage1 = findViewById(R.id.page_1);
        mPage2 = findViewById(R.id.page_2);
        solutionZone = findViewById(R.id.solutionZone);
        solutionIcon = findViewById(R.id.solutionIcon);
        solutionTitleTv = findViewById(R.id.solution_title);
        solutionDescTv = findViewById(R.id.solution_desc);
        solutionMoreTv = findViewById(R.id.solution_more);
        sulotion = findViewById(R.id.solution);
        cloudmarketZone = findViewById(R.id.cloudmarketZone);
        cloudmarketIcon = findViewById(R.id.cloudmarketIcon);
        cloudmarketTitleTv = findViewById(R.id.cloudmarket_title);
        cloudmarketDescTv = findViewById(R.id.cloudmarket_desc);
        cloudmarketMoreTv = findViewById(R.id.cloudmarket_more);
        cloudMarket = findViewById(R.id.cloudMarket);
        testBanner = findViewById(R.id.testBanner);
        promotionNov11 = findViewById(R.id.promotion_nov_11);
        mAdFloatView = (AdFloatView) findViewById(R.id.ad_float_view);

        commonHeader.setTitle("阿里云");
        commonHeader.enableNetObserver(null);
        messageButton.setOnClickListener(this);
        scan.setOnClickListener(this);

        // products
        SelfLinearLayoutManager rvLayoutManager = new SelfLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mProductRv.setLayoutManager(rvLayoutManager);
        // The strip's size does not depend on its adapter contents, so adapter changes need not
        // trigger a relayout of the RecyclerView itself.
        mProductRv.setHasFixedSize(true);
        mProductAdapter = new ProductAdapter(this);
        mProductRv.setAdapter(mProductAdapter);
        initRecycleView();

        // student region
        mZhuanQuAdapter = new ZhuanQuAdapter(this);
        // The zone adapter supplies a single view that is added once here; later data updates go
        // through setData.
        mStudentRegion.addView(mZhuanQuAdapter.getView());

        //hotlist
        mSelectedListAdapter = new SelectedListAdapter(this);
        hotList.setAdapter(mSelectedListAdapter);

        mCloudmarketListAdapter = new CloudmarketListAdapter(this);
        cloudMarket.setAdapter(mCloudmarketListAdapter);

        sulotion.setOnTabClickedListener(new TabBlockView.OnTabClickedListener() {
            @Override
            public void onTabClicked(int position, View tab, ViewGroup parent) {
                TrackUtils.count("Home", "SolutionTab_" + (position + 1));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initView route here; other IDs fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.message_button:
                // Records the click time, as a millisecond string in the user cache, before
                // opening the message center.
                CacheUtils.user.saveString("lastest_user_click_red_point_time", System.currentTimeMillis() + "");
                MessageCenterActivity.launch(this);
                break;
            case R.id.scan:
                openScanQrUI();
                break;
        }
    }

    private void openScanQrUI() {
        // The scan screen is started for a result.
        ScanQrActivity.launchForResult(this);
    }

    @Override
    public void onDestroy() {
        // disableNetObserver pairs with enableNetObserver in initView; a NullPointerException from
        // it is logged so teardown continues.
        try {
            commonHeader.disableNetObserver();
        } catch (NullPointerException e) {
            Logger.error("actions_", e.getMessage());
        }
        super.onDestroy();
        // Stops the float ad started on every refresh in onBackRefreshData.
        mAdFloatView.stop();
        // Pairs with the register call in onCreate, so the badge receiver is no longer called
        // after destruction.
        MessageCenterDao.unregisterContentOberver(this, messageUpdater);
        Bus.getInstance().unregist(this, AliyunActivity.class.getName());
    }

    @Override
    public boolean iSImmersive() {
        return false;
    }

}

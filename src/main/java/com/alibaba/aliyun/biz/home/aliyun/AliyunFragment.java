/*
 * Builds the home screen: a scroll area of sections (banner carousel, paged product strip, a
 * special-zone region, a headline article, a selected list, a cloud-market grid, a tabbed solution
 * block and a promotion block), plus a message badge, a QR-scan button and a floating ad.
 * onActivityCreated binds the adapters in initView and then calls onAppToFront, which asks
 * DataFetcher for each section. Each show method renders the value that fetchData returns right
 * away and renders again when its callback fires, and each handler shows or hides its zone from
 * that data. Most callbacks check isAdded, mView and isRemoving before touching views. The product
 * strip's auto-scroll runnable, scroll listener and touch listener share state through
 * mProductListScrolledState and isMoving.
 */
package com.alibaba.aliyun.biz.home.aliyun;

import android.Manifest;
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
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.ad.AdFloatView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.biz.message.activity.MessageCenterActivity;
import com.alibaba.aliyun.cache.dao.message.MessageCenterDao;
import com.alibaba.aliyun.common.DataCachePolicy;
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
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.gridview.AdaptiveGridView;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.listview.ListviewForScrollview;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.utils.io.CommonUriUtils;
import com.alibaba.aliyun.utils.NetworkUtil;
import com.alibaba.aliyun.widget.TabBlockView;
import com.alibaba.aliyun.widget.recyclerview.SelfLinearLayoutManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.display.DisplayUtils;
import com.alibaba.aliyun.base.event.bus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener for the scan and message buttons and as the EasyPermissions
 * callback for the camera request.
 */
public class AliyunFragment extends AliyunBaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    public static final int RC_PERM_CAMERA = 257;
    private static final String TAG = "AliyunFragment";

    private BannerAdapter bannerAdapter;

    private SelectedListAdapter mSelectedListAdapter;

    private CloudmarketListAdapter mCloudmarketListAdapter;

    private AdFloatView mAdFloatView;

    private static final int SLIDE_DAILY_SECOND = 5000;

    /**
     * Replaced wholesale by bannerHandler; the banner click listener reads this field at click
     * time, so a tap resolves against the latest list.
     */
    List<BannerEntity> banners = new ArrayList<BannerEntity>();
    /**
     * Holds the list last passed to productsHandler; the adapter receives the whole entity
     * separately.
     */
    List<ProductEntity> productEntities = new ArrayList<ProductEntity>();
    private int lastImageEnable = 0;

    private ProductAdapter mProductAdapter;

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

    TextView solutionTitleTv;

    TextView solutionDescTv;

    TextView solutionMoreTv;

    TabBlockView sulotion;

    LinearLayout cloudmarketZone;

    AliyunImageView cloudmarketIcon;

    TextView cloudmarketTitleTv;

    TextView cloudmarketDescTv;

    TextView cloudmarketMoreTv;

    AdaptiveGridView cloudMarket;

    Banner testBanner;

    LinearLayout promotionNov11;

    private BroadcastReceiver messageUpdater;

    /**
     * Auto-scroll phase of the product strip: -1 means never started, 0 means a first step is
     * pending, 1 means it has moved forward to position 4, and 2 means it has returned to 0 and
     * stopped. productsHandler moves it from -1 to 0 only once, so later loads do not restart the
     * demo.
     */
    private int mProductListScrolledState = -1;

    /**
     * Set by the scroll listener while the strip is dragged or settling; the runnable skips its
     * step while this is true.
     */
    private boolean isMoving = false;

    /**
     * No looper is passed, so posted runnables run on the looper of the thread that creates the
     * fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * Two-step demo scroll: 3000 ms after scheduling it moves the strip to position 4, and 3000 ms
     * later it moves the strip back to 0. With four items or fewer, the step at state 0 does
     * nothing and schedules nothing, so the state stays 0 and the demo never runs.
     */
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // A step that arrives while the user is scrolling is dropped, not postponed, because
            // nothing posts it again.
            if (!isMoving && mProductRv != null) {
                if (mProductListScrolledState == 0) {
                    if (mProductAdapter != null && mProductAdapter.getItemCount() > 4) {
                        mProductRv.smoothScrollToPosition(4);//自动移动
                        mProductListScrolledState = 1;
                        // Only the forward step posts itself again; the return step at state 1
                        // posts nothing, which ends the cycle.
                        mHandler.postDelayed(this, 3000);
                    }
                }else if (mProductListScrolledState == 1) {
                    mProductRv.smoothScrollToPosition(0);//自动移动
                    mProductListScrolledState = 2;
                }
            }
        }
    };

    public AliyunFragment() {
        // The simple class name is handed to the base fragment as its name.
        setFragmentName(AliyunFragment.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getLayoutId(), so every lookup below depends on that layout
        // holding these ids.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        commonHeader = (AliyunHeader) view.findViewById(R.id.common_header);
        scan = (ImageView) view.findViewById(R.id.scan);
        messageButton = (ImageView) view.findViewById(R.id.message_button);
        mRemindIcon = (TextView) view.findViewById(R.id.remind_count);
        scorllArea = (ScrollView) view.findViewById(R.id.scorllArea);
        createTime = (TextView) view.findViewById(R.id.createTime);
        topTitle = (TextView) view.findViewById(R.id.topTitle);
        topContent = (TextView) view.findViewById(R.id.content);
        topAvator = (AliyunImageView) view.findViewById(R.id.topAvator);
        topAuthor = (TextView) view.findViewById(R.id.topAuthor);
        topArea = (RelativeLayout) view.findViewById(R.id.topArea);
        hotList = (ListviewForScrollview) view.findViewById(R.id.hotList);
        mStudentRegion = (RelativeLayout) view.findViewById(R.id.student_region);
        mProductListBg = view.findViewById(R.id.product_list_bg);
        mProductRv = (RecyclerView) view.findViewById(R.id.product_rv);
        productIndicator = (LinearLayout) view.findViewById(R.id.product_indicator);
        mPage1 = (ImageView) view.findViewById(R.id.page_1);
        mPage2 = (ImageView) view.findViewById(R.id.page_2);
        solutionZone = (LinearLayout) view.findViewById(R.id.solutionZone);
        solutionIcon = (AliyunImageView) view.findViewById(R.id.solutionIcon);
        solutionTitleTv = (TextView) view.findViewById(R.id.solution_title);
        solutionDescTv = (TextView) view.findViewById(R.id.solution_desc);
        solutionMoreTv = (TextView) view.findViewById(R.id.solution_more);
        sulotion = (TabBlockView) view.findViewById(R.id.solution);
        cloudmarketZone = (LinearLayout) view.findViewById(R.id.cloudmarketZone);
        cloudmarketIcon = (AliyunImageView) view.findViewById(R.id.cloudmarketIcon);
        cloudmarketTitleTv = (TextView) view.findViewById(R.id.cloudmarket_title);
        cloudmarketDescTv = (TextView) view.findViewById(R.id.cloudmarket_desc);
        cloudmarketMoreTv = (TextView) view.findViewById(R.id.cloudmarket_more);
        cloudMarket = (AdaptiveGridView) view.findViewById(R.id.cloudMarket);
        testBanner = (Banner) view.findViewById(R.id.testBanner);
        promotionNov11 = (LinearLayout) view.findViewById(R.id.promotion_nov_11);
        mAdFloatView = (AdFloatView) view.findViewById(R.id.ad_float_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come before onAppToFront: the section handlers use the adapters
        // created there, and cached results are rendered at once.
        initView();
        onAppToFront();
        // The badge is refreshed only for a logged-in user; showOrHideRemind(false) does nothing,
        // so a logged-out start leaves the badge as the layout defines it.
        if (isLogin()) {
            showOrHideRemind(true);
        } else {
            showOrHideRemind(false);
        }

        // Any change reported through the message center observer recomputes the badge, whatever
        // the login state.
        messageUpdater = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showOrHideRemind(true);
            }
        };

        // Registered against mActivity and paired with unregisterContentOberver in onDestroyView.
        MessageCenterDao.registerContentObserver(mActivity, MessageCenterDao.class, messageUpdater);

        // Returns the scroll area to the top after the sections have been filled.
        scorllArea.smoothScrollTo(0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the floating ad that onAppToFront started, so it does not outlive the view.
        mAdFloatView.stop();
        MessageCenterDao.unregisterContentOberver(mActivity, messageUpdater);
    }

    @Override
    public void onAppToFront() {
        // Skips the refresh when the fragment is detached, has no view or is being removed,
        // because every handler writes to views.
        if (isAdded() && mView != null && !isRemoving()) {
            showBanners();
            showProducts();
            showZhuanQu();
            showArticles();
            showSelected();
            showCloudmarket();
            showSolution();
            showPromotionNov11();
            // Started on every return to the front; onDestroyView stops it.
            mAdFloatView.start();
        }
    }

    /**
     * Unlike the other sections, this request passes an explicit DataCachePolicy, and its callback
     * checks only that the promotion container exists, not the fragment state.
     */
    private void showPromotionNov11() {
        PromotionNov11Entity entity = DataFetcher.getInstance().fetchData(new PromotionNov11Request(), DataCachePolicy.USECACHE_NEEDCACHE_NOSERCURY, new FetchCallback<PromotionNov11Entity>() {
            @Override
            public void onSuccess(PromotionNov11Entity o) {
                onSuccessData(o);
            }

            // A null result hides the whole promotion block, and any other result rebuilds it.
            public void onSuccessData(PromotionNov11Entity promotionNov11Entity) {
                super.onSuccess(promotionNov11Entity);
                if (promotionNov11 != null) {
                    if (promotionNov11Entity == null) {
                        promotionNov11.setVisibility(View.GONE);
                    } else {
                        handlePromotionNov11(promotionNov11Entity);
                    }
                }
            }
        });

        // Renders the value that fetchData returned before any callback arrives; null hides the
        // block.
        if (entity == null) {
            promotionNov11.setVisibility(View.GONE);
        } else {
            handlePromotionNov11(entity);
        }
    }

    /**
     * Fills the promotion container with three parts, each created once and found again by tag on
     * later calls: a full-width 130 dp image for promptionStand1, an 82.5 dp row of equal-width
     * images for promptionStand2, and an 82.5 dp image for promptionStand3. Because the tagged
     * views are reused, this can run on both immediate and fresh data without stacking duplicates.
     */
    private void handlePromotionNov11(PromotionNov11Entity promotionNov11Entity) {
        // findViewWithTag searches the whole subtree, but only this top image carries Marketing_1,
        // because the nested row's children start at Marketing_2.
        AliyunImageView almachaoImage = (AliyunImageView) promotionNov11.findViewWithTag("Marketing_1");
        if (almachaoImage == null) {
            almachaoImage = new AliyunImageView(mActivity);
            // Converts 130 dp to pixels for the current screen density.
            int height = DisplayUtils.dp2px(mActivity, 130);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            promotionNov11.addView(almachaoImage, params);
            almachaoImage.setTag("Marketing_1");
            almachaoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (promotionNov11Entity.promptionStand1 != null) {
            almachaoImage.setImageUrl(CommonUriUtils.supplement(promotionNov11Entity.promptionStand1.icon));
            setPromotionClickListener((View) almachaoImage, promotionNov11Entity.promptionStand1);
            almachaoImage.setVisibility(View.VISIBLE);
            // When productIcon is set, that image is downloaded and tiled as the background of the
            // product strip, separately from the promotion image itself.
            if (!TextUtils.isEmpty(promotionNov11Entity.promptionStand1.productIcon)) {
               NetworkUtil.getBitmapFromUrl(promotionNov11Entity.promptionStand1.productIcon, new NetworkUtil.DownloadBitmapListener() {
                   @Override
                   public void onSuccess(final Bitmap bitmap) {

                       final BitmapDrawable bitmapDrawable=new BitmapDrawable(bitmap);//生成图片
                       bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,null);//平铺图片，这样，小图片就会平铺满整个组件
                       bitmapDrawable.setDither(true);//防抖动
                       // runOnUiThread moves the view change onto the UI thread, whichever thread
                       // delivers the bitmap; the null check covers a strip view that is already
                       // gone.
                       mActivity.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               if (mProductListBg != null) {
                                   mProductListBg.setBackgroundDrawable(bitmapDrawable);
                                   mProductListBg.setVisibility(View.VISIBLE);
                               }
                           }
                       });
                   }
               });
            }
        } else {
            // Without a first stand, both the top image and the product strip background are
            // hidden.
            almachaoImage.setVisibility(View.GONE);
            mProductListBg.setVisibility(View.GONE);
        }

        LinearLayout middleProducts_4 = (LinearLayout) promotionNov11.findViewWithTag("Marketing_middle");
        if (middleProducts_4 == null) {
            middleProducts_4 = new LinearLayout(mActivity);
            middleProducts_4.setOrientation(LinearLayout.HORIZONTAL);
            int height = DisplayUtils.dp2px(mActivity, 82.5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            promotionNov11.addView(middleProducts_4, params);
            middleProducts_4.setTag("Marketing_middle");
        }
        // The row needs at least two entries. A null list, an empty list or a single entry hides
        // the row and drops its children, so a later call rebuilds it from scratch.
        if (!CollectionUtils.isNotEmpty(promotionNov11Entity.promptionStand2) || promotionNov11Entity.promptionStand2.size() <= 1) {
            middleProducts_4.setVisibility(View.GONE);
            middleProducts_4.removeAllViews();
        } else {
            // Children are rebuilt only when the count changes; with the same count, each existing
            // image is rebound in place to the entry at its index.
            if (middleProducts_4.getChildCount() != promotionNov11Entity.promptionStand2.size()) {
                middleProducts_4.removeAllViews();
                // A width of 0 with weight 1 splits the row evenly; every child shares this one
                // params object.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // Child tags start at Marketing_2 and count up, so three entries become
                // Marketing_2, Marketing_3 and Marketing_4. These tags are also the event names
                // counted on click.
                int i = 2;
                for (PromotionNov11Entity.PromotionStandEntity entity : promotionNov11Entity.promptionStand2) {
                    AliyunImageView middleProduct = new AliyunImageView(mActivity);
                    middleProducts_4.addView(middleProduct, params);
                    middleProduct.setScaleType(ImageView.ScaleType.FIT_XY);
                    middleProduct.setImageUrl(CommonUriUtils.supplement(entity.icon));
                    middleProduct.setTag("Marketing_" + (i++));
                    setPromotionClickListener((View) middleProduct, entity);
                }
            } else {
                // In the same-count path, the tags set when the children were built stay; only the
                // image and target change.
                int childCount = middleProducts_4.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    AliyunImageView middleProduct = (AliyunImageView) middleProducts_4.getChildAt(i);
                    PromotionNov11Entity.PromotionStandEntity entity = promotionNov11Entity.promptionStand2.get(i);
                    middleProduct.setImageUrl(CommonUriUtils.supplement(entity.icon));
                    setPromotionClickListener((View) middleProduct, entity);
                }
            }
            middleProducts_4.setVisibility(View.VISIBLE);
        }

        // Searches direct children only, because a third entry in the middle row also carries the
        // tag Marketing_4, and findViewWithTag would return that nested image instead of this
        // bottom one.
        AliyunImageView mailmarteting4 = (AliyunImageView) findDirectChildWithTag(promotionNov11, "Marketing_4");
        if (mailmarteting4 == null) {
            mailmarteting4 = new AliyunImageView(mActivity);
            int height = DisplayUtils.dp2px(mActivity, 82.5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            promotionNov11.addView(mailmarteting4, params);
            mailmarteting4.setScaleType(ImageView.ScaleType.FIT_XY);
            mailmarteting4.setTag("Marketing_4");
        }
        // A null third stand hides only this image; the container is still shown below.
        if (promotionNov11Entity.promptionStand3 != null) {
            mailmarteting4.setImageUrl(CommonUriUtils.supplement(promotionNov11Entity.promptionStand3.icon));
            setPromotionClickListener((View) mailmarteting4, promotionNov11Entity.promptionStand3);
            mailmarteting4.setVisibility(View.VISIBLE);
        }else{
            mailmarteting4.setVisibility(View.GONE);

        }
        // The container is made visible last, after every part has been placed or hidden.
        promotionNov11.setVisibility(View.VISIBLE);
    }

    /**
     * Looks only at the direct children of parent, so views nested in a row are not matched.
     */
    private View findDirectChildWithTag(ViewGroup parent, Object tag) {
        // Returns the first matching child in layout order, or null when no child has the tag.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // equals is called on the argument, so a child with no tag compares false instead of
            // throwing.
            if (tag.equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Links that CommonUriUtils.isAliyunLink accepts open through an ACTION_VIEW intent, and a
     * missing handler is ignored. All other targets open in the in-app H5 page. The view's tag,
     * when set, is counted as the click event.
     */
    private void setPromotionClickListener(final View imageView, final PromotionNov11Entity.PromotionStandEntity promotionStand1) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUriUtils.isAliyunLink(promotionStand1.target)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotionStand1.target));
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        //ignore
                    }
                } else {
                    // Passes the target to the H5 route under the key url_.
                    ARouter.getInstance().build("/h5/windvane", "h5")
                            .withString("url_", promotionStand1.target).navigation();
                }
                // The cast holds because every tag set in handlePromotionNov11 is a String; the
                // tag is read at click time.
                String tag = (String) imageView.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    TrackUtils.count("Home", tag);
                }
            }
        });
    }

    private void showSolution() {
        // A fresh adapter is attached on each call, replacing whatever adapter the previous call
        // set.
        TabBlockAdapter tabBlockAdapter = new TabBlockAdapter(mActivity);
        sulotion.setAdapter(tabBlockAdapter);
        // No cache policy is passed here, so DataFetcher's default applies. The returned value is
        // rendered at once, and the callback renders again if the fragment is still attached.
        SolutionSectionEntity entity = DataFetcher.getInstance().fetchData(new SolutionRequest(), new FetchCallback<SolutionSectionEntity>() {
            @Override
            public void onSuccess(SolutionSectionEntity o) {
                onSuccessData(o);
            }

            public void onSuccessData(SolutionSectionEntity solutionSectionEntity) {
                if (isAdded() && mView != null && !isRemoving()) {
                    solutionHandler(solutionSectionEntity);
                }
            }
        });
        solutionHandler(entity);
    }

    /**
     * A null entity hides the whole zone. Otherwise the title, icon, description and more-link are
     * bound, and the tabs are refilled only for a non-empty list, so a null or empty list keeps
     * the previous tabs.
     */
    private void solutionHandler(final SolutionSectionEntity entity) {
        if (entity != null) {
            solutionZone.setVisibility(View.VISIBLE);
            solutionTitleTv.setText(entity.title);
            // The icon keeps its last image when the new URL is empty.
            if(!TextUtils.isEmpty(entity.icon)){
                solutionIcon.setImageUrl(entity.icon);
            }
            if (!TextUtils.isEmpty(entity.desc)) {
                solutionDescTv.setVisibility(View.VISIBLE);
                solutionDescTv.setText(entity.desc);
            } else {
                solutionDescTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(entity.moreUrl)) {
                solutionMoreTv.setVisibility(View.VISIBLE);
                solutionMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WindvaneActivity.launch(getActivity(), entity.moreUrl, entity.title);
                        TrackUtils.count("Home", "SolutionMore");
                        TrackUtils.count("Home", "SolutionTotal");
                    }
                });
            } else {
                solutionMoreTv.setVisibility(View.GONE);
            }

            if (entity.solutionVoList != null && entity.solutionVoList.size() > 0) {
                List<TabBlockView.TabItem> solutionItemList = new ArrayList<>();
                for (SolutionSectionEntity.SolutionVo solutionVo : entity.solutionVoList) {
                    TabBlockView.TabItem item = new TabBlockView.TabItem();
                    item.listContent = new ArrayList<>();
                    item.title = solutionVo.title;
                    // Each item of a solution becomes an entry in that solution's tab, in list
                    // order.
                    for (SolutionSectionEntity.SolutionItemVo itemVo : solutionVo.solutionItemVoList) {
                        item.listContent.add(itemVo);
                    }
                    solutionItemList.add(item);
                }

                sulotion.setData(solutionItemList);
                // Replaces the listener set in initView with one that reports the same event name;
                // index 0 is counted as SolutionTab_1.
                sulotion.setOnTabClickedListener(new TabBlockView.OnTabClickedListener() {
                    @Override
                    public void onTabClicked(int index, View titleView, ViewGroup rootView) {
                        TrackUtils.count("Home", "SolutionTab_" + (index + 1));
                    }
                });
            }
        } else {
            solutionZone.setVisibility(View.GONE);
        }
    }

    /**
     * A null entity leaves the region as it was, so content drawn from an earlier result stays.
     * Any exception while binding is logged and swallowed, leaving the region in whatever state it
     * had reached.
     */
    private void zhaunquHandler(final ZhuanQuConEntity entity) {
        if (entity != null) {
            try {
                if (shouldRenderZhuanqu(entity)) {
                    mStudentRegion.setVisibility(View.VISIBLE);
                    mZhuanQuAdapter.setData(entity);
                } else {
                    mStudentRegion.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                AppLogger.debug("actions_", "首页专区数据渲染失败，" + e);
            }
        }
    }

    /**
     * True when there is at least one hot item or the live section has a non-empty title; either
     * one alone is enough to show the region.
     */
    private boolean shouldRenderZhuanqu(ZhuanQuConEntity entity) {
        return entity != null && ((entity.hotList != null && entity.hotList.size() > 0) ||
                (entity.hotZoneLiveSectionVo != null && !TextUtils.isEmpty(entity.hotZoneLiveSectionVo.title)));
    }

    private void bannerHandler(final BannerSectionEntity entity) {
        if (testBanner != null) {
            // A null entity, a null list or an empty list all hide the carousel.
            if (entity != null && entity.banners!=null && entity.banners.size()>0) {
                testBanner.setVisibility(View.VISIBLE);
                banners = entity.banners;
                // Only the cover URLs go to the Banner view; names and targets stay in the banners
                // field for the click handler.
                String[] imageArray = new String[banners.size()];
                for (int i = 0; i < banners.size(); i++) {
                    imageArray[i] = banners.get(i).cover;
                }
                testBanner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
                    @Override
                    public void OnBannerClick(View view, int position) {
                        // Ignores a position outside the current list. Position 0 is counted as
                        // BannerDetail_1.
                        if (banners != null && position < banners.size()) {
                            WindvaneActivity.launch(mActivity, banners.get(position).target, banners.get(position).name);
                            TrackUtils.count("Home", "BannerDetail_" + (position + 1));
                        }
                    }
                });
                testBanner.setImageArray(imageArray,null);
            } else {
                testBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created in initView, which adds its view to the special-zone region; zhaunquHandler feeds it
     * data.
     */
    private ZhuanQuAdapter mZhuanQuAdapter;
    /**
     * Acts only on a non-empty product list when both the strip and the indicator exist; otherwise
     * nothing changes. One indicator line is drawn for each page of four products.
     */
    private void productsHandler(final SectionTwoEntity entity) {
        if (entity != null && entity.productList != null && entity.productList.size() > 0 && mProductRv != null && productIndicator != null) {
            productEntities = entity.productList;
            mProductAdapter.setData(entity);
            mProductAdapter.notifyDataSetChanged();

            // Cleared first so that repeated loads do not append extra indicator lines.
            productIndicator.removeAllViews();
            if(productEntities!=null && productEntities.size()>4){
                productIndicator.setVisibility(View.VISIBLE);
                // (n + 3) / 4 rounds up: 10 products give 3 pages, 8 give 2 and 5 give 2.
                for (int i=0;i<(entity.productList.size()+3)/4;i++){
                    ImageView bottomImageView=new ImageView(mActivity);
                    bottomImageView.setBackgroundResource(R.drawable.indicator_line);
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(DisplayUtils.dp2px(mActivity,8),DisplayUtils.dp2px(mActivity,1.5f));
                    layoutParams.leftMargin = DisplayUtils.dp2px(mActivity,6);
                    layoutParams.gravity = Gravity.CENTER;
                    productIndicator.addView(bottomImageView,i,layoutParams);

                    if(i==0){
                        bottomImageView.setSelected(true);
                    }else{
                        bottomImageView.setSelected(false);
                    }
                }
            }else{
                // Four products or fewer fit on one page, so the indicator is hidden; INVISIBLE
                // keeps its space in the layout.
                productIndicator.setVisibility(View.INVISIBLE);
            }
            // Starts the auto-scroll demo only on the first load; later loads leave the state
            // where it is.
            if (mProductListScrolledState < 0) {
                mProductListScrolledState = 0;
                mHandler.postDelayed(mScrollRunnable, 3000);
            }
        }
    }

    /**
     * Must be called after initView has set the layout manager and adapter, because it casts the
     * manager to LinearLayoutManager and reads the adapter count on every idle.
     */
    private void initRecycleView() {
        final LinearLayoutManager layoutManager =(LinearLayoutManager) mProductRv.getLayoutManager();
        mProductRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // When scrolling stops, the strip snaps to the last item of the page that
                    // holds the last fully visible item, and the indicator then marks that page.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isMoving = false;
                        int current = layoutManager.findLastCompletelyVisibleItemPosition();
                        int totalPage = (mProductAdapter.getItemCount() + 3) / 4;
                        // Pages are numbered from 1. For example, current 5 gives (5 + 4) / 4 = 2,
                        // and itemIndex 2 * 4 - 1 = 7, the last item of the second page.
                        int currentPage = (current + 4)/4;
                        int itemIndex = currentPage * 4 - 1;

                        // The snap is skipped when the page is not full; with 10 items on page 3,
                        // index 11 is past the end.
                        if (mProductRv != null && itemIndex < mProductAdapter.getItemCount()) {
                            mProductRv.smoothScrollToPosition(itemIndex);
                        }
                        if (productIndicator != null) {
                            for (int i = 0; i < productIndicator.getChildCount(); i++) {
                                // Indicator i stands for page i + 1, matching the order in which
                                // productIndicator's children were added.
                                productIndicator.getChildAt(i).setSelected(i + 1 == currentPage);
                            }
                        }
                    } else {
                        // Any state other than idle, whether dragging or settling, marks the strip
                        // as moving.
                        isMoving = true;
                    }
                } catch (Exception e) {
                    // A failure while snapping is logged, and the strip stays where it stopped.
                    AppLogger.error(TAG, "onScrollStateChanged: " + e.getMessage());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Any touch cancels the pending auto-scroll step for good, because nothing posts it again.
        // Returning false lets the RecyclerView still handle the touch.
        mProductRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHandler.removeCallbacks(mScrollRunnable);
                return false;
            }
        });
    }

    private void articleHandler(final SectionThreeEntity entity) {
        // A null entity or a missing topArea leaves the headline as it was; a null topVo hides it.
        if (entity != null && topArea != null) {
            final TopVo topVo = entity.topVo;
            if(topVo==null){
                topArea.setVisibility(View.GONE);
            }else {
                topArea.setVisibility(View.VISIBLE);
                topArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WindvaneActivity.launch(mActivity, topVo.target, "云栖头条");
                        TrackUtils.count("Home", "HeadlineDetail");
                    }
                });

                topTitle.setText(topVo.title);
                topContent.setText(topVo.summary);
                // An empty avatar URL keeps the previously loaded avatar.
                if(!TextUtils.isEmpty(topVo.authorAvatar)){
                    topAvator.setImageUrl(topVo.authorAvatar);
                }
                topAuthor.setText(topVo.authorName);
                createTime.setText(topVo.createTime);
            }
        }
    }

    /**
     * Called with data by the no-argument showSelected. A null entity or an empty list hides the
     * list.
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
        ZhuanQuRequest sectionOneRequest = new ZhuanQuRequest();
        // Uses the shared section pattern: render the returned value now, then render again from
        // the callback while the fragment is attached.
        ZhuanQuConEntity sectionOneEntity = DataFetcher.getInstance().fetchData(sectionOneRequest, new FetchCallback<ZhuanQuConEntity>() {
            @Override
            public void onSuccess(ZhuanQuConEntity o) {
                onSuccessData(o);
            }

            public void onSuccessData(ZhuanQuConEntity zhuanQuConEntity) {
                if(isAdded() && mView != null && !isRemoving()){
                    zhaunquHandler(zhuanQuConEntity);
                }
            }
        });
        zhaunquHandler(sectionOneEntity);
    }

    private void showBanners() {
        BannerAdsRequest sectionOneRequest = new BannerAdsRequest();
        BannerSectionEntity entity = DataFetcher.getInstance().fetchData(sectionOneRequest, new FetchCallback<BannerSectionEntity>() {
            @Override
            public void onSuccess(BannerSectionEntity o) {
                onSuccessData(o);
            }

            public void onSuccessData(BannerSectionEntity bannerSectionEntity) {
                if(isAdded() && mView != null && !isRemoving()){
                    bannerHandler(bannerSectionEntity);
                }
            }

            // Adds nothing beyond the base callback's handling of a failure.
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }

        });
        bannerHandler(entity);
    }

    private void showProducts() {
        GetProductsRequest sectionOneRequest = new GetProductsRequest();
        SectionTwoEntity sectionOneEntity = DataFetcher.getInstance().fetchData(sectionOneRequest, new FetchCallback<SectionTwoEntity>() {
            @Override
            public void onSuccess(SectionTwoEntity o) {
                onSuccessData(o);
            }

            public void onSuccessData(SectionTwoEntity sectionTwoEntity) {
                if(isAdded() && mView != null && !isRemoving()){
                    productsHandler(sectionTwoEntity);
                }
            }
        });
        // The immediate render may get null, which productsHandler ignores.
        productsHandler(sectionOneEntity);
    }

    private void showCloudmarket() {
        CloudmarketRequest request = new CloudmarketRequest();
        CloudmarketSectionEntity entity = DataFetcher.getInstance().fetchData(request, new FetchCallback<CloudmarketSectionEntity>() {
            @Override
            public void onSuccess(CloudmarketSectionEntity o) {
                onSuccessData(o);
            }

            public void onSuccessData(CloudmarketSectionEntity cloudmarketSectionEntity) {
                if(isAdded() && mView != null && !isRemoving()){
                    cloudmarketHandler(cloudmarketSectionEntity);
                }
            }
        });
        cloudmarketHandler(entity);
    }

    /**
     * Shows the zone only for a non-empty item list; the title, icon and description follow the
     * same rules as the solution zone.
     */
    private void cloudmarketHandler(final CloudmarketSectionEntity entity) {
        if (entity != null && entity.cloudMarketItemVoList != null && entity.cloudMarketItemVoList.size() > 0) {
            cloudmarketZone.setVisibility(View.VISIBLE);
            cloudmarketTitleTv.setText(entity.title);
            if(!TextUtils.isEmpty(entity.icon)){
                cloudmarketIcon.setImageUrl(entity.icon);
            }
            if (!TextUtils.isEmpty(entity.desc)) {
                cloudmarketDescTv.setVisibility(View.VISIBLE);
                cloudmarketDescTv.setText(entity.desc);
            } else {
                cloudmarketDescTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(entity.moreUrl)) {
                cloudmarketMoreTv.setVisibility(View.VISIBLE);
                cloudmarketMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the more link in the in-app web page, titled with the section
                        // title, and counts both MarketMore and MarketTotal.
                        WindvaneActivity.launch(getActivity(), entity.moreUrl, entity.title);
                        TrackUtils.count("Home", "MarketMore");
                        TrackUtils.count("Home", "MarketTotal");
                    }
                });
            } else {
                cloudmarketMoreTv.setVisibility(View.GONE);
            }

            if (entity.cloudMarketItemVoList != null && entity.cloudMarketItemVoList.size() > 0) {
                mCloudmarketListAdapter.setList(entity.cloudMarketItemVoList);
                mCloudmarketListAdapter.notifyDataSetChanged();
            }
        } else {
            cloudmarketZone.setVisibility(View.GONE);
        }
    }

    private void showArticles() {
        GetArtclesRequest sectionOneRequest = new GetArtclesRequest();
        // Same pattern as the other sections; articleHandler ignores a null value.
        SectionThreeEntity sectionOneEntity = DataFetcher.getInstance().fetchData(sectionOneRequest, new FetchCallback<SectionThreeEntity>() {
            @Override
            public void onSuccess(SectionThreeEntity o) {
                onSuccessData(o);
            }

            public void onSuccessData(SectionThreeEntity sectionThreeEntity) {
                if(isAdded() && mView != null && !isRemoving()){
                    articleHandler(sectionThreeEntity);
                }
            }
        });
        articleHandler(sectionOneEntity);
    }

    private void showSelected() {
        GetSelectedRequest sectionOneRequest = new GetSelectedRequest();
        SelectedListConEntity sectionOneEntity = DataFetcher.getInstance().fetchData(sectionOneRequest, new FetchCallback<SelectedListConEntity>() {
            @Override
            public void onSuccess(SelectedListConEntity o) {
                onSuccessData(o);
            }

            public void onSuccessData(SelectedListConEntity selectedListConEntity) {
                if(isAdded() && mView != null && !isRemoving()){
                    showSelected(selectedListConEntity);
                }
            }
        });
        showSelected(sectionOneEntity);
    }

    /**
     * Does nothing when refresh is false or the badge view is missing. The message service
     * computes the badge text: null hides the badge, and any other string is shown as is.
     */
    private void showOrHideRemind(boolean refresh) {
        if (refresh && mRemindIcon != null) {
            String remindMessage = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(com.alibaba.aliyun.base.service.MessageService.class).calcMessage();
            if (null == remindMessage) {
                mRemindIcon.setVisibility(View.GONE);
            } else {
                mRemindIcon.setText(remindMessage);
                mRemindIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates the product, special-zone, selected-list and cloud-market adapters, which the
     * handlers call without null checks.
     */
    private void initView() {
        commonHeader.setTitle("阿里云");
        commonHeader.enableNetObserver(null);

        messageButton.setOnClickListener(this);
        scan.setOnClickListener(this);

        // The strip scrolls horizontally; the listener installed by initRecycleView casts this
        // manager to LinearLayoutManager.
        SelfLinearLayoutManager layoutManager = new SelfLinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL,false);
        mProductRv.setLayoutManager(layoutManager);
        mProductRv.setHasFixedSize(true);
        mProductAdapter = new ProductAdapter(mActivity);
        mProductRv.setAdapter(mProductAdapter);
        initRecycleView();

        mZhuanQuAdapter = new ZhuanQuAdapter(mActivity);
        // The special-zone adapter supplies its own view, added to the region once per created
        // view.
        mStudentRegion.addView(mZhuanQuAdapter.getView());

        mSelectedListAdapter = new SelectedListAdapter(mActivity);
        hotList.setAdapter(mSelectedListAdapter);

        mCloudmarketListAdapter = new CloudmarketListAdapter(mActivity);
        cloudMarket.setAdapter(mCloudmarketListAdapter);

        // Default tab listener; solutionHandler replaces it when tabs are filled.
        sulotion.setOnTabClickedListener(new TabBlockView.OnTabClickedListener() {
            @Override
            public void onTabClicked(int index, View titleView, ViewGroup rootView) {
                TrackUtils.count("Home", "SolutionTab_" + (index + 1));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_button:
                // Stores the click time in milliseconds, as a string in the user cache, before
                // opening the message center.
                CacheUtils.user.saveString("lastest_user_click_red_point_time", System.currentTimeMillis() + "");
                MessageCenterActivity.launch(mActivity);
                break;

            case R.id.scan:
                openScanQrUI();
                break;
        }
    }

    /**
     * EasyPermissions calls this method again after the camera permission is granted for request
     * code 257, so a grant opens the scanner without a second tap.
     */
    @AfterPermissionGranted(RC_PERM_CAMERA)
    private void openScanQrUI() {
        // With the permission, the scanner opens for a result on the activity; without it, the
        // user is asked, with the camera tips string as the rationale.
        if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.CAMERA)) {
            TrackUtils.count("App", "Scan");
            ScanQrActivity.launchForResult(mActivity);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera_tips), RC_PERM_CAMERA, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs the annotated method on a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; the annotated method opens the scanner after a grant.
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial is only logged, and the scanner is not opened.
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onDestroy() {
        // commonHeader is null if no view was ever created, so the NullPointerException is logged
        // instead of stopping destruction.
        try {
            commonHeader.disableNetObserver();
        } catch (NullPointerException e) {
            AppLogger.error("actions_", e.getMessage());
        }
        super.onDestroy();
        // Unregisters this fragment's class name from the app event bus after the base teardown.
        EventBus.getInstance().unregist(mActivity, AliyunFragment.class.getName());
    }
}

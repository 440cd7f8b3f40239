/*
 * Hosts a pager of one or more images that the user edits with filters, stickers, cropping,
 * graffiti and mosaic, then hands every page to EffectManager when the ensure button is pressed.
 * The page list is built from the fragment arguments: a runtime bitmap, a single image path, or a
 * list of checked media. A bottom container swaps child fragments with hide/show transactions: the
 * adsorb bar alternates with the multiple bar, and the pen and mosaic panels replace the multiple
 * bar, while cropping covers the whole content area. The selected page is tracked in
 * mCurrentPageItem and mCurrentFeatureGPUImageView, which onPageSelected updates and which every
 * editing callback reads. When the pen and mosaic panels are shown or hidden, the page's drawing
 * mode, the pager lock and the action bar change with them.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.adaptive.image.ImageResult;
import com.taobao.android.pissarro.album.BitmapHolder;
import com.taobao.android.pissarro.album.adapter.MultipleEditAdapter;
import com.taobao.android.pissarro.album.adapter.PasterPagerAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.entities.Paster;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.EffectManager;
import com.taobao.android.pissarro.util.ActivityUtils;
import com.taobao.android.pissarro.util.GPUImageFilterTools;
import com.taobao.android.pissarro.util.ToastUtils;
import com.taobao.android.pissarro.view.CompatViewPager;
import com.taobao.android.pissarro.view.FeatureGPUImageView;
import com.taobao.android.pissarro.view.ProgressDialog;
import com.taobao.android.pissarro.view.SinglePointTouchView;
import com.taobao.android.pissarro.view.feature.impl.GraffitiFeature;
import com.taobao.android.pissarro.view.feature.impl.MosaicFeature;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Listens for pager page changes, clicks on the ensure button, bitmap loads from the adapter, and
 * hidden-state changes of the pen and mosaic panels.
 */
public class ImageMultipleEditFragment extends ActionBarFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        MultipleEditAdapter.OnBitmapLoadedListener,
        BaseFragment.OnHiddenChangedListener {

    private CompatViewPager mViewPager;

    /**
     * The child fragments are created with this fragment so that setupFragments can wire their
     * listeners before any of them is added; the same instances are then reused by every show/hide
     * transaction.
     */
    private BottomMultipleBarFragment mBottomMultipleBarFragment = new BottomMultipleBarFragment();
    private BottomColorFragment mBottomPenFragment = new BottomColorFragment();
    private BottomMosaicFragment mBottomMosaicFragment = new BottomMosaicFragment();
    private ImageCropFragment mImageCropFragment = ImageCropFragment.newInstance();
    private BottomAdsorbFragment mBottomAdsorbFragment = new BottomAdsorbFragment();

    private MultipleEditAdapter mAdapter;
    /**
     * One PageItem per image, in pager order, so a ViewPager position indexes this list directly.
     */
    private List<PageItem> mPageItems = new ArrayList<>();
    /**
     * Selection state read by every editing callback; setupViewPager calls onPageSelected(0) so
     * both fields are set before any panel can be opened.
     */
    private PageItem mCurrentPageItem;
    private FeatureGPUImageView mCurrentFeatureGPUImageView;
    /**
     * Mirrors the bottom bar's visibility so showOrHideOperateArea touches the view only when the
     * state actually flips; it starts true because the bar starts visible.
     */
    private boolean mIsExpand = true;
    private View mBottomBar;
    /**
     * Read once when the fragment is constructed; supplies the sticker limit.
     */
    private Config mConfig  = PissarroManager.instance().getConfig();

    private ProgressDialog mProgressDialog;
    private EffectManager mEffectManager;

    /**
     * Set from the FROM_CAMERA_PREVIEW argument and only consulted when deciding whether to send
     * the completion broadcast.
     */
    private boolean mFromCameraPreview = false;

    /**
     * The bundle supplies the keys read in onViewCreated and setupViewPager (FROM_CAMERA_PREVIEW,
     * RUNTIME_BITMAP, IMAGE_PATH, PREVIEW_CHECKED).
     */
    public static ImageMultipleEditFragment newInstance(Bundle extras) {
        ImageMultipleEditFragment fragment = new ImageMultipleEditFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the bar keeps its layout space and the content does not
     * resize while a finger is down.
     */
    private void showOrHideOperateArea(boolean isExpand) {
        if (mIsExpand != isExpand) {
            mIsExpand = isExpand;
            if (mIsExpand) {
                mBottomBar.setVisibility(View.VISIBLE);
            } else {
                mBottomBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return PissarroResources.layout.pissarro_multiple_edit_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bundle.getBoolean yields false when the key is absent, so callers that omit it get the
        // non-camera behaviour.
        mFromCameraPreview = getArguments().getBoolean("FROM_CAMERA_PREVIEW");

        setupActionbar();
        setHasOptionsMenu(true);
        // setupFragments must run before setupViewPager, because setupViewPager ends with
        // onPageSelected(0), which pushes the page's filter into the filter fragment; mBottomBar
        // is assigned last but is only used by later touch events.
        setupFragments();
        setupViewPager(view);
        view.findViewById(PissarroResources.id.ensure).setOnClickListener(this);
        mProgressDialog = new ProgressDialog(getActivity());
        mEffectManager = new EffectManager(getContext());
        mBottomBar = view.findViewById(PissarroResources.id.bottom_container);
    }

    /**
     * SRC_ATOP keeps the navigation icon's shape and alpha and replaces its colour with white,
     * matching the title text.
     */
    private void setupActionbar() {
        getToolbar().setTitleTextColor(Color.WHITE);
        Drawable drawable = getToolbar().getNavigationIcon();
        if (drawable != null) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setupFragments() {
        // The adsorb bar is the first thing shown in the bottom container.
        showBottomAdsorbFragment();
        mBottomAdsorbFragment.setOnBottomClickListener(
                new BottomAdsorbFragment.OnBottomClickListener() {
                    @Override
                    public void onBottomClick(int which) {
                        showMultipleBarFragment();
                        // Values 1 to 3 are passed straight through as the multiple bar's show
                        // flag; any other value still opens the bar but leaves its previous flag
                        // in place.
                        switch (which) {
                            case 1:
                                mBottomMultipleBarFragment.setShowFlag(1);
                                break;
                            case 2:
                                mBottomMultipleBarFragment.setShowFlag(2);
                                break;
                            case 3:
                                mBottomMultipleBarFragment.setShowFlag(3);
                                break;
                            default:
                                break;
                        }
                    }
                });

        // Closing the multiple bar returns the container to the adsorb bar.
        mBottomMultipleBarFragment.setOnCloseClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomAdsorbFragment();
                    }
                });

        mBottomMultipleBarFragment.getEditPanelFragment().setOnPanelClickListener(
                new BottomEditPanelFragment.OnPanelClickListener() {
                    @Override
                    public void onPanelClick(BottomEditPanelFragment.Type type) {
                        // CUT opens the full-screen crop overlay, whereas PEN and MOSAIC swap the
                        // multiple bar for their own panel.
                        switch (type) {
                            case CUT:
                                showCropFragment();
                                break;
                            case PEN:
                                showPenFragment();
                                break;
                            case MOSAIC:
                                showMosaicFragment();
                                break;
                            default:
                                break;
                        }
                    }
                });

        mBottomPenFragment.setOnBottomClickListener(
                new BottomColorFragment.OnBottomClickListener() {
                    @Override
                    public void onClickOk() {
                        hidePenFragment();
                        GraffitiFeature graffitiFeature =
                                mCurrentFeatureGPUImageView.getGraffitiFeature();
                        if (graffitiFeature != null) {
                            graffitiFeature.completeCurrent();
                        }
                    }

                    @Override
                    public void onClickCancel() {
                        hidePenFragment();
                        GraffitiFeature graffitiFeature =
                                mCurrentFeatureGPUImageView.getGraffitiFeature();
                        if (graffitiFeature != null) {
                            graffitiFeature.resetCurrent();
                        }
                    }
                });
        // Registering this fragment lets onHiddenChanged switch the drawing mode and the pager
        // lock whenever the pen panel appears or disappears.
        mBottomPenFragment.setOnHiddenChangedListener(this);
        mBottomPenFragment.setColorCallback(new BottomColorFragment.ColorCallback() {
            @Override
            public void onGraffitiUndo() {
                GraffitiFeature graffitiFeature =
                        mCurrentFeatureGPUImageView.getGraffitiFeature();
                if (graffitiFeature != null) {
                    graffitiFeature.undoCurrent();
                }
            }

            @Override
            public void onColorSelected(int color) {
                GraffitiFeature graffitiFeature =
                        mCurrentFeatureGPUImageView.getGraffitiFeature();
                if (graffitiFeature != null) {
                    graffitiFeature.setColor(color);
                }
            }
        });

        mBottomMosaicFragment.setOnBottomClickListener(
                new BottomColorFragment.OnBottomClickListener() {
                    @Override
                    public void onClickOk() {
                        MosaicFeature mosaicFeature =
                                mCurrentFeatureGPUImageView.getMosaicFeature();
                        if (mosaicFeature != null) {
                            mosaicFeature.completeCurrent();
                        }
                        hideMosaicFragment();
                    }

                    @Override
                    public void onClickCancel() {
                        MosaicFeature mosaicFeature =
                                mCurrentFeatureGPUImageView.getMosaicFeature();
                        if (mosaicFeature != null) {
                            mosaicFeature.resetCurrent();
                        }
                        hideMosaicFragment();
                    }
                });
        mBottomMosaicFragment.setOnHiddenChangedListener(this);
        mBottomMosaicFragment.setMosaicCallback(new BottomMosaicFragment.MosaicCallback() {
            @Override
            public void onMosaicUndo() {
                MosaicFeature mosaicFeature =
                        mCurrentFeatureGPUImageView.getMosaicFeature();
                if (mosaicFeature != null) {
                    mosaicFeature.undoCurrent();
                }
            }

            @Override
            public void onPaintSizeChanged(int size) {
                MosaicFeature mosaicFeature =
                        mCurrentFeatureGPUImageView.getMosaicFeature();
                if (mosaicFeature != null) {
                    mosaicFeature.setStrokeWidth(size);
                }
            }
        });

        mBottomMultipleBarFragment.getFilterFragment().setOnFilterChangedListener(
                new BottomFilterFragment.OnFilterChangedListener() {
                    @Override
                    public void onFilterChanged(GPUImageFilterTools.FilterType
                                                        filterType) {
                        // The chosen type is stored on the PageItem so that onPageSelected can
                        // restore the selection when the user pages back, and so that
                        // EffectManager receives it with the page.
                        mCurrentPageItem.filterType = filterType;
                        mCurrentFeatureGPUImageView.setFilter(GPUImageFilterTools
                                .createFilterForType(getContext(), filterType));
                    }
                });

        mBottomMultipleBarFragment.getPasterFragment().setOnPasterClickListener(
                new PasterPagerAdapter.OnPasterClickListener() {
                    @Override
                    public void onPasterClick(Paster paster) {
                        // Stickers are counted as the SinglePointTouchView children of the current
                        // view; for example, with a limit of 3 and 3 already placed, the toast
                        // shows the formatted limit and nothing is loaded.
                        if (getAddedStickerCount(mCurrentFeatureGPUImageView)
                                >= mConfig.getMaxStickerCount()) {
                            ToastUtils.showToast(
                                    getContext(),
                                    String.format(getString(PissarroResources.string.pissarro_maximum_sticker),
                                            mConfig.getMaxStickerCount()));
                        } else {
                            ImageOptions options = new ImageOptions.Builder()
                                    .asNetworkImage()
                                    .build();
                            (PissarroManager.getImageLoader()).display(paster.getImgUrl(),
                                    options, new ImageLoaderListener() {
                                        @Override
                                        public void onSuccess(ImageResult imageResult) {
                                            // mCurrentFeatureGPUImageView is read when the load
                                            // completes, not when the paster was tapped, so the
                                            // sticker lands on whichever page is current at that
                                            // moment.
                                            showBottomAdsorbFragment();
                                            Bitmap bitmap = ((BitmapDrawable)imageResult.getDrawable()).getBitmap();
                                            addStickerView(mCurrentFeatureGPUImageView,bitmap);
                                        }

                                        @Override
                                        public void onFailure() {

                                        }
                                    });
                        }
                    }
                });

        mImageCropFragment.setCallback(new ImageCropFragment.OnCropCallback() {
            @Override
            public void onCropComplete(Bitmap bitmap) {
                // The view's ratio follows the cropped bitmap, so an 800x600 crop gives 1.333, and
                // CENTER_INSIDE fits the whole bitmap inside the view.
                mCurrentFeatureGPUImageView.setRatio((float) bitmap.getWidth() / (float) bitmap.getHeight());
                mCurrentFeatureGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                mCurrentFeatureGPUImageView.setImage(bitmap);
                // Previous mosaic, graffiti, stickers and filter were placed against the uncropped
                // image, so all of them are cleared.
                resetEffect();
            }
        });
    }

    /**
     * Returns the current page to a plain state: both features reset, stickers removed, and the
     * filter set to NORMAL both on the view and in the filter fragment's selection.
     */
    private void resetEffect() {
        mCurrentFeatureGPUImageView.getMosaicFeature().reset();
        mCurrentFeatureGPUImageView.getGraffitiFeature().reset();
        removeAllStickers(mCurrentFeatureGPUImageView);
        mCurrentPageItem.filterType = GPUImageFilterTools.FilterType.NORMAL;
        mCurrentFeatureGPUImageView.setFilter(GPUImageFilterTools
                .createFilterForType(getContext(), mCurrentPageItem.filterType));

        mBottomMultipleBarFragment.getFilterFragment().setSelected(mCurrentPageItem.filterType);
    }

    private void removeAllStickers(FeatureGPUImageView gpuImageView) {
        // The stickers are collected first and removed afterwards; removing them inside the index
        // loop would shift later children down and skip some of them.
        List<View> views = new ArrayList<>();
        int count = gpuImageView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = gpuImageView.getChildAt(i);
            if (view instanceof SinglePointTouchView) {
                views.add(view);
            }
        }
        for (View view : views) {
            gpuImageView.removeView(view);
        }
    }

    private void showBottomAdsorbFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        // Only an exit animation is set (enter is 0). The fragment is added on first use and shown
        // or hidden thereafter.
        transaction.setCustomAnimations(0, PissarroResources.anim.pissarro_fragment_out_bottom);
        if (!mBottomAdsorbFragment.isAdded()) {
            transaction.add(PissarroResources.id.bottom_container, mBottomAdsorbFragment);
        }
        transaction.hide(mBottomMultipleBarFragment)
                .show(mBottomAdsorbFragment);
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // at the cost of the change not being part of that saved state.
        transaction.commitAllowingStateLoss();
    }

    private void setupViewPager(View view) {
        mViewPager = (CompatViewPager) view.findViewById(PissarroResources.id.viewpager);
        // Three sources are checked in priority order: with RUNTIME_BITMAP set, the single page
        // uses BitmapHolder's clip bitmap; otherwise a non-empty IMAGE_PATH gives one MediaImage
        // page; otherwise each entry of PREVIEW_CHECKED becomes a page.
        boolean runtimeBitmap = getArguments().getBoolean("RUNTIME_BITMAP", false);
        String imagePath = getArguments().getString("IMAGE_PATH");

        if (runtimeBitmap) {
            PageItem pageItem = new PageItem();
            pageItem.bitmap = BitmapHolder.getClipBitmap();
            mPageItems.add(pageItem);
        } else if (!TextUtils.isEmpty(imagePath)) {
            PageItem pageItem = new PageItem();
            MediaImage mediaImage = new MediaImage();
            mediaImage.setPath(imagePath);
            pageItem.data = mediaImage;
            mPageItems.add(pageItem);
        } else {
            List<MediaImage> mediaImages = getArguments().getParcelableArrayList(
                    "PREVIEW_CHECKED");
            for (int i = 0; i < mediaImages.size(); i++) {
                PageItem pageItem = new PageItem();
                pageItem.data = mediaImages.get(i);
                mPageItems.add(pageItem);
            }
        }

        // An offscreen limit equal to the page count keeps every page's view, with its features
        // and sticker children, alive while the user swipes.
        mViewPager.setOffscreenPageLimit(mPageItems.size());
        mViewPager.addOnPageChangeListener(this);
        mAdapter = new MultipleEditAdapter(getContext(), mPageItems);
        mAdapter.setOnBitmapLoadedListener(this);
        mViewPager.setAdapter(mAdapter);

        boolean isHuawei = ActivityUtils.isHuawei();
        if (isHuawei) {
            // On devices where this ActivityUtils check holds, the pager's bottom margin is
            // removed.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
            params.bottomMargin = 0;
            mViewPager.setLayoutParams(params);
        }

        // ViewPager does not report the initial page as selected, so it is called by hand to set
        // the title and the current-page fields.
        onPageSelected(0);
    }

    /**
     * Only an enter animation is used here, the mirror of showBottomAdsorbFragment's exit-only
     * animation.
     */
    private void showMultipleBarFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(PissarroResources.anim.pissarro_fragment_in_bottom, 0);
        if (!mBottomMultipleBarFragment.isAdded()) {
            transaction.add(PissarroResources.id.bottom_container, mBottomMultipleBarFragment);
        }
        transaction.hide(mBottomAdsorbFragment)
                .show(mBottomMultipleBarFragment);
        transaction.commitAllowingStateLoss();
    }

    private void showCropFragment() {
        try {
            // The crop source is rebuilt from the current PageItem on every CUT. If the overlay is
            // already added, only its source bitmap is replaced.
            Bitmap bitmap = EffectManager.captureBitmap(mCurrentPageItem);
            mImageCropFragment.setSourceBitmap(bitmap);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            if (!mImageCropFragment.isAdded()) {
                // Added to android.R.id.content, so the crop UI covers the whole activity rather
                // than the bottom container.
                transaction.add(android.R.id.content, mImageCropFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any failure while capturing or adding is only logged, and the crop screen does not
            // open.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void showPenFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(PissarroResources.anim.pissarro_fragment_in_bottom, 0);
        if (!mBottomPenFragment.isAdded()) {
            transaction.add(PissarroResources.id.bottom_container, mBottomPenFragment);
        }
        transaction.hide(mBottomMultipleBarFragment)
                .show(mBottomPenFragment);
        transaction.commitAllowingStateLoss();
    }

    private void showMosaicFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(PissarroResources.anim.pissarro_fragment_in_bottom, 0);
        if (!mBottomMosaicFragment.isAdded()) {
            transaction.add(PissarroResources.id.bottom_container, mBottomMosaicFragment);
        }
        transaction.hide(mBottomMultipleBarFragment)
                .show(mBottomMosaicFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Both hide methods return the container to the multiple bar and leave the current page's
     * strokes to the caller.
     */
    private void hidePenFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(PissarroResources.anim.pissarro_fragment_in_bottom, 0);
        transaction.hide(mBottomPenFragment)
                .show(mBottomMultipleBarFragment);
        transaction.commitAllowingStateLoss();
    }

    private void hideMosaicFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(PissarroResources.anim.pissarro_fragment_in_bottom, 0);
        transaction.hide(mBottomMosaicFragment)
                .show(mBottomMultipleBarFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Stickers are the only children identified by type, so the count covers SinglePointTouchView
     * children alone.
     */
    private int getAddedStickerCount(FeatureGPUImageView gpuImageView) {
        int count = 0;
        final int childCount = gpuImageView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = gpuImageView.getChildAt(i);
            if (childView instanceof SinglePointTouchView) {
                count++;
            }
        }
        return count;
    }

    private void addStickerView(final FeatureGPUImageView gpuImageView, Bitmap bitmap) {
        if (bitmap != null) {
            // Stickers start centred on the image view; for example, a 1080x1440 view places the
            // sticker at (540, 720). A null bitmap adds nothing.
            final Point screenCenter = new Point(gpuImageView.getWidth() / 2,
                    gpuImageView.getHeight() / 2);
            final SinglePointTouchView stickerView = new SinglePointTouchView(getContext());
            stickerView.setImageBitmap(bitmap, screenCenter);
            stickerView.setEditable(true);
            // The shared touch listener hides the bottom bar while a sticker is being dragged.
            stickerView.setOnTouchListener(mSingleTouchViewListener);
            gpuImageView.addView(stickerView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            stickerView.setOnRegionDetectListener(
                    new SinglePointTouchView.OnRegionDetectListener() {
                        @Override
                        public void onDetectInArea() {
                            // The region listener enables editing when a touch is detected inside
                            // the sticker and disables it outside, calling the setter only when
                            // the state changes.
                            if (!stickerView.getEditable()) {
                                stickerView.setEditable(true);
                            }
                        }

                        @Override
                        public void onDetectOutArea() {
                            if (stickerView.getEditable()) {
                                stickerView.setEditable(false);
                            }
                        }
                    });

            stickerView.setOnDeleteListener(
                    new SinglePointTouchView.OnDeleteListener() {
                        @Override
                        public void onDelete(View view) {
                            // Delete removes the sticker from the view it was added to, captured
                            // at creation, not from whichever page is current.
                            gpuImageView.removeView(view);
                        }
                    });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Updates the title and the current-page fields, and restores that page's filter in the filter
     * fragment.
     */
    @Override
    public void onPageSelected(int position) {
        updateActionbarTitle(position);
        mCurrentPageItem = mPageItems.get(position);
        mCurrentFeatureGPUImageView = getCurrentGPUImageView(position);
        mBottomMultipleBarFragment.getFilterFragment().setSelected(mCurrentPageItem.filterType);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateActionbarTitle(int position) {
        // Positions are zero-based, so position 0 of 3 pages shows "1/3".
        getActionBar().setTitle((position + 1) + "/" + mPageItems.size());
    }

    private FeatureGPUImageView getCurrentGPUImageView(int position) {
        PageItem pageItem = mPageItems.get(position);
        return pageItem.getGPUImageView();
    }

    /**
     * Holds one page's source (either data or bitmap), its inflated view and its chosen filter.
     * Construction calls the fragment's getContext, so it must happen while the fragment is
     * attached, as it does from onViewCreated.
     */
    public class PageItem implements GraffitiFeature.OnSegmentChangeListener,
            MosaicFeature.OnMosaicChangeListener {
        public MediaImage data;
        public Bitmap bitmap;
        public View itemView;
        public GPUImageFilterTools.FilterType filterType = GPUImageFilterTools.FilterType.NORMAL;

        public PageItem() {
            this.itemView = LayoutInflater.from(getContext())
                    .inflate(PissarroResources.layout.pissarro_multiple_edit_item, null);
            // A tap on the page area outside the image returns the bottom container to the adsorb
            // bar.
            itemView.setOnClickListener(mItemViewClickListener);

            FeatureGPUImageView gpuImageView = getGPUImageView();
            gpuImageView.setOnClickListener(mGPUImageClickListener);
            // On matching devices, pressing on an active feature hides the bottom bar until the
            // finger lifts.
            if (ActivityUtils.isHuawei()) {
                gpuImageView.setOnFeatureTouchListener(new FeatureGPUImageView.OnFeatureTouchListener() {
                    @Override
                    public void onFeatureTouch(MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                showOrHideOperateArea(false);
                                break;
                            case MotionEvent.ACTION_UP:
                                showOrHideOperateArea(true);
                                break;
                        }
                    }
                });
            }

            // Each page gets its own mosaic and graffiti feature, and the mosaic is added before
            // the graffiti; resetEffect later relies on both existing.
            final MosaicFeature mosaicFeature = new MosaicFeature();
            mosaicFeature.setOnMosaicChangeListener(this);
            gpuImageView.addFeature(mosaicFeature);

            final GraffitiFeature graffitiFeature = new GraffitiFeature();
            graffitiFeature.setOnSegmentChangeListener(this);
            gpuImageView.addFeature(graffitiFeature);
        }

        /**
         * Looked up with findViewById on every call rather than cached.
         */
        public FeatureGPUImageView getGPUImageView() {
            return (FeatureGPUImageView) itemView.findViewById(PissarroResources.id.gpuImage);
        }

        @Override
        public void onSegmentChange(List<GraffitiFeature.GraffitiSegment> segments) {
            // The undo button is dimmed to 0.3 alpha when there are no segments left to undo, and
            // restored to full opacity otherwise.
            mBottomPenFragment.setUndoAlpha(segments.isEmpty() ? 0.3f : 1f);
        }

        @Override
        public void onMosaicChange(List<MosaicFeature.MosaicSegment> segments) {
            mBottomMosaicFragment.setUndoAlpha(segments.isEmpty() ? 0.3f : 1f);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment as a page-change listener, since the pager still holds a reference
        // to it.
        mViewPager.clearOnPageChangeListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the event is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies one editable state to every sticker on a view, calling the setter only where it
     * differs.
     */
    private void setStickerEditable(FeatureGPUImageView gpuImageView, boolean editable) {
        final int childCount = gpuImageView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = gpuImageView.getChildAt(i);
            if (childView instanceof SinglePointTouchView) {
                SinglePointTouchView stickerView = (SinglePointTouchView) childView;
                if (editable != stickerView.getEditable()) {
                    stickerView.setEditable(editable);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(Fragment fragment, boolean hidden) {
        // While the pen or mosaic panel is shown, the pager is locked so swipes draw on the image
        // instead of paging, the action bar is hidden and the matching mode is set; hiding the
        // panel undoes all three. Only the current page's view changes mode.
        if (fragment == mBottomMosaicFragment) {
            mViewPager.setLocked(!hidden);
            if (hidden) {
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.NONE);
                showActionBar();
            } else {
                hideActionBar();
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.MOSAIC);
            }
        } else if (fragment == mBottomPenFragment) {
            mViewPager.setLocked(!hidden);
            if (hidden) {
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.NONE);
                showActionBar();
            } else {
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.GRAFFITI);
                hideActionBar();
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // With a single page, the filter previews use the loaded bitmap as the original; with
        // several pages, a fixed drawable from resources is used instead.
        if (mAdapter.getCount() == 1) {
            mBottomMultipleBarFragment.getFilterFragment()
                    .setOriginalBitmap(bitmap);
        } else {
            Bitmap createOriginal = ((BitmapDrawable)getActivity().getResources()
                    .getDrawable(PissarroResources.drawable.pissarro_filter_origin)).getBitmap();
            mBottomMultipleBarFragment.getFilterFragment()
                    .setOriginalBitmap(createOriginal);
        }
    }

    private View.OnClickListener mGPUImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the image ends sticker editing on that page and returns to the adsorb bar.
            setStickerEditable((FeatureGPUImageView) v, false);
            showBottomAdsorbFragment();
        }
    };

    private View.OnClickListener mItemViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBottomAdsorbFragment();
        }
    };

    private View.OnTouchListener mSingleTouchViewListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false, so the sticker view's own touch handling still runs; this listener
            // only hides the bottom bar from ACTION_DOWN until ACTION_UP.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showOrHideOperateArea(false);
                    break;
                case MotionEvent.ACTION_UP:
                    showOrHideOperateArea(true);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        // Only the ensure button is wired to this listener in onViewCreated.
        if (v.getId() == PissarroResources.id.ensure) {
            handleEffect();
        }
    }

    private void handleEffect() {
        mProgressDialog.show();
        // Every page, with its features, stickers and filter type, is handed to EffectManager
        // while the progress dialog blocks the UI.
        mEffectManager.handle(mPageItems, new EffectManager.OnCompleteListener() {
            @Override
            public void onComplete(List<Image> elements) {
                // The callback can arrive after the fragment has left its activity, in which case
                // nothing is done.
                if (getActivity() != null) {
                    mProgressDialog.dismiss();
                    Intent intent = new Intent();
                    // Only the first produced image's path is returned as IMAGE_PATH with
                    // RESULT_OK.
                    intent.putExtra("IMAGE_PATH", elements.get(0).getPath());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    // The broadcast goes out in mixture mode when editing did not come from the
                    // camera preview, or whenever the config is not multiple.
                    if ((PissarroManager.instance().isMixtureMode() && !mFromCameraPreview)
                            || !PissarroManager.instance().getConfig().isMultiple()) {
                        ActivityUtils.sendCompleteBroadcast(getContext(), elements);
                    }
                }
            }
        });
    }

}

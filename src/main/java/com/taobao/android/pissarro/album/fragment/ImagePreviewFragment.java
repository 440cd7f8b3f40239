/*
 * Shows a full-screen, swipeable preview of album images, where the user can check images, open an
 * image in an editor, confirm the selection or go back. onViewCreated reads the full list and the
 * checked list from JSON arguments, binds the full list to the ViewPager, and then keeps the check
 * mark, the title and the bottom strip of checked images in step as pages change. Checking and
 * unchecking go through mBottomFragment.addItem/removeItem, and the number shown next is then read
 * from mCheckedMediaImages. Edits returned on request 133 rewrite the current image and are
 * collected in mEditedList. Going back returns both lists with RESULT_CANCELED, while confirming
 * compresses the checked images, broadcasts them and finishes.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.android.pissarro.album.adapter.ImagePreviewAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.view.CheckableView;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.photoview.PhotoViewAttacher;
import com.taobao.android.pissarro.task.CompressTaskManager;
import com.taobao.android.pissarro.util.ActivityUtils;
import com.taobao.android.pissarro.util.CollectionUtils2;
import com.taobao.android.pissarro.util.EditSupport;
import com.taobao.android.pissarro.util.ToastUtils;
import com.taobao.android.pissarro.util.VersionUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewFragment extends ActionBarFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, PhotoViewAttacher.OnViewTapListener {

    private ViewPager mViewPager;

    private TextView mTextEnsure;

    private CheckableView mCheckableView;

    private View mBottomBar;

    /**
     * True while the toolbar and bottom bar are on screen; each tap on the image flips it through
     * changeExpandState.
     */
    private boolean mIsExpand = true;

    /**
     * Last page index passed to onPageSelected; check toggling and edit results both apply to the
     * image at this index.
     */
    private int mCurrentPosition;

    /**
     * Fallback full list, used when the arguments carry no PREVIEW_ALL JSON; MultipleAtlasFragment
     * fills it before opening the preview, and onDestroy clears it unless a configuration change
     * is in progress.
     */
    public static List<MediaImage> mShareMemoryList;

    private List<MediaImage> mAllMediaImages;

    private List<MediaImage> mCheckedMediaImages;

    /**
     * Images changed through request 133, with each one kept once (matched by equals) and handed
     * back on back navigation.
     */
    private List<MediaImage> mEditedList = new ArrayList<>();

    private ImagePreviewAdapter mPreviewAdapter;

    private CompressTaskManager mCompressManager;

    /**
     * Strip of checked images, added in onViewCreated and hidden by updateBottombar whenever
     * nothing is checked.
     */
    private CheckedBottomFragment mBottomFragment = CheckedBottomFragment.newInstance();

    private Config mConfig = PissarroManager.instance().getConfig();

    /**
     * Size of the full list, fixed in onViewCreated and used as the denominator of the title.
     */
    private int mTotalCount;

    /**
     * The bundle is read in onViewCreated under PREVIEW_ALL and PREVIEW_CHECKED (JSON strings) and
     * PREVIEW_POSITION (int).
     */
    public static ImagePreviewFragment newInstance(Bundle bundle) {
        ImagePreviewFragment instance = new ImagePreviewFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_image_preview_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setupToolbar();
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved, where a plain commit would throw.
        getActivity().getSupportFragmentManager().beginTransaction().add(PissarroResources.IdRes.preview_bar_container, mBottomFragment).commitAllowingStateLoss();
        // Tapping a thumbnail in the strip moves the pager to that image, found by equals in the
        // full list.
        mBottomFragment.setOnCheckedChangeListener(new CheckedBottomFragment.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(MediaImage image) {
                mViewPager.setCurrentItem(mAllMediaImages.indexOf(image));
            }
        });
        mCompressManager = new CompressTaskManager(getContext());
        mBottomBar = view.findViewById(PissarroResources.IdRes.bottom_container);
        // 243 of 255 leaves the bottom bar slightly see-through.
        mBottomBar.getBackground().setAlpha(243);
        TextView editTv = (TextView) view.findViewById(PissarroResources.IdRes.edit);
        editTv.setOnClickListener(this);
        // The edit button is made visible only when multiple effects are supported outside mixture
        // mode; otherwise it keeps its layout visibility.
        if (EditSupport.hasMultipleEffect() && !PissarroManager.instance().isMixtureMode()) {
            editTv.setVisibility(View.VISIBLE);
        }
        mTextEnsure = (TextView) view.findViewById(PissarroResources.IdRes.ensure);
        mTextEnsure.setOnClickListener(this);
        if (PissarroManager.instance().isMixtureMode()) {
            mTextEnsure.setText(getResources().getString(PissarroResources.StringRes.pissarro_continue));
        }
        CheckBox originCb = (CheckBox) view.findViewById(PissarroResources.IdRes.original);
        // The listener is set before setChecked, so restoring the checkbox state calls
        // onCheckedChanged and writes the same artwork value back.
        originCb.setOnCheckedChangeListener(this);
        // The original-quality checkbox appears only for definition mode 2.
        if (mConfig.getDefinitionMode() == 2) {
            originCb.setVisibility(View.VISIBLE);
            originCb.setChecked(PissarroManager.instance().isArtwork());
        } else {
            originCb.setVisibility(View.GONE);
        }
        mCheckableView = (CheckableView) view.findViewById(PissarroResources.IdRes.media_check);
        mCheckableView.setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(PissarroResources.IdRes.viewpager);
        Bundle arguments = getArguments();
        mAllMediaImages = JSON.parseArray(arguments.getString("PREVIEW_ALL"), MediaImage.class);
        // A null parse result falls back to the shared static list, which is how
        // MultipleAtlasFragment passes the whole album.
        if (mAllMediaImages == null) {
            mAllMediaImages = mShareMemoryList;
        }
        mCheckedMediaImages = JSON.parseArray(arguments.getString("PREVIEW_CHECKED"), MediaImage.class);
        if (mCheckedMediaImages == null) {
            mCheckedMediaImages = new ArrayList<>();
        }
        // After these fallbacks both lists are non-null, and later code relies on that without
        // checking.
        if (mAllMediaImages == null) {
            mAllMediaImages = new ArrayList<>();
        }
        int currentIndex = arguments.getInt("PREVIEW_POSITION");
        mTotalCount = mAllMediaImages.size();
        mPreviewAdapter = new ImagePreviewAdapter(getActivity(), mAllMediaImages);
        mViewPager.setAdapter(mPreviewAdapter);
        mPreviewAdapter.setOnViewTapListener(this);
        mViewPager.setCurrentItem(currentIndex);
        // The listener is attached after the initial setCurrentItem, so onPageSelected is called
        // by hand to set the title and check mark for the starting page.
        mViewPager.addOnPageChangeListener(this);
        onPageSelected(currentIndex);
        updateBottombar(mCheckedMediaImages);
        mBottomFragment.setCheckedList(mCheckedMediaImages);
    }

    /**
     * Once the decor view is laid out fullscreen, content runs under the status bar, so the
     * toolbar is pushed down by the status bar height through its top margin.
     */
    private void setupToolbar() {
        Toolbar toolbar = getToolbar();
        if (VersionUtils.isAndroidLollipop()) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            int padding = ActivityUtils.getStatusBarHeight(getActivity());
            ViewGroup.MarginLayoutParams t = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            t.topMargin = padding;
            toolbar.setLayoutParams(t);
        }
    }

    /**
     * With nothing checked, the confirm label is the plain text and the strip fades out; with
     * items checked, the count is formatted in (three checked passes 3) and the strip fades in.
     */
    private void updateBottombar(List<MediaImage> list) {
        if (CollectionUtils2.isEmpty(list)) {
            mTextEnsure.setText(PissarroManager.instance().isMixtureMode() ? getString(PissarroResources.StringRes.pissarro_continue)
                    : getString(PissarroResources.StringRes.pissarro_ensure));
            getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).hide(mBottomFragment)
                    .commitAllowingStateLoss();
        } else {
            mTextEnsure.setText(String.format(PissarroManager.instance().isMixtureMode() ? getString(PissarroResources.StringRes.pissarro_continue_with_number)
                    : getString(PissarroResources.StringRes.pissarro_ensure_number), list.size()));
            getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).show(mBottomFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void updateActionBarTitle(int position) {
        if (getActionBar() != null) {
            // Takes a 1-based position, so page index 0 of 5 images reads "1/5".
            getActionBar().setTitle(String.format("%d/%d", position, mTotalCount));
        }
    }

    public void onBackPressed() {
        backGalleryActivity();
    }

    /**
     * Returns the selection and the edits to the caller even without confirming, so work done in
     * the preview is not lost; the casts expect both lists to be ArrayLists.
     */
    private void backGalleryActivity() {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) mCheckedMediaImages);
        intent.putParcelableArrayListExtra("PREVIEW_EDITED", (ArrayList<? extends Parcelable>) mEditedList);
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        updateActionBarTitle(position + 1);
        if (position < mAllMediaImages.size()) {
            MediaImage media = mAllMediaImages.get(position);
            if (mCheckedMediaImages.contains(media)) {
                mCheckableView.setNumber(mCheckedMediaImages.indexOf(media) + 1);
            } else {
                mCheckableView.setChecked(false);
            }
            int indexOf = mCheckedMediaImages.indexOf(media);
            mBottomFragment.setCheckedPosition(indexOf);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onViewTap(View view, float v, float v1) {
        changeExpandState(!mIsExpand);
    }

    /**
     * Does nothing if the bars are already in the requested state. Collapsing slides the bottom
     * bar down by its own height and hides the action bar and status bar; expanding reverses this.
     */
    private void changeExpandState(boolean expand) {
        if (mIsExpand != expand) {
            mIsExpand = expand;
            if (mIsExpand) {
                showActionBar();
                mBottomBar.animate().translationY(0).start();
            } else {
                hideActionBar();
                mBottomBar.animate().translationY(mBottomBar.getHeight()).start();
            }
            setStatusBarEnable(mIsExpand);
        }
    }

    private void setStatusBarEnable(boolean visible) {
        if (VersionUtils.isAndroidLollipop()) {
            ActivityUtils.setStatusBarEnable(getActivity().getWindow(), visible);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == PissarroResources.IdRes.media_check) {
            handleCheckedState(view);
        } else if (view.getId() == PissarroResources.IdRes.edit) {
            toEffectsActivity();
        } else if (view.getId() == PissarroResources.IdRes.ensure) {
            // In mixture mode with multiple effects, confirm opens the multi-edit screen, and its
            // result (138) finishes the preview.
            if (PissarroManager.instance().isMixtureMode() && EditSupport.hasMultipleEffect()) {
                toMultipleEditActivity();
            } else {
                // Confirming with nothing checked returns the image on screen; it is added
                // straight to the list, not through the bottom strip.
                if (CollectionUtils2.isEmpty(mCheckedMediaImages)) {
                    mCheckedMediaImages.add(getCurrentItem());
                }
                // When compression finishes, the activity reports RESULT_OK, broadcasts the
                // compressed images and closes.
                mCompressManager.startCompress(mCheckedMediaImages, new CompressTaskManager.OnCompressListener() {
                    @Override
                    public void onComplete(List<Image> resultList) {
                        getActivity().setResult(Activity.RESULT_OK);
                        ActivityUtils.sendCompleteBroadcast(getContext(), resultList);
                        getActivity().finish();
                    }
                });
            }
        }
    }

    /**
     * Checking is refused with a toast once the count reaches the maximum (with a maximum of 9, a
     * tenth check is blocked); unchecking is always allowed.
     */
    private void handleCheckedState(View v) {
        CheckableView c = (CheckableView) v;
        if (!c.isChecked() && mCheckedMediaImages.size() >= mConfig.getMaxSelectCount()) {
            ToastUtils.showToast(getContext(), String.format(getContext().getString(PissarroResources.StringRes.pissarro_maximum_pic), mConfig.getMaxSelectCount()));
        } else if (mCurrentPosition < mAllMediaImages.size()) {
            MediaImage image = mAllMediaImages.get(mCurrentPosition);
            if (!c.isChecked()) {
                mBottomFragment.addItem(image);
                // A newly checked image is last in the list, so its strip position is size - 1.
                mBottomFragment.setCheckedPosition(mCheckedMediaImages.size() - 1);
                mCheckableView.setNumberWithAnimation(mCheckedMediaImages.indexOf(image) + 1);
            } else {
                mBottomFragment.removeItem(image);
                mCheckableView.setChecked(false);
            }
            updateBottombar(mCheckedMediaImages);
        }
    }

    /**
     * Only the image on screen is sent for editing; the result comes back on request 133.
     */
    private void toEffectsActivity() {
        List<MediaImage> tempList = new ArrayList<>();
        tempList.add(getCurrentItem());
        Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) tempList);
        startActivityForResult(intent, 133);
    }

    /**
     * Sends a copy of the checked list, or the current image if nothing is checked, on request
     * 138.
     */
    private void toMultipleEditActivity() {
        List<MediaImage> tempList = new ArrayList<>();
        tempList.addAll(mCheckedMediaImages);
        if (CollectionUtils2.isEmpty(tempList)) {
            tempList.add(getCurrentItem());
        }
        Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) tempList);
        startActivityForResult(intent, 138);
    }

    /**
     * Uses the pager's own current index rather than mCurrentPosition.
     */
    public MediaImage getCurrentItem() {
        return mAllMediaImages.get(mViewPager.getCurrentItem());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 133:
                    // The edited file path replaces the path of the image at mCurrentPosition.
                    // That object is then recorded in the edited list and updated in the checked
                    // list (matched by equals), and the adapter is refreshed so the page redraws
                    // from the new path.
                    if (data != null) {
                        String imagePath = data.getStringExtra("IMAGE_PATH");
                        MediaImage original = mAllMediaImages.get(mCurrentPosition);
                        original.setPath(imagePath);
                        original.setEdited(true);
                        addToEditedList(original);
                        updateCheckedList(original);
                        mAllMediaImages.set(mCurrentPosition, original);
                        mPreviewAdapter.notifyDataSetChanged();
                    }
                    break;
                // The multi-edit screen has finished the flow, so the preview closes with
                // RESULT_OK as well.
                case 138:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewPager.clearOnPageChangeListeners();
        // During a configuration change the static list is kept, so the recreated fragment can
        // read it again.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            mShareMemoryList = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int menuId = item.getItemId();
        // The toolbar's up arrow behaves like back and returns the lists with RESULT_CANCELED.
        if (menuId == android.R.id.home) {
            backGalleryActivity();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Replaces an equal entry or appends a new one, so an image edited twice appears once.
     */
    private void addToEditedList(MediaImage originalMediaImage) {
        int index = mEditedList.indexOf(originalMediaImage);
        if (index >= 0) {
            mEditedList.set(index, originalMediaImage);
        } else {
            mEditedList.add(originalMediaImage);
        }
    }

    /**
     * Only images that are already checked are replaced; an edited unchecked image is not added.
     * The strip is then refreshed to show the new path.
     */
    private void updateCheckedList(MediaImage originalMediaImage) {
        int index = mCheckedMediaImages.indexOf(originalMediaImage);
        if (index >= 0) {
            mCheckedMediaImages.set(index, originalMediaImage);
            mBottomFragment.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        PissarroManager.instance().setArtwork(b);
    }
}

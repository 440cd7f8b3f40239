/*
 * Hosts the live camera preview with a top toolbar (facing switch, flash cycle), a close button,
 * and a bottom panel area that swaps between a shutter/album bar and a posture picker. The
 * lifecycle drives the camera: onResume starts it, onPause stops it, and onDestroy detaches the
 * callback. A captured bitmap is parked in BitmapHolder and handed to an edit or preview activity
 * for a result, and an OK result from those closes the host activity with OK. Toolbar and
 * close-button visibility are requested through flags plus messages to a main-looper Handler, so
 * callers may ask before the view exists and setupView applies the state once it runs.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.BitmapHolder;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.entities.CameraPosture;
import com.taobao.android.pissarro.camera.CameraActivity;
import com.taobao.android.pissarro.camera.CameraPreviewActivity;
import com.taobao.android.pissarro.camera.base.CameraViewImpl;
import com.taobao.android.pissarro.camera.widget.CameraView;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.ActivityUtils;
import com.taobao.android.pissarro.util.ToastUtils;
import com.taobao.android.pissarro.view.IconFontTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 摄像头界面（预览界面）
 */

public class CameraFragment extends BaseFragment implements View.OnClickListener {
    // 闪光灯模式：关闭、开启、自动
    private static final int[] FLASH_OPTIONS = {
            0,
            1,
            3
    };

    /**
     * Icon for each flash mode, index-aligned with FLASH_OPTIONS; both arrays must keep the same
     * length and order because onClick indexes them with the same counter.
     */
    private static final int[] FLASH_ICONS = {
            PissarroResources.StringRes.pissarro_icon_light_forbid,
            PissarroResources.StringRes.pissarro_icon_light,
            PissarroResources.StringRes.pissarro_icon_light_auto
    };

    /**
     * Message codes for mHandler; in this class only SHOW_CLOSE_WHAT touches the close button, so
     * once shown it stays visible.
     */
    public static final int SHOW_TOOLBAR_WHAT = 1001;
    public static final int SHOW_CLOSE_WHAT = 1002;
    public static final int HIDE_TOOLBAR_WHAT = 1003;

    /**
     * Shared index into FLASH_OPTIONS and FLASH_ICONS, starting at 0 and advanced modulo the array
     * length by onClick.
     */
    private int mCurrentFlash;

    private CameraView mCameraView;
    private OnAlbumClicklistener mOnAlbumClicklistener;

    private View mCloseButton;
    private View mToolbar;

    private CameraBottomFragment mCameraBottomFragment = new CameraBottomFragment();
    private CameraPostureFragment mCameraPoseFragment = new CameraPostureFragment();

    /**
     * Taken when the fragment object is created; setupView reads the initial facing from it.
     */
    private Config mConfig = PissarroManager.instance().getConfig();
    /**
     * Remembered requests from showCloseButton, showToolbar and hideToolbar, so they can be made
     * before the view is inflated and replayed by setupView.
     */
    private boolean mIsShowClose;
    private boolean mIsShowToolbar;

    public void setOnAlbumClicklistener(OnAlbumClicklistener onAlbumClicklistener) {
        mOnAlbumClicklistener = onAlbumClicklistener;
    }

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_camera_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the camera cannot start, a CameraActivity host is closed; inside any other host the
        // error is only logged and the fragment stays open without a preview.
        try {
            mCameraView.start();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (getActivity() instanceof CameraActivity) {
                getActivity().finish();
            }
        }

        PissarroManager.instance().getStatistic().pageAppear(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
        setupFragment();

        // Page properties for the statistics service; bizid is the current config's business code.
        Map<String, String> map = new HashMap<>();
        map.put("spm-cnt", "a2116i.11566223");
        map.put("bizid", PissarroManager.instance().getConfig().getBizCode());

        PissarroManager.instance().getStatistic().updatePageProperties(getActivity(), map);
        PissarroManager.instance().getStatistic().updatePageName(getActivity(), "Page_TaoAlbum");
    }

    public interface OnAlbumClicklistener {
        void onAlbumClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results act: 137 and 138 are the preview and multi-edit screens launched
        // from onPictureTaken, and 134 is handled the same way. Any of them ends the host with
        // RESULT_OK, while a cancelled result leaves the camera open for another shot.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 134:
                case 137:
                case 138:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }
        }
    }

    private void setupView(View view) {
        mCameraView = (CameraView) view.findViewById(PissarroResources.IdRes.camera);
        if (mCameraView != null) {
            // Routes onPictureTaken to mCallback; onDestroy removes the same callback.
            mCameraView.addCallback(mCallback);
            // 0: 后置摄像头, 1: 前置摄像头
            switch (mConfig.getFacing()) {
                // Only 0 and 1 are applied; any other facing value leaves the CameraView's own
                // default.
                case 0:
                    mCameraView.setFacing(0);
                    break;
                case 1:
                    mCameraView.setFacing(1);
                    break;
            }
            // A camera error reported by the view closes the host activity whatever its type,
            // unlike the start failure in onResume.
            mCameraView.setExceptionHandler(new CameraViewImpl.OnExceptionHandler() {
                @Override
                public void onHandleException() {
                    getActivity().finish();
                }
            });
        }

        // These lookups run even when the camera view is missing, so the layout must contain both
        // buttons.
        view.findViewById(PissarroResources.IdRes.switch_camera).setOnClickListener(this);
        view.findViewById(PissarroResources.IdRes.switch_flash).setOnClickListener(this);

        mToolbar = view.findViewById(PissarroResources.IdRes.camera_toolbar);
        mCloseButton = view.findViewById(PissarroResources.IdRes.close);
        mCloseButton.setOnClickListener(this);

        // Replays the remembered toolbar state. The message is queued on the main looper and runs
        // after this method returns; before the first layout the toolbar height is 0, so HIDE
        // takes its INVISIBLE branch.
        mHandler.obtainMessage(mIsShowToolbar ? SHOW_TOOLBAR_WHAT : HIDE_TOOLBAR_WHAT).sendToTarget();

        if (mIsShowClose) {
            mHandler.obtainMessage(SHOW_CLOSE_WHAT).sendToTarget();
        }
    }

    /**
     * Can be called before the view exists: the flag is kept for setupView, and once the toolbar
     * has been found the change is posted to mHandler.
     */
    public void hideToolbar() {
        mIsShowToolbar = false;
        if (mToolbar != null) {
            mHandler.obtainMessage(HIDE_TOOLBAR_WHAT).sendToTarget();
        }
    }

    public void showToolbar() {
        mIsShowToolbar = true;
        if (mToolbar != null) {
            mHandler.obtainMessage(SHOW_TOOLBAR_WHAT).sendToTarget();
        }
    }

    public void showCloseButton() {
        mIsShowClose = true;
        if (mCloseButton != null) {
            mHandler.obtainMessage(SHOW_CLOSE_WHAT).sendToTarget();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A failure while stopping is reported to the user with the camera-permission-denied text.
        try {
            mCameraView.stop();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            ToastUtils.showToast(getActivity(),
                    getString(PissarroResources.StringRes.pissarro_camera_permission_denied));
        }

        PissarroManager.instance().getStatistic().pageDisAppear(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCameraView != null) {
            mCameraView.removeCallback(mCallback);
        }

        // Clears BitmapHolder's capture state after the callback that fills it has been removed.
        BitmapHolder.recycleCaptrue();
    }

    private void setupFragment() {
        // Restored panels are reused, so recreation adds no second one on top. The bottom bar is
        // added and shown first. The posture panel is only added on demand.
        for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CameraBottomFragment) {
                mCameraBottomFragment = (CameraBottomFragment) fragment;
            } else if (fragment instanceof CameraPostureFragment) {
                mCameraPoseFragment = (CameraPostureFragment) fragment;
            }
        }
        showBottomFragment();
        // The shutter action goes through mCameraView and ends in mCallback.onPictureTaken; the
        // album action is dropped when no listener is set.
        mCameraBottomFragment.setOnCameraBottomClickListener(new CameraBottomFragment.OnCameraBottomClickListener() {
            @Override
            public void onBottomClick(int action) {
                // 1: 相册, 2: 拍照, 3: 道具
                switch (action) {
                    case 2:
                        mCameraView.takePicture();
                        break;
                    case 1:
                        if (mOnAlbumClicklistener != null) {
                            mOnAlbumClicklistener.onAlbumClick();
                        }
                        break;
                    case 3:
                        showPostureFragment();
                        break;
                }
            }
        });

        // Only cancel matters here: it swaps the bottom bar back in over the posture panel.
        mCameraPoseFragment.setOnPostureCallback(new CameraPostureFragment.OnPostureCallback() {
            @Override
            public void onCurrentItemChanged(CameraPosture currentPosture) {
                // 不处理道具
            }

            @Override
            public void onCancelClick() {
                showBottomFragment();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PissarroResources.IdRes.switch_camera) {
            if (mCameraView != null) {
                // Toggles between the two facings: 1 becomes 0, and any other value becomes 1.
                int facing = mCameraView.getFacing();
                mCameraView.setFacing(
                        facing == 1 ?
                                0 : 1);
            }
        } else if (id == PissarroResources.IdRes.switch_flash) {
            if (mCameraView != null) {
                // Cycles 0 → 1 → 2 → 0. For example, from index 1 a click gives 2, which shows the
                // auto icon and passes mode 3 to the camera. The clicked view is cast to
                // IconFontTextView, so the flash button must be one.
                mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
                ((IconFontTextView) v).setText(FLASH_ICONS[mCurrentFlash]);
                mCameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
            }
        } else if (id == PissarroResources.IdRes.close) {
            // Closing cancels the whole flow: the host finishes and a cancel broadcast goes out
            // through ActivityUtils.
            getActivity().finish();
            ActivityUtils.sendCancelBroadcast(getActivity());
        }
    }

    /**
     * Bound to the main looper, so visibility and animation changes run on the UI thread whichever
     * thread sends the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_TOOLBAR_WHAT:
                    // Setting VISIBLE and animating back to 0 undoes either hide branch.
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbar.animate().translationY(0).start();
                    break;
                case HIDE_TOOLBAR_WHAT:
                    // Hiding keeps the view VISIBLE and slides it up by its own height, so SHOW
                    // can slide it back with translationY(0). Before layout the height is 0, so
                    // the view is made INVISIBLE instead, and SHOW makes it VISIBLE again.
                    if (mToolbar.getHeight() == 0) {
                        mToolbar.setVisibility(View.INVISIBLE);
                        break;
                    }
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbar.animate().translationY(-mToolbar.getHeight()).start();
                    break;
                case SHOW_CLOSE_WHAT:
                    mCloseButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private void showPostureFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Enter animation only, sliding the panel in from the bottom; the bottom bar is hidden
        // without animation.
        transaction.setCustomAnimations(PissarroResources.AnimRes.pissarro_fragment_in_bottom, 0);

        // Added once; later calls only toggle visibility, so the panel keeps its state between
        // openings.
        if (!mCameraPoseFragment.isAdded()) {
            transaction.add(PissarroResources.IdRes.fragment_container, mCameraPoseFragment);
        }

        transaction.hide(mCameraBottomFragment).show(mCameraPoseFragment);
        // commitAllowingStateLoss lets the swap happen even after the activity's state is saved,
        // at the cost of the change being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void showBottomFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Mirror of showPostureFragment: only an exit animation, applied to the posture panel
        // being hidden.
        transaction.setCustomAnimations(0, PissarroResources.AnimRes.pissarro_fragment_out_bottom);

        if (!mCameraBottomFragment.isAdded()) {
            transaction.add(PissarroResources.IdRes.fragment_container, mCameraBottomFragment);
        }

        transaction.hide(mCameraPoseFragment).show(mCameraBottomFragment);
        transaction.commitAllowingStateLoss();
    }

    private CameraView.CameraCallback mCallback = new CameraView.CameraCallback() {
        @Override
        public void onPictureTaken(CameraView cameraView, Bitmap bitmap) {
            // Mixture mode with multiple selection sends the frame to the multi-image editor as a
            // clip bitmap under request 138. Otherwise it goes to the single preview screen as the
            // capture bitmap under request 137, and both results come back through
            // onActivityResult.
            if (PissarroManager.instance().isMixtureMode() && PissarroManager.instance().getConfig().isMultiple()) {
                BitmapHolder.setClipBitmap(bitmap);
                Intent intent = new Intent(getActivity(), ImageMultipleEditActivity.class);
                intent.putExtra("RUNTIME_BITMAP", true);
                startActivityForResult(intent, 138);
            } else {
                BitmapHolder.setCaptureBitmap(bitmap);
                Intent intent = new Intent(getActivity(), CameraPreviewActivity.class);
                startActivityForResult(intent, 137);
            }
        }

        @Override
        public void onPreviewFrame(CameraView cameraView, byte[] bytes) {
            super.onPreviewFrame(cameraView, bytes);
        }
    };

}

/*
 * Shows a bitmap in a crop view where the user can rotate, reset, cancel or confirm, and passes
 * the cropped bitmap to a callback. setSourceBitmap and setCallback must be called before the view
 * is created, because onViewCreated reads the bitmap only once. If the shared config gives an
 * aspect ratio with both sides positive, freestyle cropping is turned off and the crop frame is
 * locked to X/Y. Cancel removes the fragment. Confirm removes it only when a cropped bitmap comes
 * back, then notifies the callback and records the crop in usage stats.
 */
package com.taobao.android.pissarro.album.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.crop.view.PissarroCropView;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.util.UsageStats;

public class ImageCropFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read only in onViewCreated, so changing it afterwards does not change the image on screen;
     * if it was never set, null is passed to the crop image view.
     */
    private Bitmap mSourceBitmap;

    private PissarroCropView mCropView;
    private OnCropCallback mCallback;

    public static ImageCropFragment newInstance() {
        return new ImageCropFragment();
    }

    public void setCallback(OnCropCallback callback) {
        mCallback = callback;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.mSourceBitmap = sourceBitmap;
    }

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_image_clip_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCropView = (PissarroCropView) view.findViewById(PissarroResources.IdRes.crop_image);

        AspectRatio mAspectRatio = PissarroManager.instance().getConfig().getAspectRatio();
        // A ratio with either side zero or negative is ignored and cropping stays free. The float
        // cast keeps the fraction, so X=3 and Y=4 give a target of 0.75 rather than 0.
        if (mAspectRatio != null && mAspectRatio.getAspectRatioX() > 0 && mAspectRatio.getAspectRatioY() > 0) {
            // 用户自定义了裁剪ratio
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(((float) mAspectRatio.getAspectRatioX()) / mAspectRatio.getAspectRatioY());
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }
        mCropView.getCropImageView().setImageBitmap(mSourceBitmap);

        view.findViewById(PissarroResources.IdRes.rorate).setOnClickListener(this);
        view.findViewById(PissarroResources.IdRes.reset).setOnClickListener(this);
        view.findViewById(PissarroResources.IdRes.cancel).setOnClickListener(this);
        view.findViewById(PissarroResources.IdRes.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PissarroResources.IdRes.rorate) {
            // Each tap adds another -90 degrees to the current rotation, so four taps bring the
            // image back to where it started.
            mCropView.rotateByAngle(-90);

        } else if (id == PissarroResources.IdRes.cancel) {
            removeThis();

        } else if (id == PissarroResources.IdRes.confirm) {
            Bitmap bitmap = mCropView.getCroppedBitmap();
            // With no cropped bitmap, the fragment stays open and neither the callback nor the
            // usage stat is touched.
            if (bitmap != null) {
                removeThis();
                if (mCallback != null) {
                    mCallback.onCropComplete(bitmap);
                }
                UsageStats.sUsage.setIsUsageCut(true);
            }
        } else if (id == PissarroResources.IdRes.reset) {
            reset();
        }
    }

    private void removeThis() {
        // Needs the fragment to be attached, since getActivity() is dereferenced.
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.remove(this).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commitAllowingStateLoss();
    }

    private void reset() {
        mCropView.reset();
    }

    /**
     * Receives the cropped bitmap once, after the fragment has been scheduled for removal.
     */
    public interface OnCropCallback {

        void onCropComplete(Bitmap croppedBitmap);
    }
}

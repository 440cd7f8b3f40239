/*
 * Shows a horizontally scrolling carousel of postures and reports the centered item and cancel
 * clicks to one OnPostureCallback. The scroll view calls onCurrentItemChanged, which records the
 * position and forwards the item. onHiddenChanged sends the last item again whenever the fragment
 * is shown, so the owner can resync after a hide/show swap. The adapter is built over a list that
 * onViewCreated creates empty.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.adapter.CameraPostureAdapter;
import com.taobao.android.pissarro.album.entities.CameraPosture;
import com.taobao.android.pissarro.discretescrollview.DiscreteScrollView;
import com.taobao.android.pissarro.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;

/**
 * 道具界面
 */

public class CameraPostureFragment extends BaseFragment implements View.OnClickListener, DiscreteScrollView.OnItemChangedListener {
    /**
     * -1 means no item has been centered yet, so onHiddenChanged sends nothing.
     */
    private int mCurrentPostion = -1;
    private DiscreteScrollView mDiscreteScrollView;
    private CameraPostureAdapter mCameraPostureAdapter;
    private OnPostureCallback mOnPostureCallback;

    public interface OnPostureCallback {
        void onCurrentItemChanged(CameraPosture currentPosture);

        void onCancelClick();
    }

    public void setOnPostureCallback(OnPostureCallback onPostureCallback) {
        mOnPostureCallback = onPostureCallback;
    }

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_camera_pose_fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Fires only on becoming visible and only after at least one item change; a
        // hidden-to-shown swap then reports the same posture again.
        if (!hidden && mOnPostureCallback != null) {
            if (mCurrentPostion != -1) {
                mOnPostureCallback.onCurrentItemChanged(mCameraPostureAdapter.getItem(mCurrentPostion));
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(PissarroResources.IdRes.cancel).setOnClickListener(this);
        ArrayList<CameraPosture> cameraPostures = new ArrayList<>();
        mCameraPostureAdapter = new CameraPostureAdapter(cameraPostures);

        mDiscreteScrollView = (DiscreteScrollView) view.findViewById(PissarroResources.IdRes.discrete_scroll_view);
        mDiscreteScrollView.addOnItemChangedListener(this);
        mDiscreteScrollView.setAdapter(mCameraPostureAdapter);
        // Fling enabled, 100 ms item transitions, and the ScaleTransformer shrinks off-center
        // items down to 75% size.
        mDiscreteScrollView.setSlideOnFling(true);
        mDiscreteScrollView.setItemTransitionTimeMillis(100);
        mDiscreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(.75f)
                .build());
    }

    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        // Stored so onHiddenChanged can replay this item later.
        mCurrentPostion = adapterPosition;
        if (mOnPostureCallback != null) {
            mOnPostureCallback.onCurrentItemChanged(mCameraPostureAdapter.getItem(adapterPosition));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy rather than onDestroyView, using the view reference still held
        // in the field.
        mDiscreteScrollView.removeItemChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == PissarroResources.IdRes.cancel) {
            if (mOnPostureCallback != null) {
                mOnPostureCallback.onCancelClick();
            }
        }
    }
}

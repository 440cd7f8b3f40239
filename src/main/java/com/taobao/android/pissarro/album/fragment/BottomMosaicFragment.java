/*
 * Bottom panel for the mosaic tool, with undo, a brush size selector and cancel and confirm
 * buttons. Undo taps and size changes go to a MosaicCallback. Cancel and confirm reuse
 * BottomColorFragment's OnBottomClickListener, so one listener type serves both the color and
 * mosaic panels. While either is unset, its taps do nothing.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.view.View;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.PissarroResources.IdRes;
import com.taobao.android.pissarro.view.MosaicSizeView;

public class BottomMosaicFragment extends BaseFragment implements View.OnClickListener {
    private BottomColorFragment.OnBottomClickListener mOnBottomClickListener;
    private View mUndoView;
    private MosaicCallback mCallback;
    /**
     * Brush size by selector index: 0 gives 48, 1 gives 68 and 2 gives 88.
     */
    private int[] mPaintSize = {48, 68, 88};

    public void setMosaicCallback(MosaicCallback callback) {
        mCallback = callback;
    }

    public void setOnBottomClickListener(BottomColorFragment.OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_bottom_mosaic_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUndoView = view.findViewById(IdRes.undo);
        mUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onMosaicUndo();
                }
            }
        });
        // Starts dimmed with the same 30% alpha as the color panel; the undo listener above still
        // forwards taps.
        setUndoAlpha(BottomColorFragment.DEFAULT_UNABLED_ALPHA);
        MosaicSizeView sizeSelector = (MosaicSizeView) view.findViewById(IdRes.size_selector);
        sizeSelector.setOnCheckChangedListener(new MosaicSizeView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(int index) {
                // Only indices below the table length are forwarded; for example, an index of 3
                // sends nothing.
                if (mCallback != null && index < mPaintSize.length) {
                    mCallback.onPaintSizeChanged(mPaintSize[index]);
                }
            }
        });

        view.findViewById(IdRes.cancel)
                .setOnClickListener(this);
        view.findViewById(IdRes.confirm)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.cancel) {
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onClickCancel();
            }
        } else if (id == IdRes.confirm) {
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onClickOk();
            }
        }
    }

    /**
     * Only valid after onViewCreated has set mUndoView.
     */
    public void setUndoAlpha(float value) {
        ViewCompat.setAlpha(mUndoView, value);
    }

    public interface MosaicCallback {
        void onMosaicUndo();

        void onPaintSizeChanged(int size);
    }
}

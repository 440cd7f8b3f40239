/*
 * Bottom panel for the graffiti tool, with a color selector, an undo button and cancel and confirm
 * buttons. Color picks and undo taps go to a ColorCallback, while cancel and confirm go to a
 * separate OnBottomClickListener. While either one is unset, its taps do nothing. The undo button
 * starts dimmed, and the host can change its alpha through setUndoAlpha.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.view.View;

import com.taobao.android.pissarro.PissarroResources.IdRes;
import com.taobao.android.pissarro.PissarroResources.LayoutRes;
import com.taobao.android.pissarro.view.ColorSelectorView;

public class BottomColorFragment extends BaseFragment implements View.OnClickListener, ColorSelectorView.OnColorCheckedListener {
    /**
     * Undo button alpha when usable (fully opaque) and when not (30% opaque). BottomMosaicFragment
     * reuses these values too.
     */
    public static final float DEFAULT_ENABLED_ALPHA = 1.0f;
    public static final float DEFAULT_UNABLED_ALPHA = 0.3f;
    private OnBottomClickListener mOnBottomClickListener;
    private View mUndoView;
    private ColorSelectorView mColorSelectorView;
    private ColorCallback mCallback;

    public void setColorCallback(ColorCallback callback) {
        mCallback = callback;
    }

    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.pissarro_bottom_color_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUndoView = view.findViewById(IdRes.undo);
        // Dimming only changes how the button looks; the click listener set below still forwards
        // undo taps.
        setUndoAlpha(DEFAULT_UNABLED_ALPHA);
        mUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onGraffitiUndo();
                }
            }
        });
        view.findViewById(IdRes.cancel)
                .setOnClickListener(this);
        view.findViewById(IdRes.confirm)
                .setOnClickListener(this);
        mColorSelectorView = (ColorSelectorView) view.findViewById(IdRes.color_selector);
        mColorSelectorView.setOnColorCheckedListener(this);
    }

    /**
     * Forwards each color the selector reports straight to the callback, if one is set.
     */
    @Override
    public void onColorChecked(int color) {
        if (mCallback != null) {
            mCallback.onColorSelected(color);
        }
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
     * Only valid after onViewCreated, because mUndoView is null until then.
     */
    public void setUndoAlpha(float value) {
        ViewCompat.setAlpha(mUndoView, value);
    }

    public interface OnBottomClickListener {
        void onClickCancel();

        void onClickOk();
    }

    public interface ColorCallback {
        void onColorSelected(int color);

        void onGraffitiUndo();
    }
}

/*
 * Bottom bar with filter, sticker and edit buttons for the image edit page. The shared config
 * decides whether each button is made visible. A tap logs a click event tagged with the business
 * code and then passes one of the TYPE_ constants to the single listener set by the host. While no
 * listener is set, taps do nothing.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources.IdRes;
import com.taobao.android.pissarro.PissarroResources.LayoutRes;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.EditSupport;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BottomAdsorbFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Values handed to OnBottomClickListener.onBottomClick: 1 means filter, 2 means sticker and 3
     * means edit.
     */
    public static final int TYPE_FILTER = 1;
    public static final int TYPE_STICKER = 2;
    public static final int TYPE_EDIT = 3;

    private OnBottomClickListener mOnBottomClickListener;
    /**
     * Read once when the fragment is constructed, so later config changes do not change which
     * buttons show.
     */
    private Config mConfig = PissarroManager.instance()
            .getConfig();

    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.pissarro_bottom_adsorb_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View filter = view.findViewById(IdRes.bottom_filter);
        filter.setOnClickListener(this);
        // These buttons are only ever switched to visible; when a feature is off, the button keeps
        // the visibility set by its layout.
        if (mConfig.isEnableFilter()) {
            filter.setVisibility(View.VISIBLE);
        }
        View sticker = view.findViewById(IdRes.bottom_sticker);
        sticker.setOnClickListener(this);
        if (mConfig.isEnableSticker()) {
            sticker.setVisibility(View.VISIBLE);
        }
        View edit = view.findViewById(IdRes.bottom_edit);
        edit.setOnClickListener(this);

        // In multi-image mode, multiple-edit support shows the button. Failing that, single-image
        // edit support is enough. For example, isMultiple true, hasMultipleEdit false and
        // hasUnityEdit true still make it visible.
        if (mConfig.isMultiple() && EditSupport.hasMultipleEdit()) {
            edit.setVisibility(View.VISIBLE);
        } else if (EditSupport.hasUnityEdit()) {
            edit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnBottomClickListener != null) {
            // The business code is read from the manager on each click rather than from mConfig,
            // giving "bizid=" followed by the current code.
            String param = "bizid=" + PissarroManager.instance()
                    .getConfig()
                    .getBizCode();
            int id = v.getId();
            if (id == IdRes.bottom_filter) {
                PissarroManager.instance()
                        .getStatistic()
                        .buttonClicked("Page_TaoAlbumEdit", "Filter", param);
                mOnBottomClickListener.onBottomClick(TYPE_FILTER);
            } else if (id == IdRes.bottom_sticker) {
                PissarroManager.instance()
                        .getStatistic()
                        .buttonClicked("Page_TaoAlbumEdit", "Sticker", param);
                mOnBottomClickListener.onBottomClick(TYPE_STICKER);
            } else if (id == IdRes.bottom_edit) {
                PissarroManager.instance()
                        .getStatistic()
                        .buttonClicked("Page_TaoAlbumEdit", "Edit", param);
                mOnBottomClickListener.onBottomClick(TYPE_EDIT);
            }
        }
    }

    public interface OnBottomClickListener {
        void onBottomClick(@Type int type);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}

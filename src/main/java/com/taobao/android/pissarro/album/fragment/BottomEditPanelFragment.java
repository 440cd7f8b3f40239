/*
 * Edit panel with crop, pen and mosaic tools plus a close button. The shared config decides which
 * tool buttons are made visible. A tap logs a click event tagged with the business code and passes
 * the matching Type value to the panel listener. The close listener must be set before the view is
 * created, because onViewCreated attaches whatever listener is stored at that moment.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import android.view.View;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources.IdRes;
import com.taobao.android.pissarro.PissarroResources.LayoutRes;
import com.taobao.android.pissarro.external.Config;

public class BottomEditPanelFragment extends BaseFragment implements View.OnClickListener {
    private OnPanelClickListener mOnPanelClickListener;
    private View.OnClickListener mOnCloseClickListener;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    public void setOnPanelClickListener(OnPanelClickListener onPanelClickListener) {
        mOnPanelClickListener = onPanelClickListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Config is read here at view creation, not stored in a field.
        Config config = PissarroManager.instance()
                .getConfig();
        View pen = view.findViewById(IdRes.pen);
        pen.setOnClickListener(this);
        if (config.isEnableGraffiti()) {
            pen.setVisibility(View.VISIBLE);
        }

        View cut = view.findViewById(IdRes.cut);
        cut.setOnClickListener(this);
        // The crop button is shown only in multi-image mode with clipping enabled; in single-image
        // mode it is never made visible here.
        if (config.isMultiple() && config.isEnableClip()) {
            cut.setVisibility(View.VISIBLE);
        }

        View mosaic = view.findViewById(IdRes.mosaic);
        mosaic.setOnClickListener(this);
        if (config.isEnableMosaic()) {
            mosaic.setVisibility(View.VISIBLE);
        }
        // If setOnCloseClickListener has not been called yet, null is attached and a tap on close
        // does nothing.
        view.findViewById(IdRes.close)
                .setOnClickListener(mOnCloseClickListener);
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.pissarro_bottom_edit_panel;
    }

    @Override
    public void onClick(View v) {
        if (mOnPanelClickListener != null) {
            String param = "bizid=" + PissarroManager.instance()
                    .getConfig()
                    .getBizCode();
            int id = v.getId();
            // The logged names differ from the enum: cut logs Clip and pen logs Graffiti, while
            // mosaic logs Mosaic.
            if (id == IdRes.cut) {
                PissarroManager.instance()
                        .getStatistic()
                        .buttonClicked("Page_TaoAlbumEdit", "Clip", param);
                mOnPanelClickListener.onPanelClick(Type.CUT);
            } else if (id == IdRes.pen) {
                PissarroManager.instance()
                        .getStatistic()
                        .buttonClicked("Page_TaoAlbumEdit", "Graffiti", param);
                mOnPanelClickListener.onPanelClick(Type.PEN);
            } else if (id == IdRes.mosaic) {
                PissarroManager.instance()
                        .getStatistic()
                        .buttonClicked("Page_TaoAlbumEdit", "Mosaic", param);
                mOnPanelClickListener.onPanelClick(Type.MOSAIC);
            }
        }
    }

    public interface OnPanelClickListener {
        void onPanelClick(Type type);
    }

    public enum Type {
        CUT,
        PEN,
        MOSAIC
    }
}

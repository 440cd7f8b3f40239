/*
 * Turns a clickable header, made of a title and an icon, into the trigger for a two-level
 * LevelPopDownDialog. The dialog is created lazily by whichever of setData, setListener or the
 * first click comes first. The view's setters forward data, listeners and selections into that one
 * shared dialog. A click on the container goes through handleContainerClick to toggleDialog, which
 * anchors the dialog and then shows or dismisses it depending on whether it is showing.
 */
package com.alibaba.aliyun.uikit.dropdownlevel;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

public class DropdownLevelView extends LinearLayout {

    public LinearLayout container;
    public TextView titleView;
    public ImageView iconView;

    /**
     * Inflation happens here, so the title, icon and container fields that setTitle, setIcon and
     * toggleDialog use are set once construction returns.
     */
    public DropdownLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    public LevelPopDownDialog popDialog;

    public void setData(LevelItem data) {
        if (popDialog == null) {
            popDialog = new LevelPopDownDialog(getContext());
        }
        popDialog.setData(data);
    }


    public void setConfirmListener(LevelPopDownDialog.ConfirmListener confirmListener) {
        // This only takes effect once setData, setListener or a click has created the dialog.
        // Called earlier, the listener is dropped and the dialog never enters confirm state.
        if (popDialog != null) {
            popDialog.setConfirmListener(confirmListener);
        }
    }

    /**
     * set selected item while level 2 index is no less than 0, otherwise pass -1
     */
    public void setSelected(int idx1, int idx2) {
        // This expects the dialog to exist already. The dialog itself ignores indexes whose item
        // views setData has not built yet.
        popDialog.setSelected(idx1, idx2);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setListener(LevelPopDownDialog.SelectListener listener) {
        if (popDialog == null) {
            popDialog = new LevelPopDownDialog(getContext());
        }
        popDialog.setSelectedListener(listener);
    }


    public final void initView() {
        // The layout is inflated into this view itself, so the lookups below search this view's
        // own children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_dropdown_level, this);
        container = (LinearLayout) findViewById(R.id.view_container);
        titleView = (TextView) findViewById(R.id.title_textView);
        iconView = (ImageView) findViewById(R.id.icon_imageView);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleContainerClick(DropdownLevelView.this);
            }
        });
    }

    public void hide() {
        if (popDialog != null) {
            UiKitUtils.dismissDialogSafe(popDialog);
        }
    }


    public static void handleContainerClick(DropdownLevelView dropdownLevelView) {
        dropdownLevelView.toggleDialog();
    }

    public final void toggleDialog() {
        if (popDialog == null) {
            popDialog = new LevelPopDownDialog(getContext());
        }

        // The anchor is handed over on every toggle, before the show or dismiss decision, so the
        // dialog always has the header container as its anchor.
        popDialog.setAnchor(container);

        popDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        popDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        // A second click on the header closes a showing dialog. Both show and dismiss go through
        // the UiKitUtils wrappers.
        if (popDialog.isShowing()) {
            UiKitUtils.dismissDialogSafe(popDialog);
        } else {
            UiKitUtils.showDialogSafe(popDialog);
        }
    }
}

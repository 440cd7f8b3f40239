package com.alibaba.aliyun.uikit.dropdownfilter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that drops down from under an anchor view (a filter bar, a title): full width, placed
 * right below the anchor, the rest of the screen dimmed; a touch outside closes it.
 */
public class PopDownDialog extends Dialog {
    private View anchor;

    public PopDownDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setCanceledOnTouchOutside(true);
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public View getAnchor() {
        return anchor;
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = anchorBottom();
            params.dimAmount = 0.4f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        super.show();
    }

    /** The anchor's bottom edge on screen, less the status bar the window is placed under. */
    private int anchorBottom() {
        if (anchor == null) {
            return 0;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int statusBar = 0;
        int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBar = getContext().getResources().getDimensionPixelSize(id);
        }
        return Math.max(0, location[1] + anchor.getHeight() - statusBar);
    }
}

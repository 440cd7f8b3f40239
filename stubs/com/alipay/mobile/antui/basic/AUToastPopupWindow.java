// Stand-in for the UI kit's in-window toast: a popup over the activity's window showing the text and icon.
package com.alipay.mobile.antui.basic;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class AUToastPopupWindow extends PopupWindow {
    private final Activity activity;

    public AUToastPopupWindow(Activity activity, int icon, CharSequence text) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        TextView view = new TextView(activity);
        view.setText(text);
        if (icon != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        setContentView(view);
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}

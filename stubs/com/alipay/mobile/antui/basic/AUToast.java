// Stand-in for the UI kit's toast helpers: a system toast with the text (and the icon beside it when one is
// given), and the in-window "super" toast as a popup showing the text.
package com.alipay.mobile.antui.basic;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class AUToast {
    public static Toast makeToast(Context context, int icon, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        if (icon != 0) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            view.setGravity(Gravity.CENTER);
            toast.setView(view);
        }
        return toast;
    }

    public static AUToastPopupWindow showSuperToast(Activity activity, int icon, CharSequence text) {
        AUToastPopupWindow window = new AUToastPopupWindow(activity, icon, text);
        window.show();
        return window;
    }
}

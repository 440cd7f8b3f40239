// Stand-in for the common UI's "super" toast, shown when system toasts are not allowed: a text view with its
// settings, added to the activity's window on show (nothing is shown for a context that is no activity).
package com.alipay.mobile.commonui.widget.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class APSuperToast {

    public enum Background {
        GRAY(Color.GRAY);

        final int color;

        Background(int color) {
            this.color = color;
        }
    }

    private final Context context;
    private final TextView view;
    private int gravity = Gravity.CENTER;

    public APSuperToast(Context context) {
        this.context = context;
        this.view = new TextView(context);
    }

    public void setText(CharSequence text) {
        view.setText(text);
    }

    public void setDuration(int duration) {
    }

    public void setBackground(Background background) {
        view.setBackgroundColor(background.color);
    }

    public void setTextColor(int color) {
        view.setTextColor(color);
    }

    public void setImageView(Drawable drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
    }

    public View getView() {
        return view;
    }

    public void show() {
        if (context instanceof Activity && view.getParent() == null) {
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(view,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
    }
}

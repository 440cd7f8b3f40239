/*
 * Shows a full-screen bidding popup over an activity and keeps the window in a field so that
 * dismiss() can close it later. show() sets up the bidding view with the caller's limit and
 * listener, then anchors the popup at the bottom. Each call replaces the stored window, so
 * dismiss() reaches only the latest one.
 */
package com.alibaba.aliyun.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.aliyun.R;

public class BottomBidPopupView {

    public PopupWindow popupWindow;

    public BottomBidPopupView() {
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show(Activity activity, int priceLimit, BottomBidView.BottomBidListener listener) {
        // Skips showing on an activity that is gone or finishing, where attaching a new window
        // would fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View customView = inflater.inflate(R.layout.popwindow_bottom_bid_view, null);
        BottomBidView bottomBidView = customView.findViewById(R.id.bid_view);
        bottomBidView.setPriceViewLimit(Integer.MAX_VALUE, priceLimit, 1);
        bottomBidView.setListener(listener);

        popupWindow = new PopupWindow(
                customView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Only the content root's first child is used here, as the anchor whose window token the
        // popup attaches to. Offsets of zero keep the popup flush at the bottom.
        ViewGroup rootGroup = (ViewGroup) ((ViewGroup) (activity.findViewById(android.R.id.content))).getChildAt(0);
        popupWindow.showAtLocation(rootGroup, Gravity.BOTTOM, 0, 0);
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This fires only for touches that no child consumed, such as taps on empty space.
                // Returning false leaves the event unhandled.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getPopupWindow().dismiss();
                }
                return false;
            }
        });
        customView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN dismisses the popup once per press rather than again on
                // key-up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    getPopupWindow().dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private PopupWindow getPopupWindow() {
        return popupWindow;
    }

}

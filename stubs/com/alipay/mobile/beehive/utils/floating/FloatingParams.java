// Stand-in for the widget kit's floating-window state (com.alipay.mobile.beehive.utils.floating.FloatingParams): the
// floating view, its layout params and listener, and the position, removal and user-action kinds.
package com.alipay.mobile.beehive.utils.floating;

import android.view.View;
import android.view.ViewGroup;

public class FloatingParams {
    public enum FloatingPosition { LEFT, RIGHT }

    public enum RemovedReason { USER, SEIZED, ANOTHER_PLAYER, VIEW_VIS_CHANGED, PLAYER_STOPPED, PAGE_RESUMED, PAGE_PAUSED, BACKGROUND }

    /** Where a player floats: not at all, over its page, over the mini program, over the whole app. */
    public enum WindowType { NONE, PAGE, MINI_PROGRAM, ALIPAY_APP }

    public enum UserAction { VIEW_CLICKED, CLOSE_CLICKED }

    private View view;
    private ViewGroup.LayoutParams layoutParams;
    private OnFloatingStateChangedListener listener;

    public View getView() { return view; }
    public void setView(View view) { this.view = view; }
    public ViewGroup.LayoutParams getLayoutParams() { return layoutParams; }
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) { this.layoutParams = layoutParams; }
    public OnFloatingStateChangedListener getListener() { return listener; }
    public void setListener(OnFloatingStateChangedListener listener) { this.listener = listener; }
}

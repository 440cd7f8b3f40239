/*
 * Turns AppBarLayout offset callbacks into three states: expanded at offset zero, collapsed once
 * the offset reaches the total scroll range, and idle in between. onStateChanged is called only
 * when the state changes, not on every offset.
 */
package com.alibaba.aliyun.widget;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * 标识AppBar状态
     */
    public State state = State.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
            if (state != State.EXPANDED) {
                // 展开状态
                onStateChanged(appBarLayout, State.EXPANDED, offset);
            }
            state = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                // 折叠状态
                onStateChanged(appBarLayout, State.COLLAPSED, offset);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                // 中间状态
                onStateChanged(appBarLayout, State.IDLE, offset);
            }
            state = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int offset);

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}

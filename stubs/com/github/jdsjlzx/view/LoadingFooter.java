// Stand-in for LRecyclerView's default load-more footer: a RelativeLayout with a state and hint settings.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Keeps only state and visibility: init and the hint and colour setters do nothing, where the
 * library's footer shows hint text.
 */
public class LoadingFooter extends RelativeLayout {
    public enum State { Normal, NoMore, Loading, NetWorkError }

    private State state = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
    }

    public State getState() {
        return state;
    }

    public void setState(State status) {
        setState(status, true);
    }

    public void setState(State status, boolean showView) {
        this.state = status;
        setVisibility(showView ? VISIBLE : GONE);
    }

    public void setNoMoreHint(String text) {
    }

    public void setNoNetWorkHint(String text) {
    }

    public void setLoadingHint(String text) {
    }

    public void setHintTextColor(int colorResId) {
    }

    public void setViewBackgroundColor(int colorResId) {
    }
}

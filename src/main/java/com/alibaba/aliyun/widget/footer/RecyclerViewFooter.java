/*
 * Acts as a load-more footer for a RecyclerView list and shows one of four states: nothing, a
 * loading view, a no-more-data message, or a network-error message. Each state's view comes from a
 * ViewStub in the inflated layout and is inflated the first time that state is entered; later
 * entries only toggle visibility. setState is where views switch, and the on* callbacks feed it.
 * The hint and colour setters store values that setState reads on the next state change.
 */
package com.alibaba.aliyun.widget.footer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.view.LoadingFooter;

public class RecyclerViewFooter extends LoadingFooter implements ILoadMoreFooter {
    /**
     * Each stays null until its state is first entered, so every branch null-checks the other
     * states' views before hiding them.
     */
    public View loadingView, endView, networkErrorView;
    public ImageView loadingImage;
    public TextView endText, networkErrorText;
    /**
     * Starts as Normal; setState compares against it to skip repeated transitions.
     */
    public State state = State.Normal;
    public String loadingHint, noMoreHint, networkErrorHint;
    /**
     * A colour resource id that is resolved each time NoMore or NetWorkError is entered, so a
     * change shows on the next entry into either state.
     */
    public int hintTextColor = R.color.text_subtlest;

    public RecyclerViewFooter(Context context) {
        super(context);
        init();
    }

    public RecyclerViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void init() {
        // Inflates the footer layout into this view. When called from these constructors, state
        // already holds Normal, so the onReset call returns at once without touching any view.
        inflate(getContext(), R.layout.view_recyclerview_footer_layout, this);
        setOnClickListener(null);
        onReset();
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void setState(State status) {
        // Shows the new state's view by default.
        setState(status, true);
    }

    @Override
    public void setState(State status, boolean showView) {
        // A repeat of the current state is ignored entirely, even with a different showView. For
        // example, setState(Loading, false) then setState(Loading, true) leaves the loading view
        // hidden.
        if (state == status) {
            return;
        }
        state = status;
        switch (status) {
            case Normal:
                setOnClickListener(null);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(View.GONE);
                }
                break;
            case Loading:
                setOnClickListener(null);
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(View.GONE);
                }
                if (loadingView == null) {
                    // A ViewStub removes itself when inflated, so it can be inflated only once;
                    // the null check on loadingView keeps this from being tried again.
                    ViewStub stub = (ViewStub) findViewById(R.id.loading_viewstub);
                    loadingView = stub.inflate();
                    loadingImage = loadingView.findViewById(R.id.pull_to_refresh_image);
                }

                loadingView.setVisibility(showView ? View.VISIBLE : View.GONE);
                break;
            case NoMore:
                setOnClickListener(null);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(View.GONE);
                }
                if (endView == null) {
                    ViewStub stub2 = (ViewStub) findViewById(R.id.end_viewstub);
                    endView = stub2.inflate();
                    endText = endView.findViewById(R.id.loading_end_text);
                } else {
                    endView.setVisibility(View.VISIBLE);
                }
                // The final visibility follows showView, whichever branch ran above.
                endView.setVisibility(showView ? View.VISIBLE : View.GONE);
                // A null or empty custom hint falls back to the default resource text.
                endText.setText(TextUtils.isEmpty(noMoreHint) ? getResources().getString(R.string.feed_no_more) : noMoreHint);
                endText.setTextColor(ContextCompat.getColor(getContext(), hintTextColor));
                break;
            // Unlike the other states, this one leaves any click listener set from outside in
            // place.
            case NetWorkError:
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (networkErrorView == null) {
                    ViewStub stub2 = (ViewStub) findViewById(R.id.network_error_viewstub);
                    networkErrorView = stub2.inflate();
                    networkErrorText = networkErrorView.findViewById(R.id.network_error_text);
                } else {
                    networkErrorView.setVisibility(View.VISIBLE);
                }
                networkErrorView.setVisibility(showView ? View.VISIBLE : View.GONE);
                networkErrorText.setText(TextUtils.isEmpty(networkErrorHint) ? getResources().getString(R.string.network_error) : networkErrorHint);
                networkErrorText.setTextColor(ContextCompat.getColor(getContext(), hintTextColor));
                break;
            default:
                break;
        }
    }

    @Override
    public View getFootView() {
        return this;
    }

    @Override
    public void onLoading() {
        setState(State.Loading);
    }

    @Override
    public void onNoMore() {
        setState(State.NoMore);
    }

    @Override
    public void onReset() {
        // Reset and complete both return the footer to Normal, which hides every state view that
        // exists.
        onComplete();
    }

    @Override
    public void onComplete() {
        setState(State.Normal);
    }

    /**
     * Hints are read only when their state is entered. A footer already showing NoMore keeps its
     * old text, because a repeat setState(NoMore) is skipped.
     */
    @Override
    public void setNoMoreHint(String text) {
        this.noMoreHint = text;
    }

    @Override
    public void setNoNetWorkHint(String text) {
        this.networkErrorHint = text;
    }

    @Override
    public void setLoadingHint(String text) {
        this.loadingHint = text;
    }

    /**
     * Expects a colour resource id, not a colour value.
     */
    @Override
    public void setHintTextColor(int colorResId) {
        hintTextColor = colorResId;
    }

    @Override
    public void setViewBackgroundColor(int colorResId) {
        // Resolves the resource id to a colour at once, unlike setHintTextColor, which stores the
        // id for later.
        int color = ContextCompat.getColor(getContext(), colorResId);
        setBackgroundColor(color);
    }
}

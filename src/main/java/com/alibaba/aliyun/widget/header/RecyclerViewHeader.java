/*
 * A pull-to-refresh header whose inner container height follows the drag, while a state value from
 * 0 to 3 sets the arrow's visibility and the status text. The owning list calls onMove during a
 * drag and onRelease when the finger lifts. onMove switches between states 0 and 1 by comparing
 * the visible height with mMeasuredHeight, and onRelease enters state 2 once past it.
 * refreshComplete sets state 3, and 200 ms later reset animates the height to 0; the state returns
 * to 0 after another 500 ms.
 */
package com.alibaba.aliyun.widget.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.github.jdsjlzx.a.c_2;
import com.github.jdsjlzx.interfaces.IRefreshHeader;

/**
 * 实现下拉刷新的 HeaderLayout
 */
public class RecyclerViewHeader extends LinearLayout implements IRefreshHeader {
    /**
     * Full content height of the container, measured once in initView; it is both the pull
     * threshold and the height held while refreshing.
     */
    public int mMeasuredHeight;
    private ImageView mArrowImageView;
    private LinearLayout mContainer;
    private Animation mRotateAnim;
    private TextView mStatusTextView;
    /**
     * States as the callbacks use them: 0 from onReset, 1 from onPrepare, 2 from onRefreshing, 3
     * from refreshComplete.
     */
    private int mState = 0;
    private c_2 mHandler = new c_2();
    /**
     * Holds a color resource id and is resolved on every setState, so a new color shows from the
     * next state change.
     */
    private int hintColor;

    public RecyclerViewHeader(Context context) {
        super(context);
        initView();
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        android.widget.LinearLayout.LayoutParams localLayoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        localLayoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(localLayoutParams);
        this.setPadding(0, 0, 0, 0);
        this.mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(2131493844, null);
        // The container starts at height 0, so the header is collapsed; its layout height is what
        // getVisibleHeight reports.
        addView(this.mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        this.setGravity(Gravity.BOTTOM);
        mArrowImageView = (ImageView) findViewById(2131298800);
        mStatusTextView = (TextView) findViewById(2131299770);
        mRotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_arrow_rotate);
        // Measuring with UNSPECIFIED specs gives the content's natural height even though the
        // container's layout height is 0.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContainer.measure(unspecified, unspecified);
        mMeasuredHeight = mContainer.getMeasuredHeight();
        hintColor = android.R.color.darker_gray;
    }

    public void setHintTextColor(int colorId) {
        hintColor = colorId;
    }

    public void setViewBackgroundColor(int bgColorId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), bgColorId));
    }

    public void setState(int state) {
        // Repeated states return early, so the text and animation change only on real transitions.
        if (state == this.mState) {
            return;
        }
        if (state == 2) {
            smoothScrollTo(mMeasuredHeight);
        } else if (state == 3) {
            // 隐藏箭头
            mArrowImageView.setVisibility(View.INVISIBLE);
        } else {
            // 显示箭头
            mArrowImageView.setVisibility(View.VISIBLE);
        }

        mStatusTextView.setTextColor(ContextCompat.getColor(getContext(), hintColor));
        switch (state) {
            default:
                break;
            case 0:
                // The arrow rotates only when the state drops from 1 back to 0, that is, when the
                // drag falls back below the threshold.
                if (mState == 1)
                    mArrowImageView.startAnimation(mRotateAnim);
                mStatusTextView.setText(R.string.release_refresh);
                break;
            case 1:
                mStatusTextView.setText(R.string.release_refresh);
                break;
            case 2:
                mStatusTextView.setText(2131825391);
                break;
            case 3:
                mStatusTextView.setText(2131825388);
                break;
        }
        // mState is written last because case 0 reads the previous value.
        this.mState = state;
    }

    public int getState() {
        return this.mState;
    }

    @Override
    public void refreshComplete() {
        setState(3);
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 200L);
    }

    public void setVisibleHeight(int height) {
        // Heights below 0 are clamped, so an upward drag past collapse stops at 0.
        if (height < 0)
            height = 0;
        android.widget.LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        localLayoutParams.height = height;
        mContainer.setLayoutParams(localLayoutParams);
    }

    @Override
    public int getVisibleHeight() {
        return ((LinearLayout.LayoutParams) mContainer.getLayoutParams()).height;
    }

    @Override
    public void onReset() {
        setState(0);
    }

    @Override
    public void onPrepare() {
        setState(1);
    }

    @Override
    public void onRefreshing() {
        setState(2);
    }

    @Override
    public void onMove(float distance, float delta) {
        int top = getTop();
        // The header grows only while its top is at 0, and shrinking first re-lays it out with top
        // 0. Example: with mMeasuredHeight 100, a visible height of 90 and a distance of 20, the
        // new height is 110, which moves state 0 to 1.
        if (distance > 0 && top == 0) {
            setVisibleHeight((int) distance + getVisibleHeight());
        } else if (distance < 0 && getVisibleHeight() > 0) {
            layout(getLeft(), 0, getRight(), getHeight());
            setVisibleHeight((int) distance + getVisibleHeight());
        }

        // Only states 0 and 1 follow the drag; in states 2 and 3 the text stays as it is.
        if (mState <= 1) {
            if (getVisibleHeight() > mMeasuredHeight) {
                onPrepare();
            } else {
                onReset();
            }
        }
    }

    @Override
    public boolean onRelease() {
        int i = getVisibleHeight();
        boolean result = false;
        // The method returns true only when this release starts a refresh.
        if (getVisibleHeight() > mMeasuredHeight && mState < 2) {
            setState(2);
            result = true;
        }

        if (mState == 2 && i > mMeasuredHeight) {
            smoothScrollTo(mMeasuredHeight);
        }

        // When not refreshing, the header collapses to 0; when refreshing, it settles back to
        // mMeasuredHeight.
        if (mState != 2) {
            smoothScrollTo(0);
        }

        if (mState == 2) {
            smoothScrollTo(mMeasuredHeight);
        }
        return result;
    }

    public void reset() {
        smoothScrollTo(0);
        // Waiting 500 ms lets the 300 ms collapse finish before the state resets to 0.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, 500L);
    }

    private void smoothScrollTo(int height) {
        // Animates from the current visible height to the target over 300 ms, passing each frame's
        // value to setVisibleHeight.
        ValueAnimator localValueAnimator = ValueAnimator.ofInt(getVisibleHeight(), height);
        localValueAnimator.setDuration(300L).start();
        localValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight(((Integer) animation.getAnimatedValue()).intValue());
            }
        });
        localValueAnimator.start();
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getVisibleWidth() {
        return 0;
    }
}

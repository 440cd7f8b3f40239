/*
 * Lays out a vertical stack: a clickable arrow, a 1px line, an optional expand layout that starts
 * hidden, and an optional bottom layout. Both optional layouts come from XML attributes or from
 * the setters. Each arrow click flips the expanded flag, runs the animation helper on the expand
 * layout, swaps the arrow icon when the animation ends, and notifies the callback. A click does
 * nothing when there is no expand layout.
 */
package com.alibaba.aliyun.uikit.expandview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.toolkit.ExpandCollapseAnimUtils;

/**
 * 组合多行view<br>
 * 支持收起功能<br>
 * 支持右下角箭头<br>
 */
@Deprecated
public class ExpandView extends LinearLayout {
    public ViewGroup expandLayout; // 展开view
    public ViewGroup bottomLayout; // 下角箭头及下面的全部自定义view
    public LayoutInflater inflater;
    public int expandLayoutRes = 0;
    public int bottomLayoutRes = 0;
    public int expandLayoutId = R.id.expandview_expand_layout;
    public int bottomLayoutId = R.id.expandview_bottom_layout;
    public ImageView arrowView;
    /**
     * Starts true while the expand layout starts GONE, so the first click takes the true branch
     * and calls expand.
     */
    public boolean expanded = true;
    public ExpandCallback callback;

    public ExpandView(Context context) {
        this(context, null);
    }

    public ExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化view
     */
    public final void init(Context context, AttributeSet attrs) {
        inflater = LayoutInflater.from(context);
        // With null attrs from the shorter constructors, both resource ids stay 0 and nothing is
        // inflated.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandView);
        expandLayoutRes = typedArray.getResourceId(R.styleable.ExpandView_expandLayout, expandLayoutRes);
        bottomLayoutRes = typedArray.getResourceId(R.styleable.ExpandView_bottomLayout, bottomLayoutRes);
        typedArray.recycle();
        setOrientation(VERTICAL);
        // item scale button
        arrowView = new ImageView(context);
        arrowView.setBackgroundResource(R.drawable.ic_order_arr_up);
        final int scaleImageWidth = context.getResources().getDimensionPixelOffset(
                R.dimen.expandview_scale_button_width);
        final int scaleImageHeight = context.getResources().getDimensionPixelOffset(
                R.dimen.expandview_scale_button_height);
        LinearLayout.LayoutParams popLayoutParams = new LinearLayout.LayoutParams(scaleImageWidth, scaleImageHeight);
        popLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        arrowView.setClickable(true);
        arrowView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (expandLayout != null) {
                    // The flag flips before the animation starts. For example, the first click
                    // sets it to false, expands, and reports true to the callback.
                    if (expanded) {
                        expanded = false;
                        ExpandCollapseAnimUtils.expand(expandLayout, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The arrow icon changes only when the animation finishes.
                                arrowView.setBackgroundResource(R.drawable.ic_order_arr_down);
                            }
                        });
                    } else {
                        expanded = true;
                        ExpandCollapseAnimUtils.collapse(expandLayout, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                arrowView.setBackgroundResource(R.drawable.ic_order_arr_up);
                            }
                        });

                    }
                    // Fires right away, before the animation ends, with the negation of the new
                    // flag.
                    if (callback != null) {
                        callback.onExpand(!expanded);
                    }
                }
            }
        });
        addView(arrowView, popLayoutParams);
        View line = new View(context);
        line.setBackgroundResource(R.color.border_bold);
        // A fixed height of one raw pixel.
        addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        // Adds the expand layout before the bottom layout so it sits above it. setExpandLayout
        // appends at the end, after any bottom layout already added.
        addExpandLayout();
        addBottomLayout();
    }

    /**
     * 添加底部view
     */
    public final void addBottomLayout() {
        if (bottomLayoutRes != 0) {
            // Inflated with attachToRoot set to false so the layout params come from this view,
            // then added by hand. A root view that is not a ViewGroup fails the cast.
            bottomLayout = (ViewGroup) inflater.inflate(bottomLayoutRes, this, false);
            bottomLayout.setId(bottomLayoutId);
            addView(bottomLayout);
        }
    }

    /**
     * 添加展开view
     */
    public final void addExpandLayout() {
        if (expandLayoutRes != 0) {
            expandLayout = (ViewGroup) inflater.inflate(expandLayoutRes, this, false);
            expandLayout.setId(expandLayoutId);
            // Hidden until the first expand.
            expandLayout.setVisibility(View.GONE);
            addView(expandLayout);
        }
    }

    /**
     * 设置展开view, 已存在时抛出异常
     */
    public void setExpandLayout(int res) {
        // Only one expand layout is allowed. A res of 0 adds nothing and leaves the field null, so
        // a later call is still accepted.
        if (expandLayout != null) {
            throw new RuntimeException("there is already have expandview!");
        }
        this.expandLayoutRes = res;
        addExpandLayout();
    }

    /**
     * 设置底部自定义view, 已存在时抛出异常
     */
    public void setBottomLayout(int res) {
        // Works the same way as setExpandLayout, but for the bottom layout.
        if (bottomLayout != null) {
            throw new RuntimeException("there is already have bottomview!");
        }
        this.bottomLayoutRes = res;
        addBottomLayout();
    }

    /**
     * 设置展开/收起状态监听
     */
    public void setExpandCallback(ExpandCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the value computed at each arrow click, before the animation finishes.
     */
    public interface ExpandCallback {
        /**
         * @param isExpand true为展开,false为收起
         */
        void onExpand(boolean isExpand);
    }
}

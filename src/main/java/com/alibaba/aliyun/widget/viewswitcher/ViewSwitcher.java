/*
 * A ViewGroup that scrolls its children upward in a loop, one step per layout pass. A posted
 * runnable requests layout, and onLayout moves every child, then posts the runnable again, so the
 * two keep the animation going until style 1 finishes its first round or the view is detached. The
 * first layout stacks the children below the bottom edge. Each later layout moves every child up
 * by step and moves any child fully above the top to after the child at tailIndex. setChildView
 * adds children and resets this shared state so the next layout stacks them again.
 */
package com.alibaba.aliyun.widget.viewswitcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.R;

import java.util.List;

/**
 *
 * 子View循环向上滚动播放
 *
 * 1.支持持续循环滚动，及只滚动一轮两种方式。
 *
 * 2.支持滚出顶部时逐渐淡出。
 *
 */
public class ViewSwitcher extends ViewGroup
{

    /**
     * Set from the itemInterval attribute in init, and used both when first stacking the children
     * and when a child is moved back to the tail.
     */
    private int intervalView = 20;// 次view与View之间的间距

    /**
     * Pixels each child moves per layout pass; with repeatSpeed at 20 ms between passes this gives
     * about 50 px per second.
     */
    private final int step = 1;

    /**
     * 用于标记子View是否已完成初始布局。
     */
    private boolean isInit = false;

    private int style = 0;// 样式，0：持续循环，1：只滚动一轮
    private int repeatInterval = 0;// 每轮播放完成后的间隔时延毫秒
    private int repeatSpeed = 20; // 每滚动一步的时延毫秒
    private int loopCount = 0;// 循环完成次数
    private int curLoop = 0;// 上次已处理的循环次数
    private int tailIndex;// 最后一个View索引
    private boolean isFadeOut = false;// 是否显示渐变消失效果，true：显示，false：不显示

    /**
     * Each run requests layout, and onLayout posts this runnable again, which keeps the scrolling
     * going.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            ViewSwitcher.this.requestLayout();
        }
    };

    public ViewSwitcher(Context context) {
        super(context);
        init(context, null);
    }

    public ViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Views built in code pass null attrs and keep the field defaults; note that the
     * repeatInterval attribute feeds repeatSpeed and repeatDelay feeds repeatInterval.
     */
    private void init(Context context, AttributeSet attrs){
        if (attrs == null)
            return;

        TypedArray a = context.obtainStyledAttributes(attrs,  R.styleable.ViewSwitcher);
        style =  a.getInteger(R.styleable.ViewSwitcher_style, 0);
        repeatInterval =  a.getInteger(R.styleable.ViewSwitcher_repeatDelay, 0);
        repeatSpeed = a.getInteger(R.styleable.ViewSwitcher_repeatInterval, 20);
        isFadeOut = a.getBoolean(R.styleable.ViewSwitcher_isFadeOut, false);
        intervalView = a.getInteger(R.styleable.ViewSwitcher_itemInterval, 20);
        a.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the layout-and-repost loop once the view leaves the window.
        removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The view sizes itself through the default measure; children are measured only so that
        // their measured sizes can be used in onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        for(int i=0;i<count;i++){
            View v = getChildAt(i);
            measureChild(v, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0){
            return;
        }

        int count;
        // The first pass stacks children from the bottom edge downward, so all start hidden and
        // scroll in; for example, with height 100, child height 30 and gap 20, the tops are 100,
        // 150, 200.
        if(!isInit){
            int top = getMeasuredHeight();
            count = getChildCount();

            for(int i=0;i<count;i++){
                View v = getChildAt(i);

                v.layout(getPaddingLeft(), top, getPaddingLeft()+v.getMeasuredWidth(),
                        v.getMeasuredHeight()+top);
                top += (v.getMeasuredHeight() + intervalView);
            }
            isInit = true;
        } else {
            count = getChildCount();
            for(int i=0;i<count;i++){
                View v = getChildAt(i);
                // This is the top from before this pass's move, and the fade and alpha-reset
                // checks below use it.
                int top = v.getTop();
                // A child whose bottom is at or above 0 is fully out of view and is moved back
                // behind the current tail.
                if(v.getBottom() <= 0){
                    // 完全滚出顶部的View移到最后一个View之后
                    int tmpTop;
                    if(i==0){
                        // In style 1 the first child is placed one extra view height lower, so a
                        // full blank height scrolls by before it returns.
                        if(style==1){
                            tmpTop = getChildAt(tailIndex).getBottom() + intervalView - step + getMeasuredHeight();
                        }else{
                            tmpTop = getChildAt(tailIndex).getBottom() + intervalView - step;
                        }
                    }else{
                        tmpTop = getChildAt(tailIndex).getBottom() + intervalView - step;
                    }

                    // A position inside the visible area is pushed to the bottom edge so the moved
                    // child never appears mid-view; for example, tail bottom 40, gap 20 and step 1
                    // give 59, which is within a height of 100, so the top becomes 100.
                    if(tmpTop <= getMeasuredHeight()){
                        v.layout(getPaddingLeft(), getMeasuredHeight(), getPaddingLeft()+v.getMeasuredWidth(),
                                getMeasuredHeight()+v.getMeasuredHeight());
                    }else{
                        v.layout(getPaddingLeft(), tmpTop, getPaddingLeft()+v.getMeasuredWidth(),
                                tmpTop+v.getMeasuredHeight());
                    }
                    // 当前最后的View索引更新
                    tailIndex = i;
                    // Moving the last child back marks one full round.
                    if (i == getChildCount() - 1){
                        loopCount ++;
                    }
                } else {
                    v.layout(getPaddingLeft(), top-step, getPaddingLeft()+v.getMeasuredWidth(),
                            top-step+v.getMeasuredHeight());
                }

                // 加变淡效果。
                if(top < 0 && isFadeOut){
                    // Alpha is the visible fraction of the child, squared so it fades faster; for
                    // example, height 40 and top -10 give 0.75, and 0.75 squared is 0.5625.
                    float alpha = (v.getMeasuredHeight() + top)*1.0f/v.getMeasuredHeight();

                    v.setAlpha(alpha*alpha);
                }
                // A child whose top equals the view's height was moved back to the bottom edge on
                // an earlier pass, so it is made opaque again after any fading.
                if(top == getMeasuredHeight()){
                    v.setAlpha(1.0f);
                }
            }
        }
        // Clearing any pending run first keeps a single runnable queued even when layout is
        // triggered for other reasons.
        removeCallbacks(refreshRunnable);
        if (style == 0 || (style == 1 && loopCount == 0)) {
            // loopCount表示子View轮转次数，curLoop记录上次已处理的轮转次数
            if (curLoop == loopCount) {
                postDelayed(refreshRunnable, repeatSpeed);
            } else {
                // Right after a round completes, the next pass waits repeatInterval instead of
                // repeatSpeed, which gives a pause between rounds.
                curLoop = loopCount;
                postDelayed(refreshRunnable, repeatInterval);
            }
        }
    }

    /**
     * 传递子View进来。
     * @param childViews 要添加的子View，为null时不做处理
     */
    public void setChildView(List<View> childViews){
        if (childViews == null) {
            return;
        }
        for (View view : childViews) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Resetting these fields makes the next layout stack every child again, old and new, and
        // count rounds from zero, with the last child as the tail.
        isInit = false;
        loopCount = 0;
        curLoop = 0;
        tailIndex = getChildCount() - 1;
    }
}

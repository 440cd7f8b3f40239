/*
 * Abstract popup menu that inflates a root layout, fills its tracks container with one inflated
 * view per ActionItem, and reports clicks to a listener. The constructor loads the entry animation
 * and calls setRootViewId, which must run before addActionItem or setBackgroundDrawable because
 * both use trackContainer. Subclasses supply the item layout and implement show, and may fill each
 * item view in bindItemView; applyAnimationStyle maps animStyle to popup animations. Item clicks
 * dismiss non-sticky menus and mark that dismissal so onDismiss does not forward it to the
 * external listener.
 */
package com.alibaba.aliyun.uikit.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * BASE 动作View
 *
 */
public abstract class ActionViewBase extends PopupWindows implements PopupWindow.OnDismissListener {
    public ViewGroup trackContainer; //track容器
    public LayoutInflater inflater;
    /**
     * Items in the order they were added; an item's position here is the index its click handler
     * captured and the child position it was inserted at.
     */
    public List<ActionItem> actionItems = new ArrayList<ActionItem>();
    public OnActionItemClickListener itemClickListener;
    public OnDismissListener dismissListener;
    public boolean dismissedByItem;// 被子项目(item)取消吗
    public boolean animateTrack;// 是否启用track的动画
    public int animStyle;//popupWindow的动画风格
    public Animation enterAnimation;
    public int nextItemIndex;// 下一个的Item的index

    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_AUTO = 4;
    public static final int ANIM_POPDOWN = 5;

    // 优先模式标志
    public boolean primaryFlag = false;
    // 次级模式标志
    public boolean secondaryFlag = false;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param layoutId 内容View布局id
     * @param primaryFlag 优先模式标志
     * @param secondaryFlag 次级模式标志
     */
    public ActionViewBase(Context context, int layoutId,
                          boolean primaryFlag, boolean secondaryFlag) {
        super(context);
        this.context = context;
        // The inflater must be set before setRootViewId below, which inflates with it.
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 获取动画
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in);

        // 设置插值器
        enterAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float x) {
                // Curve 1.2 - (1.55x - 1.1)^2: about -0.01 at x = 0, peaking at 1.2 near x = 0.71
                // and ending at about 1.0 at x = 1, so the fade overshoots before settling.
                x = 1.55F * x - 1.1f;
                return 1.2F - x * x;
            }
        });
        setRootViewId(layoutId);
        animStyle = ANIM_AUTO;
        animateTrack = true;
        nextItemIndex = 0;

        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;

    }

    public void setBackgroundDrawable(int id) {
        trackContainer.setBackgroundDrawable(ContextCompat.getDrawable(context, id));
    }

    public abstract int getItemLayout();

    public void addActionItem(final ActionItem item) {
        this.actionItems.add(item);
        View view = this.inflater.inflate(getItemLayout(), null);
        bindItemView(view, item, this.nextItemIndex);
        // Index and action id are fixed when the item is added; a later setActionId does not
        // change what the listener receives.
        final int index = this.nextItemIndex, actionId = item
                .getActionId();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActionViewBase.this.itemClickListener != null)
                    ActionViewBase.this.itemClickListener.onItemClick(
                            ActionViewBase.this, index, actionId);
                // Stickiness is read at click time, not when the item was added.
                if (!(ActionViewBase.this.getActionItem(index)
                        .isSticky())) {
                    // Set before dismissing so onDismiss skips the external dismiss listener for
                    // this close.
                    ActionViewBase.this.dismissedByItem = true;
                    // Dismissal is posted so it runs after this click handler returns.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            ActionViewBase.this.dismiss();
                        }
                    });
                }
            }
        });
        view.setFocusable(true);
        view.setClickable(true);
        this.trackContainer.addView(view, this.nextItemIndex);
        this.nextItemIndex += 1;
    }

    /**
     * Empty hook, called before the click handler is attached and the view is added; subclasses
     * fill the item view here.
     */
    public void bindItemView(View view, ActionItem item, int index) {
    }

    public void applyAnimationStyle(int x, int y, boolean up) {
        // up picks the pop-up style, otherwise the pop-down style. ANIM_AUTO sets nothing.
        switch (this.animStyle) {
            case ANIM_GROW_FROM_CENTER:
                int style = up ? R.style.Animations_PopUpMenu_Center
                        : R.style.Animations_PopDownMenu_Center;
                popupWindow.setAnimationStyle(style);
                break;
            case ANIM_GROW_FROM_LEFT:
                popupWindow.setAnimationStyle((up) ? R.style.Animations_PopUpMenu_Left
                        : R.style.Animations_PopDownMenu_Left);
                break;
            case ANIM_GROW_FROM_RIGHT:
                popupWindow.setAnimationStyle((up) ? R.style.Animations_PopUpMenu_Right
                        : R.style.Animations_PopDownMenu_Right);
                break;
            case ANIM_AUTO:
                break;
            // Always the top pop-down style, whatever up is.
            case ANIM_POPDOWN:
                popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Top);
                break;
        }
    }

    public void setRootViewId(int id) {
        // The layout must contain a view with id tracks, which becomes the container for item
        // views.
        this.rootView = this.inflater.inflate(id, null);
        this.trackContainer = ((ViewGroup) this.rootView
                .findViewById(R.id.tracks));
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(this.rootView);
    }

    public void setOnActionItemClickListener(
            OnActionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAnimStyle(int mAnimStyle) {
        this.animStyle = mAnimStyle;
    }

    public ActionItem getActionItem(int index) {
        // An index above the list size falls back to the first item; with three items, index 5
        // returns item 0.
        if (index > this.actionItems.size()) index = 0;
        return this.actionItems.get(index);
    }

    public boolean isShowing() {
        // A null popupWindow counts as not showing.
        if (this.popupWindow == null) return false;
        return this.popupWindow.isShowing();
    }

    public abstract void show(View view);

    @Override
    public void onDismiss() {
        // Only dismissals not started by an item click reach the external listener.
        if (!(this.dismissedByItem)) {
            if (this.dismissListener != null) this.dismissListener
                    .onDismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        // Registers this object as the popup's own dismiss listener, so every dismissal passes
        // through onDismiss above before it reaches the stored listener.
        setOnDismissListener(this);
        this.dismissListener = listener;
    }

    public void mAnimateTrack(boolean animateTrack) {
        this.animateTrack = animateTrack;
    }

    public static abstract interface OnActionItemClickListener {
        public abstract void onItemClick(ActionViewBase source, int pos, int actionId);
    }

    public static abstract interface OnDismissListener {
        public abstract void onDismiss();
    }

}

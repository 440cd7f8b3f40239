package com.alibaba.aliyun.uikit.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.alibaba.aliyun.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the popup action bars built on KPopupWindows and KActionItem (KActionViewImpl): it holds the
 * items, inflates the root layout (whose R.id.tracks holds the item views), picks the popup's
 * animation and hands item clicks to the listener.
 */
public abstract class KActionViewBase extends KPopupWindows implements PopupWindow.OnDismissListener {

    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_AUTO = 4;
    public static final int ANIM_POPDOWN = 5;

    public List<KActionItem> actionItems = new ArrayList<>();
    public OnActionItemClickListener itemClickListener;
    public OnDismissListener dismissListener;
    /** Set when an item closed the popup; onDismiss then does not call dismissListener. */
    public boolean didAction;
    /** Where the subclass adds the next item view (and its index in actionItems). */
    public int childPosition;
    /** Whether the popup opens above its anchor. */
    public boolean onTop;
    public boolean secondaryFlag;

    private final LayoutInflater inflater;
    private ViewGroup tracks;
    private boolean animateTrack;
    private int animStyle;
    private final Animation trackAnimation;

    public KActionViewBase(Context context, int layoutId, boolean onTop, boolean secondaryFlag) {
        super(context);
        inflater = LayoutInflater.from(context);
        trackAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in);
        trackAnimation.setInterpolator(x -> {
            x = 1.55F * x - 1.1f;
            return 1.2F - x * x;
        });
        setRootViewId(layoutId);
        animStyle = ANIM_AUTO;
        animateTrack = true;
        childPosition = 0;
        this.onTop = onTop;
        this.secondaryFlag = secondaryFlag;
    }

    public abstract int getItemLayout();

    public abstract void show(View anchor);

    public void addActionItem(KActionItem item) {
        actionItems.add(item);
        View view = inflater.inflate(getItemLayout(), null);
        bindItemView(view, item, childPosition);
        final int index = childPosition;
        final int actionId = item.getActionId();
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(KActionViewBase.this, index, actionId);
            }
            if (!getActionItem(index).isSticky()) {
                didAction = true;
                v.post(this::dismiss);
            }
        });
        view.setFocusable(true);
        view.setClickable(true);
        tracks.addView(view, childPosition);
        childPosition++;
    }

    public void bindItemView(View view, KActionItem item, int index) {
    }

    public void setRootViewId(int id) {
        View root = inflater.inflate(id, null);
        tracks = root.findViewById(R.id.tracks);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public View getRootView() {
        return getMRootView();
    }

    public ViewGroup getTracks() {
        return tracks;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public boolean isAnimated() {
        return animateTrack;
    }

    public void setAnimated(boolean animated) {
        animateTrack = animated;
    }

    public Animation getTrackAnimation() {
        return trackAnimation;
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /** Picks the grow/pop animation of animStyle; up chooses the pop-up variant. ANIM_AUTO sets none. */
    public void applyAnimationStyle(int screenWidth, int requestedX, boolean up) {
        switch (animStyle) {
            case ANIM_GROW_FROM_LEFT:
                popupWindow.setAnimationStyle(up ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                break;
            case ANIM_GROW_FROM_RIGHT:
                popupWindow.setAnimationStyle(up ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                break;
            case ANIM_GROW_FROM_CENTER:
                popupWindow.setAnimationStyle(up ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                break;
            case ANIM_POPDOWN:
                popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Top);
                break;
            default:
                break;
        }
    }

    public KActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        setOnDismissListener((PopupWindow.OnDismissListener) this);
        dismissListener = listener;
    }

    @Override
    public void onDismiss() {
        if (!didAction && dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public interface OnActionItemClickListener {
        void onItemClick(KActionViewBase source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}

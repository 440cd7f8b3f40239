/*
 * Popup menu that places its items relative to an anchor view on screen. Items are added one at a
 * time: each is inflated from the item layout and styled, measured to widen a shared maxWidth,
 * tagged with its action id, and appended to the track. show() then sizes the track to maxWidth,
 * measures the root, and picks the popup's top-left corner from the horizontal mode, the vertical
 * side and the offsets. The tag lets updateActionBarItem and setSelected find an item's view again
 * later. Style settings such as background and text size are read only while an item is being
 * added, so they must be set before the items.
 */
package com.alibaba.android.cdk.ui.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.cdk.ui.ResourceIds;

public class ActionViewImpl extends ActionViewBase {

    public static final int ONHORIZONTAL_LEFT = 0;
    public static final int ONHORIZONTAL_CENTER = 1;
    public static final int ONHORIZONTAL_RIGHT = 2;

    private int onHorizontal; // view 在横向的偏向

    private int mXOffset; // 横向偏移
    private int mYOffset; // 纵向偏移
    private boolean showSplit = true; // true：显示分割线，false：不显示

    private int maxWidth = -1; // 菜单条目的宽度

    private int mActionItemBgResId = -1;
    private float mItemTextSize = 16;

    private static final String ACTIONBAR_ITEM_TAGPREX = "ActionBarItem#";

    public ActionViewImpl(Context context, boolean onTop, int onHorizontal, int xOffset, int yOffset,
                          int viewAnim) {
        // Always inflates the actionbar layout and passes false for onLeft.
        super(context, ResourceIds.Layout.actionbar, onTop, false);
        setAnimStyle(viewAnim);
        mXOffset = (Integer.MIN_VALUE == xOffset) ? 0 : xOffset;
        this.onHorizontal = onHorizontal;

        // Integer.MIN_VALUE means no offset. Both xOffset and yOffset are mapped to 0.
        if (Integer.MIN_VALUE == yOffset) {
            yOffset = 0;
        }
        mYOffset = yOffset;
    }

    public ActionViewImpl(Context context, boolean onTop, int onHorizontal) {
        // These shorter constructors pass ONHORIZONTAL_RIGHT (value 2) as the animation style; as
        // an animation style, 2 is the base class's ANIM_GROW_FROM_RIGHT.
        this(context, onTop, onHorizontal, Integer.MIN_VALUE, Integer.MIN_VALUE, ONHORIZONTAL_RIGHT);
    }

    public ActionViewImpl(Context context, boolean onTop, int onHorizontal, int viewAnim) {
        this(context, onTop, onHorizontal, Integer.MIN_VALUE, Integer.MIN_VALUE, viewAnim);
    }

    public ActionViewImpl(Context context, boolean onTop, int onHorizontal, int xOffset, int yOffset) {
        this(context, onTop, onHorizontal, xOffset, yOffset, ONHORIZONTAL_RIGHT);
    }

    @Override
    public int getItemLayout() {
        return ResourceIds.Layout.actionbar_item;
    }

    /**
     * 设置根容器的背景
     * 
     * @param bgDrawable
     */
    public void setRootViewBackground(Drawable bgDrawable) {
        mRootView.setBackgroundDrawable(bgDrawable);
    }

    @Override
    public void show(View anchor) {
        preShow();

        int xPos, yPos;
        int[] location = new int[2];

        // Reset on every show so that onDismiss in the base class reports a dismissal unless an
        // item action sets this flag again.
        mDidAction = false;

        anchor.getLocationOnScreen(location);

        RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams)mTrack.getLayoutParams();
        // maxWidth starts at -1, which as a layout width equals MATCH_PARENT, so with no items the
        // track fills its parent; otherwise it is the widest measured item.
        params.width = maxWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTrack.setLayoutParams(params);

        Rect anchorRect =
            new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootWidth = mRootView.getMeasuredWidth();
        int rootHeight = mRootView.getMeasuredHeight();

        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

        // automatically get X coord of popup (top left)
        switch (onHorizontal) {
            case ONHORIZONTAL_LEFT:
                xPos = anchorRect.left + mXOffset;
                break;
            case ONHORIZONTAL_CENTER:
                xPos = anchorRect.left + ((anchor.getWidth() - rootWidth) / 2);
                break;
            case ONHORIZONTAL_RIGHT:
                xPos = (screenWidth - rootWidth) + mXOffset;
                break;
            default:
                xPos = 0;
        }

        // Above the anchor, the popup's bottom meets the anchor's top: top 500 and rootHeight 300
        // give y = 200 before mYOffset is added.
        if (onTop) {
            yPos = anchorRect.top - rootHeight + mYOffset;
        } else {
            yPos = anchorRect.bottom + mYOffset;
        }

        // Only styles 1, 2, 3 and 5 set a window animation; any other value, including the default
        // ANIM_AUTO, leaves the window's animation unchanged.
        setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

        if (mAnimateTrack) {
            mTrack.startAnimation(mTrackAnim);
        }
    }
    
    public void addActionItemWithSplit(int mActionId, String mTitle) {
        addActionItem(new ActionItem(mActionId, mTitle), true);
    }
    
    public void addActionItemWithoutSplit(int mActionId, String mTitle) {
        addActionItem(new ActionItem(mActionId, mTitle), false);
    }

    @Override
    public void addActionItem(ActionItem action) {
        // The single-argument form always shows the split line.
        addActionItem(action, true);
    }

    public void addActionItem(ActionItem action, boolean showSplit) {
        // Stored in a field because processActionItem reads it; the value stays until the next
        // add, so it applies per item.
        this.showSplit = showSplit;
        mActionItemList.add(action);

        View view = inflater.inflate(getItemLayout(), null);

        // Runs before the listeners and tag are set and before the view is added, and it widens
        // maxWidth, which the next show() uses.
        processActionItem(view, action, mChildPos);

        final int index = mChildPos;
        final int actionId = action.getActionId();

        // Clicks and long clicks are attached to the inner actionTvLayout container, not to the
        // inflated root view.
        view.findViewById(ResourceIds.Id.actionTvLayout).setOnClickListener(
            new ItemClickListener(this, index, actionId));
        view.findViewById(ResourceIds.Id.actionTvLayout).setOnLongClickListener(
            new ItemLongClickListener(this));
        view.setFocusable(true);
        view.setClickable(true);

        // With duplicate action ids, findViewWithTag in updateActionBarItem and setSelected finds
        // only the first matching view.
        view.setTag(ACTIONBAR_ITEM_TAGPREX + action.getActionId());
        // mChildPos is both the item's index, given to the click listener, and its insert position
        // in the track.
        mTrack.addView(view, mChildPos++);
    }

    @Override
    protected void processActionItem(final View view, final ActionItem item, final int index) {
        LinearLayout container = (LinearLayout)view.findViewById(ResourceIds.Id.actionTvLayout);
        if (mActionItemBgResId != -1) {// 修改Item背景图
            container.setBackgroundResource(mActionItemBgResId);
        }

        // A gravity of zero or less falls back to horizontal centering for the container and full
        // centering for the text.
        if (item.getGravity() > 0) {
            container.setGravity(item.getGravity());
        } else {
            container.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        TextView actionTextView = (TextView)view.findViewById(ResourceIds.Id.actionTv);
        if (item.getGravity() > 0) {
            actionTextView.setGravity(item.getGravity());
        } else {
            actionTextView.setGravity(Gravity.CENTER);
        }

        actionTextView.setText(item.getTitle());
        // The default is 16 sp; a size of zero or less keeps the text size from the item layout.
        if (mItemTextSize > 0) {// 修改Item文字大小
            actionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mItemTextSize);
        }

        ImageView icon = (ImageView)view.findViewById(ResourceIds.Id.actionImage);
        if (item.getIcon() != null) {
            icon.setImageDrawable(item.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        container.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int w = container.getMeasuredWidth();
        // maxWidth only grows, so removing or narrowing items never shrinks the track.
        if (w > maxWidth) {
            maxWidth = w;
        }
        
        View split1 = view.findViewById(ResourceIds.Id.split1);
        if (showSplit) {
          split1.setVisibility(View.VISIBLE);
        } else {
          split1.setVisibility(View.GONE);
        }
    }

    /**
     * Item的背景样式
     */
    public void setActionItemBackgroundResource(int resId) {
        // Read only in processActionItem, so it affects only items added after this call.
        this.mActionItemBgResId = resId;
    }

    /**
     * 文字大小
     * 
     * @param size SP值
     */
    public void setActionItemTextSize(float size) {
        // Like the background resource, this affects only items added afterward.
        this.mItemTextSize = size;
    }


    /**
     * 设置菜单容器的背景，没有菜单容器时设置根容器的背景
     * 
     * @param res
     */
    public void setActionBarContainerBackground(int res) {
        View tracksContainer = this.mRootView.findViewById(ResourceIds.Id.tracksContainer);
        // Falls back to the root view when the layout has no tracksContainer.
        if (tracksContainer != null) {
            tracksContainer.setBackgroundResource(res);
        } else {
            mRootView.setBackgroundResource(res);
        }
    }

    public void updateActionBarItem(int actionId, Drawable drawable, String title) {
        View view = this.mTrack.findViewWithTag(ACTIONBAR_ITEM_TAGPREX + actionId);
        // An unknown actionId does nothing; a null drawable keeps the current icon, but the title
        // is always replaced.
        if (view != null) {
            TextView actionTextView = (TextView)view.findViewById(ResourceIds.Id.actionTv);
            actionTextView.setText(title);

            if (drawable != null) {
                ImageView icon = (ImageView)view.findViewById(ResourceIds.Id.actionImage);
                icon.setImageDrawable(drawable);
                icon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置Item选中状态
     * 
     * @param actionId
     */
    public void setSelected(int actionId) {
        // Each item's container is marked selected or cleared, so at most the items whose id
        // matches actionId remain selected.
        for (ActionItem action : mActionItemList) {
            View view = this.mTrack.findViewWithTag(ACTIONBAR_ITEM_TAGPREX + action.getActionId());
            LinearLayout container = (LinearLayout)view.findViewById(ResourceIds.Id.actionTvLayout);

            if (actionId == action.getActionId()) {
                container.setSelected(true);
            } else {
                container.setSelected(false);
            }
        }
    }
}

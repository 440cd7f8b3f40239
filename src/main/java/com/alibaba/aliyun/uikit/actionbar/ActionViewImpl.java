/*
 * Builds a popup bar of tappable text-and-icon items and shows it next to an anchor view. Each
 * added item is inflated from a style-dependent layout and decorated. It is then tagged with
 * ACTION_ITEM_TAG_PREFIX plus its action id and inserted into trackContainer at nextItemIndex, so
 * child order matches actionItems order. Decorating records the widest item in maxItemWidth, which
 * show later uses to size the track before measuring and placing the popup on screen. Taps go
 * through DelayedItemClickListener, and later calls find item views by their tags to change text,
 * icon or selection.
 */
package com.alibaba.aliyun.uikit.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

public class ActionViewImpl extends ActionViewBase {

    public static final String ACTION_ITEM_TAG_PREFIX = "ActionBarItem#";

    public static final int ONHORIZONTAL_LEFT = 0;

    public static final int ONHORIZONTAL_CENTER = 1;

    public static final int ONHORIZONTAL_RIGHT = 2;

    /**
     * Read by decorateItemView when an item is decorated; addActionItem overwrites it for each
     * item, so it holds the choice made for the last item added.
     */
    public boolean splitVisible = true;

    
    /**
     * Widest measured item so far; starting at -1 lets the first measured item replace it, and
     * show sizes the track from it.
     */
    public int maxItemWidth = -1;

    /**
     * -1 means the item layout keeps its own background.
     */
    public int itemBackgroundRes = -1;

    /**
     * Text size in sp; decorateItemView applies it only when it is above 0.
     */
    public float itemTextSize = 16;

    public int xOffset;

    public int yOffset;

    /**
     * One of the ONHORIZONTAL_ constants; any other value leaves the popup at x 0.
     */
    public int horizontalMode;

    /**
     * Chooses the layout in getItemLayout for items added later; the root layout is fixed by the
     * constructor.
     */
    public int style = STYLE_DARK;

    public static final int STYLE_DARK = 0;

    public static final int STYLE_LIGHT = 1;

    public ActionViewImpl(Context context, boolean hasMultipleItems, int hAlign) {
        // Integer.MIN_VALUE marks "no offset given". The full constructor turns a MIN_VALUE x or y
        // into 0.
        this(context, hasMultipleItems, hAlign, Integer.MIN_VALUE, Integer.MIN_VALUE, 2);
    }

    public ActionViewImpl(Context context, boolean hasMultipleItems, int hAlign, int animStyle) {
        this(context, hasMultipleItems, hAlign, Integer.MIN_VALUE, Integer.MIN_VALUE, animStyle);
    }

    public ActionViewImpl(Context context, boolean hasMultipleItems, int hAlign, int x, int y) {
        this(context, hasMultipleItems, hAlign, x, y, 2);
    }

    /**
     * Every shorter constructor ends here with the actionbar layout; those that take no anim style
     * pass 2.
     */
    public ActionViewImpl(Context context, boolean hasMultipleItems, int hAlign, int x, int y, int animStyle) {
        super(context, R.layout.actionbar, hasMultipleItems, false);
        this.setAnimStyle(animStyle);
        this.xOffset = Integer.MIN_VALUE == x ? 0 : x;
        this.horizontalMode = hAlign;
        if (Integer.MIN_VALUE == y) {
            this.yOffset = 0;
        } else {
            this.yOffset = y;
        }
    }

    /**
     * @param style style defines of the action bar
     */
    public ActionViewImpl(Context context, boolean hasMultipleItems, int hAlign, int x, int y, int animStyle, int style) {
        // A style of 1 picks the actionbar layout and sets STYLE_DARK; any other value picks
        // actionbar_light and sets STYLE_LIGHT.
        super(context, style == 1 ? R.layout.actionbar : R.layout.actionbar_light, hasMultipleItems, false);
        setAnimStyle(animStyle);
        this.xOffset = x;
        this.horizontalMode = hAlign;
        if (Integer.MIN_VALUE == y) {
            this.yOffset = 0;
        } else {
            this.yOffset = y;
        }
        this.style = style == 1 ? STYLE_DARK : STYLE_LIGHT;
    }

    @Override
    public void show(View anchor) {
        prepareView();
        int[] archorXY = new int[2];
        // Reset on each show, so only a DelayedItemClickTask run after this point marks the
        // dismissal as caused by an item.
        this.dismissedByItem = false;
        anchor.getLocationOnScreen(archorXY);
        RelativeLayout.LayoutParams trackLp = (RelativeLayout.LayoutParams)trackContainer.getLayoutParams();
        // Padding is 10 px left and 15 px right; the width below adds 60 px to the widest item, so
        // a widest item of 200 gives a 260 px track, and with no items the -1 start gives 59.
        trackContainer.setPadding(10, 8, 15, 8);
        trackLp.width = maxItemWidth + 60;
        trackLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        trackContainer.setLayoutParams(trackLp);

        Rect anchorRect =
            new Rect(archorXY[0], archorXY[1], archorXY[0] + anchor.getWidth(), archorXY[1] + anchor.getHeight());
        // The measured size of the whole popup drives both the x and the y position below.
        rootView.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int rootWidth = rootView.getMeasuredWidth();
        int rootHeight = rootView.getMeasuredHeight();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int xPos = 0;
        // Example with a 1080 px screen, a 300 px wide popup and an anchor at left 100, width 200:
        // LEFT with xOffset 20 gives 120, RIGHT with xOffset -10 gives 770, and CENTER gives 100 +
        // (200 - 300) / 2 = 50, ignoring xOffset.
        switch (horizontalMode) {
            case ONHORIZONTAL_LEFT:
                xPos = anchorRect.left + this.xOffset;
                break;
            case ONHORIZONTAL_RIGHT:
                xPos = screenWidth - rootWidth + this.xOffset;
                break;
            case ONHORIZONTAL_CENTER:
                xPos = anchorRect.left + (anchor.getWidth() - rootWidth) / 2;
            default:
                break;
        }
        int yPos = 0;

        // With primaryFlag the popup's bottom edge meets the anchor's top, so an anchor top of 500
        // and a popup height of 400 give y 100 before yOffset; otherwise the popup starts at the
        // anchor's bottom.
        if (primaryFlag) {
            yPos = anchorRect.top - rootHeight + this.yOffset;
        } else {
            yPos = anchorRect.bottom + this.yOffset;
        }
        // The animation is chosen from the screen width and the anchor's horizontal centre before
        // the window is shown.
        applyAnimationStyle(screenWidth, anchorRect.centerX(), primaryFlag);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        // The track's enter animation starts only after the window is showing, and only when
        // animateTrack is set.
        if (animateTrack)
            trackContainer.startAnimation(enterAnimation);

    }

    /** {@inheritDoc} */
    @Override
    public int getItemLayout() {
        // Any style other than STYLE_DARK uses the light item layout.
        if (style == STYLE_DARK)
            return R.layout.actionbar_item;
        else
            return R.layout.actionbar_light_item;
    }

    /**
     * Set the text size of each action item.
     * 
     * @param aTextSize
     *            size of the text
     */
    public void setActionItemTextSize(float aTextSize) {
        // decorateItemView reads this, so only items added after the call get the new size.
        this.itemTextSize = aTextSize;
    }

    /** {@inheritDoc} */
    @Override
    public void addActionItem(ActionItem aActionItem) {
        // Defaults to showing the split line.
        addActionItem(aActionItem, true);
    }

    /**
     * Add action item with split lines
     * 
     * @param itemId The action Id
     * @param itemName Name appears in action bar item
     */
    public void addActionItemWithSplit(int itemId, String itemName) {
        addActionItem(new ActionItem(itemId, itemName), true);
    }

    /**
     * Add action Item without split lines
     * @param itemId The action Id
     * @param itemName Name appears in action bar item
     */
    public void addActionItemWithoutSplit(int itemId, String itemName) {
        addActionItem(new ActionItem(itemId, itemName), false);
    }

    /**
     * Add action Item
     * @param aAction The action Item
     * @param visiableSplit visibility of split line
     */
    public void addActionItem(ActionItem aAction, boolean visiableSplit) {
        // Must be set before decorateItemView, which reads it for this item's split line.
        this.splitVisible = visiableSplit;
        
        actionItems.add(aAction);

        View v = inflater.inflate(getItemLayout(), null);

        decorateItemView(v, aAction, nextItemIndex);

        // Captured now, so each click reports the position the item had when it was added.
        final int index = nextItemIndex;
        final int actionId = aAction.getActionId();
        v.findViewById(R.id.actionTvLayout).setOnClickListener(new DelayedItemClickListener(this, index, actionId));

        // The long click is consumed, so a long press on an item does nothing.
        v.findViewById(R.id.actionTvLayout).setOnLongClickListener(new View.OnLongClickListener() {

            /** {@inheritDoc} */
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        v.setFocusable(true);
        v.setClickable(true);
        // The tag is how updateActionBarItem and setSelected find this view; two items with the
        // same action id share a tag, and tag lookups return only one of them.
        v.setTag(ACTION_ITEM_TAG_PREFIX + aAction.getActionId());
        // Inserting at nextItemIndex keeps child positions in step with actionItems.
        trackContainer.addView(v, nextItemIndex);

        nextItemIndex++;
    }

    /** {@inheritDoc} */
    public void decorateItemView(View v, ActionItem aActionItem, int index) {
        LinearLayout tvLayout = (LinearLayout)v.findViewById(R.id.actionTvLayout);

        if (itemBackgroundRes != -1) {
            tvLayout.setBackgroundResource(itemBackgroundRes);
        }

        // A gravity of 0 or less means none was set; the row then centres horizontally and the
        // label centres both ways.
        if (aActionItem.getGravity() > 0) {
            tvLayout.setGravity(aActionItem.getGravity());
        } else {
            tvLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        TextView labelTv = (TextView)v.findViewById(R.id.actionTv);

        if (aActionItem.getGravity() > 0) {
            labelTv.setGravity(aActionItem.getGravity());
        } else {
            labelTv.setGravity(Gravity.CENTER);
        }
        labelTv.setText(aActionItem.getTitle());

        if (itemTextSize > 0) {
            labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
        }

        ImageView img = (ImageView)v.findViewById(R.id.actionImage);
        // Items without an icon hide the image with GONE, so it takes no space in the row.
        if (aActionItem.getIcon() != null) {
            img.setImageDrawable(aActionItem.getIcon());
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }

        // measure(0, 0) is an unspecified measure spec, giving the item's natural width; only the
        // largest width seen is kept.
        v.measure(0, 0);
        int itemWidth = v.getMeasuredWidth();
        if (itemWidth > this.maxItemWidth) {
            this.maxItemWidth = itemWidth;
        }
        View splitLine1 = v.findViewById(R.id.split1);

        if (splitVisible) {
            splitLine1.setVisibility(View.VISIBLE);
        } else {
            splitLine1.setVisibility(View.GONE);
        }
    }

    /**
     * Update the content of specified action bar item; the icon is left unchanged when null.
     */
    public void updateActionBarItem(int actionId, Drawable icon, String text) {
        // Unknown action ids are ignored.
        View v = trackContainer.findViewWithTag(ACTION_ITEM_TAG_PREFIX + actionId);
        if(v == null){
            return;
        }
        TextView labelTv = (TextView)v.findViewById(R.id.actionTv);
        // The label is always replaced, even when only the icon is meant to change.
        labelTv.setText(text);

        if (icon != null) {
            ImageView img = (ImageView)v.findViewById(R.id.actionImage);
            img.setImageDrawable(icon);
            img.setVisibility(View.VISIBLE);
        }
    }

    public void setRootViewBackground(Drawable background) {
        this.rootView.setBackground(background);
    }

    /**
     * Only items added after this call use the new item layout; existing items and the root layout
     * stay as they are.
     */
    public void setStyle(int style){
        this.style = style;
    }

    public void setActionItemBackgroundResource(int aRes) {
        // Applied in decorateItemView, so it affects only items added afterwards.
        itemBackgroundRes = aRes;
    }

    public void setActionBarContainerBackground(int res) {
        // Falls back to the root view when the layout has no tracksContainer.
        View tracksContainer = this.rootView.findViewById(R.id.tracksContainer);
        if (tracksContainer != null) {
            tracksContainer.setBackgroundResource(res);
        } else {
            this.rootView.setBackgroundResource(res);
        }
    }

    /**
     * Marks each item whose action id matches as selected and clears all others; an id that
     * matches no item clears every item.
     */
    public void setSelected(int actionId) {
        for (ActionItem item : actionItems) {
            LinearLayout layout = (LinearLayout)(trackContainer.findViewWithTag(ACTION_ITEM_TAG_PREFIX + item.getActionId())).findViewById(R.id.actionTvLayout);
            if (actionId == item.getActionId()) {
                layout.setSelected(true);
            } else {
                layout.setSelected(false);
            }
        }

    }


}

/*
 * Builds a popup list of checkable rows and shows it next to an anchor view, placed the same way
 * as the single-choice bar. Each added row is inflated, decorated, tagged with
 * ACTION_ITEM_TAG_PREFIX plus its action id and inserted at nextItemIndex, so child i matches
 * actionItems entry i. Tapping a row flips its checkbox 150 ms later; each checkbox change updates
 * the item's selected state and checkedItems under the item's key, and notifies checkListener
 * while checkEnabled is true. setActionItemCheck restores checkbox states from a map with
 * notifications switched off.
 */
package com.alibaba.aliyun.uikit.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

/**
 * ActionView: Popup view like menu
 *
 */
public class MultiActionViewImpl extends ActionViewBase {

    public static final String ACTION_ITEM_TAG_PREFIX = "ActionBarItem#";

    public static final int ONHORIZONTAL_LEFT = 0;

    public static final int ONHORIZONTAL_CENTER = 1;

    public static final int ONHORIZONTAL_RIGHT = 2;

    /**
     * Told only the new checked state, not which item changed; getCheckedItemMap gives the full
     * set of states.
     */
    public MultiActionCheckListener checkListener;

    public boolean splitVisible = true;

    /**
     * Widest label so far; show sets the track width to exactly this value.
     */
    public int maxItemWidth = -1;

    public int itemBackgroundRes = -1;

    public float itemTextSize = 16;

    /**
     * Item key to checked state, written on every checkbox change; setActionItemCheck can swap it
     * for a caller's map.
     */
    public Map<String,Boolean> checkedItems = new HashMap<String, Boolean>();

    /**
     * False while setActionItemCheck sets the boxes, so those changes are not reported to
     * checkListener.
     */
    public boolean checkEnabled = true;


    public int xOffset;

    public int yOffset;

    public int horizontalMode;

    public MultiActionViewImpl(Context context, boolean hasMultipleItems, int hAlign) {
        this(context, hasMultipleItems, hAlign, Integer.MIN_VALUE, Integer.MIN_VALUE, 2);
    }

    public MultiActionViewImpl(Context context, boolean hasMultipleItems, int hAlign, int animStyle) {
        this(context, hasMultipleItems, hAlign, Integer.MIN_VALUE, Integer.MIN_VALUE, animStyle);
    }

    /**
     * @param x The X of offset
     * @param y The Y of offset
     */
    public MultiActionViewImpl(Context context, boolean hasMultipleItems, int hAlign, int x, int y) {
        this(context, hasMultipleItems, hAlign, x, y, 2);
    }

    /**
     * @param x The X of offset
     * @param y The Y of offset
     */
    public MultiActionViewImpl(Context context, boolean hasMultipleItems, int hAlign, int x, int y, int animStyle) {
        // Every shorter constructor ends here; unlike the single-choice bar, the track also gets a
        // fixed background drawable.
        super(context, R.layout.actionbar, hasMultipleItems, false);
        this.setAnimStyle(animStyle);
        this.xOffset = Integer.MIN_VALUE == x ? 0 : x;
        this.horizontalMode = hAlign;
        if (Integer.MIN_VALUE == y) {
            this.yOffset = 0;
        } else {
            this.yOffset = y;
        }
        this.trackContainer.setBackgroundResource(R.drawable.bg_actionbar_item);
    }

    @Override
    public void show(View anchor) {
        prepareView();
        int[] archorXY = new int[2];
        // Set to true on each show and cleared by any checkbox change, so it stays true only while
        // no box has changed since the bar was shown.
        this.dismissedByItem = true;
        anchor.getLocationOnScreen(archorXY);
        RelativeLayout.LayoutParams trackLp = (RelativeLayout.LayoutParams)trackContainer.getLayoutParams();
        // No padding is added; the track is exactly as wide as the widest label, and with no items
        // it stays -1, the value of MATCH_PARENT.
        trackLp.width = maxItemWidth;
        trackLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        trackContainer.setLayoutParams(trackLp);

        Rect anchorRect =
            new Rect(archorXY[0], archorXY[1], archorXY[0] + anchor.getWidth(), archorXY[1] + anchor.getHeight());
        rootView.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int rootWidth = rootView.getMeasuredWidth();
        int rootHeight = rootView.getMeasuredHeight();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int xPos = 0;
        // Same placement as the single-choice bar: LEFT is anchor left plus xOffset, RIGHT is
        // screen width minus popup width plus xOffset, CENTER centres on the anchor and ignores
        // xOffset, and any other mode gives x 0.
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

        // primaryFlag places the popup above the anchor, otherwise below it, each shifted by
        // yOffset.
        if (primaryFlag) {
            yPos = anchorRect.top - rootHeight + this.yOffset;
        } else {
            yPos = anchorRect.bottom + this.yOffset;
        }
        applyAnimationStyle(screenWidth, anchorRect.centerX(), primaryFlag);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        if (animateTrack)
            trackContainer.startAnimation(enterAnimation);

    }

    /** {@inheritDoc} */
    @Override
    public int getItemLayout() {
        return R.layout.actionbar_multi_bar;
    }

    /** {@inheritDoc} */
    @Override
    public void addActionItem(ActionItem aActionItem) {
        addActionItem(aActionItem, true);
    }

    /**
     * Add action item
     * @param aAction the action item
     * @param visiableSplit visibility of split line
     */
    public void addActionItem(final ActionItem aAction, final boolean visiableSplit) {
        // Set before decorateItemView reads it for this row's split line.
        this.splitVisible = visiableSplit;

        actionItems.add(aAction);

        View v = inflater.inflate(getItemLayout(), null);

        decorateItemView(v, aAction, nextItemIndex);

        final CheckBox selectCB = (CheckBox) v.findViewById(R.id.select);
        selectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Runs for taps and for programmatic setChecked calls alike; CompoundButton calls
                // it only when the state actually changes.
                aAction.setSelected(checked);
                checkedItems.put(aAction.getKey(), checked);
                dismissedByItem = false;
                if (checkListener != null && checkEnabled) {
                    checkListener.onItemChecked(checked);
                }
            }
        });

        v.findViewById(R.id.actionTvLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The toggle runs 150 ms after the tap, and the checkbox is looked up inside the
                // tapped layout rather than the whole row.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CheckBox cb = (CheckBox) view.findViewById(R.id.select);
                        cb.setChecked(!cb.isChecked());
                    }
                }, 150);
            }
        });

        // Long presses are consumed and do nothing.
        v.findViewById(R.id.actionTvLayout).setOnLongClickListener(new View.OnLongClickListener() {

            /** {@inheritDoc} */
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        v.setFocusable(true);
        v.setClickable(true);
        // The tag gives each row a lookup key by action id.
        v.setTag(ACTION_ITEM_TAG_PREFIX + aAction.getActionId());

        // The insert position keeps child order equal to actionItems order, which
        // setActionItemCheck relies on when it pairs child i with item i.
        trackContainer.addView(v, nextItemIndex);

        nextItemIndex++;
    }

    /** {@inheritDoc} */
    public void decorateItemView(View v, ActionItem aActionItem, int index) {
        LinearLayout tvLayout = (LinearLayout)v.findViewById(R.id.actionTvLayout);

        if (itemBackgroundRes != -1) {
            tvLayout.setBackgroundResource(itemBackgroundRes);
        }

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

        // Only the label layout is measured, with an unspecified spec; the widest result becomes
        // the track width in show.
        tvLayout.measure(0, 0);
        int itemWidth = tvLayout.getMeasuredWidth();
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

    public void setRootViewBackground(Drawable background) {
        this.rootView.setBackgroundDrawable(background);
    }

    public Map<String, Boolean> getCheckedItemMap() {
        // Returns null rather than an empty map when nothing has been recorded.
        if(MapUtils.isNotEmpty(checkedItems)){
            return checkedItems;
        }
        return null;
    }

    public void setActionItemCheck(Map<String, Boolean> items){
        //error check
        if (trackContainer==null||trackContainer.getChildCount()<=0){
            return;
        }

       try {
           // A non-null caller's map is kept by reference, so later checkbox changes are written into it.
           checkedItems = items != null ? items : new HashMap<String, Boolean>();
           checkEnabled = false;
           for(int i=0; i<trackContainer.getChildCount(); i++){
               View v =  trackContainer.getChildAt(i);
               ActionItem actionItem = actionItems.get(i);
               // Rows whose key is missing or maps to null are unchecked, as are all rows when the
               // map is null or empty; for example {a=true} checks row a and unchecks every other
               // row.
               if(MapUtils.isNotEmpty(items) && items.get(actionItem.getKey()) != null){
                   // The null check above keeps this unboxing from failing.
                   boolean checked = items.get(actionItem.getKey());
                   ((CheckBox)v.findViewById(R.id.select)).setChecked(checked);
                   // The item's selected state is also set directly, because the checkbox listener
                   // does not fire when the box already had this state.
                   actionItems.get(i).setSelected(checked);
               }else{
                   ((CheckBox)v.findViewById(R.id.select)).setChecked(false);
                   actionItems.get(i).setSelected(false);
               }
           }
           checkEnabled = true;
       } catch (IndexOutOfBoundsException e) {
           e.printStackTrace();
           checkEnabled = true;
       }
    }

    public void setCheckListener(MultiActionCheckListener l) {
        this.checkListener = l;
    }

    public interface MultiActionCheckListener {
        void onItemChecked(boolean checked);
    }

}

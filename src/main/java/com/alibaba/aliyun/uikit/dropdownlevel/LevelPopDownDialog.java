/*
 * Shows a root LevelItem's children as a row of level-1 chips and a level-1 item's children as
 * rows of level-2 chips. setData builds the level-1 views, and level-2 rows are rebuilt whenever
 * the chosen level-1 item changes. Each chip's tag points back to its LevelItem, and item.obj
 * points to the chip, so onClick, setSelected and show can move between data and views. The dialog
 * keeps a current selection and, once setConfirmListener has enabled confirm state, a separate
 * confirmed selection. The confirm button copies the current selection into the confirmed one, and
 * show() restores the confirmed one, discarding clicks that were never confirmed.
 */
package com.alibaba.aliyun.uikit.dropdownlevel;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dropdownfilter.PopDownDialog;

import java.util.List;

/**
 * 二级下拉菜单对话框.
 */
public class LevelPopDownDialog extends PopDownDialog implements View.OnClickListener {

    /**
     * These two index fields are not read or written by any method in this class.
     */
    public int level1Index;
    public int level2Index;

    public TextView confirmedLevel1View;//Confirm之后，高亮的初始level1 view
    public TextView confirmedLevel2View;//Confirm之后，高亮的初始level2 view

    public TextView selectedLevel1View;
    public TextView selectedLevel2View;
    public LevelItem selectedLevel1;
    public LevelItem selectedLevel2;

    /**
     * Turned on only by setConfirmListener and never turned off again. While it is on, confirmed
     * views are cleared with the current ones and restored in show().
     */
    public boolean isConfirmState = false;//是否需要出现确认框

    public LinearLayout level1Container;
    public LinearLayout level2Layout;
    public LinearLayout level2Container;
    public TextView level1Title;
    public TextView level2Title;

    public LevelItem rootItem;
    public SelectListener selectListener;
    public ConfirmListener confirmListener;

    /**
     * These are pixel sizes that bindData computes from dp. They stay 0 until setData has been
     * called with a root that has children.
     */
    public int rowHeight;
    public int itemHeight;
    public int itemMargin;
    public int smallMargin;

    public View confirmLayout;
    public MainButton confirmButton;

    public LevelPopDownDialog(Context context) {
        super(context);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_multi_level_popdown,
            null);

        level1Container = root.findViewById(R.id.leve1_item_container);
        level1Title = root.findViewById(R.id.level1_title);
        level2Layout = root.findViewById(R.id.level2_linearLayout);
        level2Title = root.findViewById(R.id.level2_title);
        level2Container = root.findViewById(R.id.level2_container);
        level1Container.setGravity(Gravity.CENTER_VERTICAL);

        confirmLayout = root.findViewById(R.id.confirm_layout);
        confirmButton = root.findViewById(R.id.confirm);

        setContentView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT));

    }

    private void addLevel2Items(List<LevelItem> level2Items) {
        // Old rows are dropped first, so each level-1 item's children get fresh TextViews. Any
        // level-2 view held in a field from an earlier build is no longer on screen.
        level2Container.removeAllViews();

        int count = 0;
        LinearLayout line = null;
        for (LevelItem item : level2Items) {
            // A new row starts every three items. For example, seven children start rows at counts
            // 0, 3 and 6, giving rows of 3, 3 and 1 chips.
            if (count % 3 == 0) {
                line = new LinearLayout(getContext());
                line.setGravity(Gravity.CENTER_VERTICAL);
                level2Container.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    rowHeight));
            }
            TextView itemView = createItemView(item.name);
            // levelId 2 routes clicks on this chip to the level-2 branch of onClick. obj is
            // overwritten with the new view each time the rows are rebuilt.
            item.levelId = 2;
            item.obj = itemView;
            itemView.setTag(item);
            itemView.setOnClickListener(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                itemHeight);

            layoutParams.setMargins(0, 0, itemMargin, 0);
            line.addView(itemView, layoutParams);
            count++;
        }

    }

    private TextView createItemView(String title) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setGravity(Gravity.CENTER);
        // The horizontal padding reuses itemMargin, so chips created before bindData computes its
        // sizes have no padding.
        view.setPadding(itemMargin, 0, itemMargin, 0);
        return view;
    }


    /**
     * Each call replaces the level-1 views. Sizes are computed only when the root has children.
     */
    private void bindData() {
        // The level-2 area and the current selection fields are not reset here, so a previous
        // selection can survive a new setData.
        if (rootItem == null) {
            return;
        }
        level1Container.removeAllViews();

        //一级title
        if (!TextUtils.isEmpty(rootItem.title)) {
            level1Title.setText(rootItem.title);
        } else {
            level1Title.setVisibility(View.GONE);
        }

        List<LevelItem> levelChildren = rootItem.children;
        //add level 1 children item
        if (levelChildren != null && levelChildren.size() > 0) {

            // These values convert dp to pixels for the current display. For example, at a density
            // of 2.0 they come to 20, 10, 80 and 48 px.
            itemMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10,
                getContext().getResources().getDisplayMetrics());

            smallMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5,
                getContext().getResources().getDisplayMetrics());

            rowHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40,
                getContext().getResources().getDisplayMetrics());

            itemHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24,
                getContext().getResources().getDisplayMetrics());

            for (LevelItem item : rootItem.children) {
                addLevel1Item(item);
            }


        }

        // The confirm button is wired only after a non-null root has been bound. Before that, taps
        // on it never reach onClick.
        confirmButton.setOnClickListener(this);
    }

    /**
     * Null views are ignored, so callers can pass selection fields that have not been set yet.
     */
    private void highlightItem(TextView view, boolean highlighted) {
        if (view == null) {
            return;
        }

        if (highlighted) {
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            view.setBackgroundResource(R.drawable.bg_blue_600_full_round_16);
        } else {
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle));
            view.setBackgroundResource(0);
        }
    }

    public interface SelectListener {
        /**
         * levelItem2 is null when the chosen level-1 item has no children. Level-1 items that do
         * have children produce no callback until a level-2 chip is tapped.
         */
        void onSelectedItem(LevelItem levelItem1, LevelItem levelItem2);
    }

    public interface ConfirmListener {
        /**
         * level 2 selected can be null;
         */
        void onConfirm(LevelItem levelItem1, LevelItem levelItem2);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        if (confirmLayout != null) {
            // Enabling the confirm layout together with the listener is what makes show() roll
            // back selections that were never confirmed.
            confirmLayout.setVisibility(View.VISIBLE);
        }
        this.confirmListener = confirmListener;
        this.isConfirmState = true;
    }

    public final void addLevel1Item(LevelItem item) {
        // This relies on itemHeight and itemMargin having been set by bindData. Called before
        // that, the chip gets a height of 0.
        TextView itemView = createItemView(item.name);
        item.levelId = 1;
        item.obj = itemView;
        itemView.setTag(item);
        itemView.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            itemHeight);
        layoutParams.setMargins(0, 0, itemMargin , 0);

        level1Container.addView(itemView, layoutParams);
    }


    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            // Every chip's tag is set to its LevelItem when it is created, and levelId tells the
            // two rows apart.
            LevelItem viewItem = (LevelItem) view.getTag();
            if (viewItem.levelId == 1) {

                if (viewItem.children != null && viewItem.children.size() > 0) {
                    //如果当前点击的level1与前一次的选择相同，则不需要重新加载level 2的item
                    if (viewItem != selectedLevel1) {
                        // Tapping the already selected level-1 item again keeps the existing
                        // level-2 chips and their highlight.
                        addLevel2Items(viewItem.children);
                    }

                    level2Title.setText(viewItem.title);
                    level2Layout.setVisibility(View.VISIBLE);
                } else {
                    // A level-1 item without children is a complete choice, so the listener is
                    // told right away with a null level-2 item.
                    level2Layout.setVisibility(View.GONE);
                    if (selectListener != null) {
                        selectListener.onSelectedItem(viewItem, null);
                    }
                }


                //row 1 selected item
                highlightItem(selectedLevel1View, false);
                if (isConfirmState) {
                    // After a rollback in show() the confirmed view and the selected view are the
                    // same chip. They can differ after setSelected, so both are cleared.
                    highlightItem(confirmedLevel1View, false);
                }

                TextView clickedView = (TextView)view;
                highlightItem(clickedView, true);
                // Switching to another level-1 item drops the level-2 selection, because its chips
                // were just replaced by addLevel2Items.
                if (viewItem != selectedLevel1) {
                    selectedLevel2 = null;
                    selectedLevel2View = null;
                }
                selectedLevel1 = viewItem;
                selectedLevel1View = clickedView;


            } else {
                //row 2 selected item
                highlightItem(selectedLevel2View, false);
                if (isConfirmState) {
                    highlightItem(confirmedLevel2View, false);
                }
                TextView clickedView = (TextView)view;
                highlightItem(clickedView, true);
                selectedLevel2 = viewItem;
                selectedLevel2View = clickedView;

                if (selectListener != null) {
                    // The listener receives the level-1 item that is currently selected together
                    // with the tapped level-2 item.
                    selectListener.onSelectedItem(selectedLevel1, viewItem);
                }
            }
        } else if (view.getId() == R.id.confirm) {
            if (confirmListener != null) {
                // The confirmed views are recorded only when a listener is set. Without one,
                // show() keeps restoring the older confirmed state.
                confirmListener.onConfirm(selectedLevel1, selectedLevel2);
                confirmedLevel1View = selectedLevel1View;
                confirmedLevel2View = selectedLevel2View;
            }
        }
    }

    public void setData(LevelItem data) {
        rootItem = data;
        bindData();
    }

    /**
     * set selected item while level 2 index is no less than 0, otherwise pass -1
     */
    public void setSelected(int idx1, int idx2) {
        // An idx1 that is past the end returns without doing anything.
        if (rootItem == null || rootItem.children == null || idx1 >= rootItem.children.size()) {
            return;
        }

        // A null obj means setData has not built this item's chip yet, so there is nothing to
        // highlight.
        if (rootItem.children.get(idx1).obj == null) {
            return;
        }

        highlightItem(selectedLevel1View, false);

        LevelItem level1Item = rootItem.children.get(idx1);
        // Level-2 rows are rebuilt and cleared only when the level-1 item changes. Reselecting the
        // same item keeps its level-2 chips.
        if (level1Item != selectedLevel1) {
            if (level1Item.children != null && level1Item.children.size() > 0) {
                addLevel2Items(level1Item.children);
                level2Title.setText(level1Item.title);
                level2Layout.setVisibility(View.VISIBLE);
            } else {
                level2Layout.setVisibility(View.GONE);
            }
            selectedLevel2 = null;
            selectedLevel2View = null;
            if (isConfirmState) {
                confirmedLevel2View = null;
            }
        }

        highlightItem((TextView)rootItem.children.get(idx1).obj, true);
        selectedLevel1 = rootItem.children.get(idx1);
        selectedLevel1View = (TextView)rootItem.children.get(idx1).obj;
        // In confirm state a programmatic selection also counts as confirmed, so the next show()
        // keeps it instead of rolling it back.
        if (isConfirmState) {
            confirmedLevel1View = selectedLevel1View;
        }


        // For example, setSelected(1, 2) highlights the third level-2 chip of the second level-1
        // item. setSelected(1, -1) selects only the level-1 item.
        if (idx2 >= 0 && rootItem.children.get(idx1).children != null
                && rootItem.children.get(idx1).children.size() > idx2) {
            LevelItem item = rootItem.children.get(idx1).children.get(idx2);
            highlightItem(selectedLevel2View, false);
            if (item.obj == null) {
                // Here the previous level-2 highlight has already been cleared, while the previous
                // selection fields are left unchanged.
                return;
            }
            highlightItem((TextView)item.obj, true);
            selectedLevel2 = item;
            selectedLevel2View = (TextView)item.obj;
            if (isConfirmState) {
                confirmedLevel2View = selectedLevel2View;
            }
        }
    }


    public void setSelectedListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void show() {
        super.show();

        // Unconfirmed clicks are undone on reopen. The current highlights are cleared
        // first, then the confirmed ones are set, so a view that is both ends up highlighted.
        if (isConfirmState) {
            highlightItem(selectedLevel1View, false);
            highlightItem(selectedLevel2View, false);
            LevelItem confirmedLevel1 = confirmedLevel1View == null ? null : (LevelItem) confirmedLevel1View.getTag();
            LevelItem confirmedLevel2 = confirmedLevel2View == null ? null : (LevelItem) confirmedLevel2View.getTag();
            // Rebuilding is needed only when the confirmed level-1 item differs from the one last
            // clicked. Its level-2 chips are then created again, so the confirmed level-2 view is
            // taken from the item's new obj. For example, after confirming A/A2, tapping B and
            // reopening, A's rows are rebuilt and the new chip for A2 is highlighted.
            if (confirmedLevel1 != null && confirmedLevel1 != selectedLevel1
                    && confirmedLevel1.children != null && confirmedLevel1.children.size() > 0) {
                addLevel2Items(confirmedLevel1.children);
                level2Title.setText(confirmedLevel1.title);
                level2Layout.setVisibility(View.VISIBLE);
                if (confirmedLevel2 != null) {
                    confirmedLevel2View = (TextView) confirmedLevel2.obj;
                }
            } else if (confirmedLevel1 != selectedLevel1) {
                // This covers a confirmed level-1 item with no children, or no confirmed item at
                // all, while a different one was clicked. Either way there are no level-2 chips to
                // show.
                level2Layout.setVisibility(View.GONE);
            }
            selectedLevel1 = confirmedLevel1;
            selectedLevel2 = confirmedLevel2;
            selectedLevel1View = confirmedLevel1View;
            selectedLevel2View = confirmedLevel2View;
            highlightItem(confirmedLevel1View, true);
            highlightItem(confirmedLevel2View, true);
        }
    }
}

/*
 * Flows item views into stacked horizontal RowContainer rows inside a vertical layout. When the
 * current row lacks space, it opens a new row, and it stops at maxRow rows. currentRow points at
 * the row receiving items and is shared by addItemView, setItemView and removeLastItemView.
 * removeAllViews resets it to null. setWidth must be called before items are added, because each
 * new row takes itemWidth as its usable width; with 0, every item is refused.
 */
package com.alibaba.aliyun.uikit.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class SelfAdaptionItemContainer extends LinearLayout {


    /**
     * Zero or below, such as the default -1, means no limit, because both row checks only apply
     * when maxRow > 0.
     */
    public int maxRow;//最大容许的行数
    public int margin;//各控件之间是间距
    /**
     * Passed to each new RowContainer as both its layout width and its fit limit, so changing it
     * affects only rows created afterwards.
     */
    public int itemWidth;//整个根布局容器的宽度
    /**
     * Null until the first item is added, and again after removeAllViews, so the next add starts a
     * fresh first row.
     */
    public RowContainer currentRow;
    /**
     * When positive, caps the width of each item added after it is set; -1 leaves widths uncapped.
     */
    public int itemMaxWidth = -1;


    public SelfAdaptionItemContainer(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SelfAdaptionItemContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SelfAdaptionItemContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Reads saic_maxRow (default -1) and saic_margin (default 8dp in pixels) from XML. It uses the
     * same defaults without attributes. It forces vertical orientation so rows stack top to
     * bottom.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        int defMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelfAdaptionItemContainer);
            maxRow = typedArray.getInt(R.styleable.SelfAdaptionItemContainer_saic_maxRow, -1);
            margin = typedArray.getDimensionPixelSize(R.styleable.SelfAdaptionItemContainer_saic_margin, defMargin);
            typedArray.recycle();
        } else {
            maxRow = -1;
            margin = defMargin;
        }
        setOrientation(VERTICAL);
    }

    /**
     * 根据宽度计算是否需要换行
     *
     * @return 是否全部内容显示完毕
     */
    public boolean addItemView(View itemView, int width, int height) {
        // The cap is applied before the fit check, so RowContainer.add measures the capped width.
        if (itemMaxWidth > 0) width = Math.min(width, itemMaxWidth);

        if (currentRow == null) {//默认有一行
            currentRow = new RowContainer(getContext(), itemWidth, margin, itemMaxWidth);
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
            // Rows created by this method get 20 pixel top and bottom margins; rows created by
            // setItemView get none.
            layoutParams.setMargins(0, 20, 0, 20);
            addView(currentRow, layoutParams);
        }
        boolean success = currentRow.add(itemView, width, height);
        if (success) return true;
        //需要换行
        int rowCount = getChildCount();

        // getChildCount counts rows here because this class only adds RowContainers. Example: with
        // maxRow 2 and two rows, an item that does not fit returns false and is not added.
        if (maxRow > 0 && rowCount == maxRow) {//达到最大行则不给添加
            return false;
        }
        //添加一行
        currentRow = new RowContainer(getContext(), itemWidth, margin, itemMaxWidth);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 0, 20);
        addView(currentRow, layoutParams);
        // An item wider than an empty row is still refused, so false can also mean the item fits
        // in no row. The new empty row stays in the layout either way.
        return currentRow.add(itemView, width, height);
    }

    @Override
    public void removeAllViews() {
        currentRow = null;
        super.removeAllViews();
    }


    /**
     * Removes only the last item of the current row. If that row is empty it does nothing, and it
     * never moves back to an earlier row. Always returns true.
     */
    public boolean removeLastItemView() {
        if (currentRow == null) {
            return true;
        }
        int rowCount = currentRow.getChildCount();
        if (rowCount > 0) {
            // Goes through RowContainer.removeViewAt, which also gives the item's width, margin
            // and 5 pixels back to the row.
            currentRow.removeViewAt(rowCount - 1);
        }
        return true;
    }

    /**
     * 设置图片最大的宽度
     */
    public void setItemMaxWidth(int maxWidth) {
        this.itemMaxWidth = maxWidth;
    }

    /**
     * Appends items to the existing rows in list order, pairing each with its width and using
     * wrap-content height. Null lists or lists of unequal size are ignored entirely, and null
     * views are skipped. It returns silently at the first item that would need a row beyond
     * maxRow.
     */
    public void setItemView(List<View> itemViews, List<Integer> widths) {
        if (itemViews == null || widths == null || itemViews.size() != widths.size())
            return;

        if (currentRow == null) {//默认有一行
            currentRow = new RowContainer(getContext(), itemWidth, margin, itemMaxWidth);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
            addView(currentRow, layoutParams);
        }

        for (int i = 0; i < itemViews.size(); i++) {
            View itemView = itemViews.get(i);
            if (itemView == null) continue;
            int width = itemMaxWidth > 0 ? Math.min(widths.get(i), itemMaxWidth) : widths.get(i);
            boolean success = currentRow.add(itemView, width, 0);
            if (success) continue;
            //需要换行
            int rowCount = getChildCount();
            if (maxRow > 0 && rowCount == maxRow) {//达到最大行则不给添加
                return;
            }
            //添加一行
            currentRow = new RowContainer(getContext(), itemWidth, margin, itemMaxWidth);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
            addView(currentRow, layoutParams);
            // Result ignored: an item too wide even for an empty row is dropped, and the empty row
            // remains for the next item.
            currentRow.add(itemView, width, 0);
        }
    }

    public void setWidth(int width) {
        this.itemWidth = width;
    }


    /**
     * One horizontal row that tracks usedWidth so it can refuse items that would pass maxWidth.
     * itemWidths holds each child's width at the same index, so a removal can return the right
     * amount of space.
     */
    public static class RowContainer extends LinearLayout {

        public int maxWidth;//默认的 宽度
        public int usedWidth = 0;
        public int itemMaxWidth = 300;
        public int itemMargin = 0;
        public List<Integer> itemWidths = new ArrayList<>();

        public RowContainer(Context context, int defWidth, int margin, int itemMaxWidth) {
            super(context);
            setOrientation(HORIZONTAL);
            if (itemMaxWidth > 0) this.itemMaxWidth = itemMaxWidth;
            itemMargin = margin;
            maxWidth = defWidth;
        }

        public boolean add(View item, int width, int height) {
            // Each item costs its width plus its left margin plus 5 pixels. Example: maxWidth 500,
            // margin 16, width 200 gives 221, then 442 for a second item. A third would need 663,
            // which is more than 500, so it is refused.
            int inputWidth = usedWidth + width + itemMargin + 5;
            if (inputWidth > maxWidth) return false;
            //可以添加
            usedWidth = inputWidth;
            LinearLayout.LayoutParams layoutParams;
            // A height of zero or below means wrap content; setItemView always passes 0.
            if (height <= 0) {
                layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new LinearLayout.LayoutParams(width, height);
            }
            layoutParams.setMargins(itemMargin, 0, 0, 0);
            addView(item, layoutParams);
            itemWidths.add(width);
            return true;
        }

        @Override
        public void removeViewAt(int index) {
            // Subtracts the same width + margin + 5 that add charged. An index with no recorded
            // width throws, which is swallowed, so usedWidth stays as it was while the view is
            // still removed.
            try {
                int itemWidth = itemWidths.get(index);
                usedWidth = usedWidth - itemWidth - itemMargin - 5;
                itemWidths.remove(index);
            } catch (Exception e) {
            }
            super.removeViewAt(index);
        }
    }
}

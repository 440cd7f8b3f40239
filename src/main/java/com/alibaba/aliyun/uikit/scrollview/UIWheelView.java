package com.alibaba.aliyun.uikit.scrollview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text rows. {@link #setOffset(int)} adds that many blank rows above and below
 * the items, so the view shows 2 * offset + 1 rows and the middle one is the selection. Indexes
 * handed to the listener count the leading blank rows (with offset 2 the first item is 2);
 * {@link #setSeletion(int)} takes the plain item index.
 */
public class UIWheelView extends ScrollView {

    public interface OnScrollListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int itemHeight;
    /** Counted with the leading blank rows. */
    private int selectedIndex = 1;
    private OnScrollListener onScrollListener;

    public UIWheelView(Context context) {
        this(context, null);
    }

    public UIWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
    }

    public void setOffset(int offset) {
        this.offset = offset;
        selectedIndex = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        container.removeAllViews();
        int rows = items.size() + 2 * offset;
        for (int i = 0; i < rows; i++) {
            int index = i - offset;
            container.addView(createRow(index >= 0 && index < items.size() ? items.get(index) : ""));
        }
        selectedIndex = offset;
        refreshRows();
        requestLayout();
    }

    public List<String> getItems() {
        return items;
    }

    /** Selects the item at the plain index (without the blank rows) and scrolls it to the middle. */
    public void setSeletion(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        selectedIndex = position + offset;
        refreshRows();
        post(() -> scrollTo(0, position * itemHeight));
    }

    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    public String getSeletedItem() {
        int index = selectedIndex - offset;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (2 * offset + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int position = Math.round((float) t / itemHeight);
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (position + offset != selectedIndex) {
            selectedIndex = position + offset;
            refreshRows();
            if (onScrollListener != null) {
                onScrollListener.onSelected(selectedIndex, items.get(position));
            }
        }
    }

    @Override
    public void fling(int velocityY) {
        // Slowed down so the wheel stops near a row; the row under the middle is the selection.
        super.fling(velocityY / 3);
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setSingleLine(true);
        row.setText(text);
        return row;
    }

    private void refreshRows() {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == selectedIndex ? Color.parseColor("#0070CC") : Color.parseColor("#BBBBBB"));
        }
    }
}

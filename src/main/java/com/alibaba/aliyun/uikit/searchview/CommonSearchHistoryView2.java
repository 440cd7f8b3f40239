/*
 * Shows a titled block of search history as rows of tappable text labels, wrapping entries to a
 * new row when the width runs out, with each label on a solid border color background. setHistory
 * fills one HistoryListContainer row at a time and starts a new row when add returns false. Taps
 * go row onClick → itemClickListener → actionListener.select, and the delete button empties the
 * rows before calling actionListener.clear.
 */
package com.alibaba.aliyun.uikit.searchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.app.Logger;

import java.util.List;

public class CommonSearchHistoryView2 extends LinearLayout {

    /**
     * name is the shown text and id is passed back as is; add stores a copy of both as the label
     * tag, so select gets the copy.
     */
    public static class HistoryObject {
        public String name;
        public Object id;
    }

    public static interface ActionListener {
        void select(HistoryObject item);

        void clear();
    }

    public TextView titleView;
    public AliyunImageView deleteButton;
    public LinearLayout historyContainer;
    public ActionListener actionListener;
    /**
     * Created lazily in setHistory and reused by every later row; it looks up actionListener on
     * each tap, so the listener may be set after the rows exist.
     */
    public HistoryListContainer.ItemClickListener itemClickListener = null;
    /**
     * Shared by every row; the vertical margins added in initView therefore separate all rows.
     */
    public LinearLayout.LayoutParams itemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    /**
     * Each row copies this when built, so changes reach only rows created afterwards.
     */
    public int maxItemLength = 10;

    public CommonSearchHistoryView2(Context context) {
        super(context);
        initView(context, null);
    }

    public CommonSearchHistoryView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CommonSearchHistoryView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Inflates the shared layout into this view and binds the title, delete button and row
     * container, which every other method relies on.
     */
    public final void initView(Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.view_common_search_history, this, true);

        titleView = findViewById(R.id.title);
        deleteButton = findViewById(R.id.delete);
        historyContainer = findViewById(R.id.history);

        // These margins are pixels, not dp.
        itemLayoutParams.setMargins(0, 20, 0, 20);

        if (attrs != null) {
            // Reads the same styleable as CommonSearchHistoryView, so both views accept the same
            // XML attributes.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonSearchHistoryView);
            // An icon lookup failure is logged and skipped; the title is still applied.
            try {
                int deleteIconSource = a.getResourceId(R.styleable.CommonSearchHistoryView_deleteIconSrc, 0);
                if (deleteIconSource != 0) {
                    deleteButton.setImageResource(deleteIconSource);
                }
            } catch (Throwable t) {
                Logger.error("ItemView", "Error " + t.getMessage());
            }

            String titleText = a.getString(R.styleable.CommonSearchHistoryView_title);
            if (titleText != null) {
                titleView.setText(titleText);
            }
            // Must be the last use of the TypedArray.
            a.recycle();
        }

        // Clearing happens first, then the listener is told so stored history can be erased too.
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                historyContainer.removeAllViews();

                if (actionListener != null) {
                    actionListener.clear();
                }
            }
        });
    }

    public void clearHistory() {
        historyContainer.removeAllViews();
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Appends rows after existing ones unless the list is empty; call clearHistory before
     * re-laying out a changed list.
     */
    public void setHistory(List<HistoryObject> history, int viewWidth) {
        if (itemClickListener == null) {
            itemClickListener = new HistoryListContainer.ItemClickListener() {
                @Override
                public void click(HistoryObject historyObject) {
                    if (actionListener != null) {
                        actionListener.select(historyObject);
                    }
                }
            };
        }

        // Null clears and returns; an empty list clears and then adds one empty row.
        if (history == null || history.size() == 0) {
            historyContainer.removeAllViews();
            if (history == null) {
                return;
            }
        }

        HistoryListContainer historyItemView = new HistoryListContainer(
                getContext(),
                viewWidth,
                itemClickListener
        );
        HistoryListContainer.applyMaxItemLength(historyItemView, maxItemLength);

        historyContainer.addView(historyItemView, itemLayoutParams);
        // A full row rejects the entry, which then starts a new row; the second add's result is
        // not checked because an empty row always accepts.
        for (HistoryObject historyObject : history) {
            boolean leftEnough = historyItemView.add(historyObject);
            if (!leftEnough) {
                // current row is full, continue on a new row
                historyItemView = new HistoryListContainer(
                        getContext(),
                        viewWidth,
                        itemClickListener
                );
                HistoryListContainer.applyMaxItemLength(historyItemView, maxItemLength);
                historyContainer.addView(historyItemView, itemLayoutParams);
                historyItemView.add(historyObject);
            }
        }
    }

    public void setMaxItemLength(int length) {
        this.maxItemLength = length;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public static class HistoryListContainer extends LinearLayout implements OnClickListener {

        public static interface ItemClickListener {
            void click(HistoryObject item);
        }

        public int maxItemLength = 10;
        public int usedWidth = 0;
        public int availableWidth;
        public int itemPadding = 0;
        public int itemSpacing = 0;

        public ItemClickListener clickListener;

        public HistoryListContainer(Context context, int width, ItemClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
            this.setOrientation(HORIZONTAL);

            // At density 2 these give itemPadding 60, itemSpacing 30 and side padding 32 pixels.
            itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                    getContext().getResources().getDisplayMetrics());
            itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                    getContext().getResources().getDisplayMetrics());

            int viewPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getContext().getResources().getDisplayMetrics());

            setPadding(viewPadding, 0, viewPadding, 0);

            // Example: width 720 minus 2 × 32 gives 688 px for labels.
            availableWidth = width - viewPadding * 2;
        }

        public static void applyMaxItemLength(HistoryListContainer view, int length) {
            view.setMaxItemLength(length);
        }

        public void setMaxItemLength(int length) {
            this.maxItemLength = length;
        }

        /**
         * Adds an item to this row; returns false when it no longer fits.
         */
        public boolean add(HistoryObject item) {
            // Skipped entries leave the row unchanged and still report that it fits.
            if (item != null && !TextUtils.isEmpty(item.name)) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle));

                HistoryObject historyObject = new HistoryObject();
                historyObject.name = item.name;
                historyObject.id = item.id;

                String text = item.name;
                // With maxItemLength 10, "abcdefghijkl" (12 characters) shows as "abcdefghijk...".
                if (text.length() > maxItemLength + 1) {
                    text = text.substring(0, maxItemLength + 1) + "...";
                }

                // Estimated label width: measured glyph width at 13 sp plus both side paddings and
                // 5 px.
                int itemWidth = measureTextWidth(textView, text) + itemPadding + 5;
                usedWidth += itemWidth;

                // Overflow only rejects when the row already has a label, so an oversized first
                // label is placed anyway.
                if (usedWidth > availableWidth && getChildCount() > 0) {
                    return false;
                }

                usedWidth += itemSpacing;
                // The trailing margin is dropped if adding it would exceed the limit, though
                // usedWidth keeps the spacing.
                int realSpacing = usedWidth > availableWidth ? 0 : itemSpacing;

                textView.setText(text);
                textView.setTag(historyObject);
                // A flat color fill, unlike the drawable background used in
                // CommonSearchHistoryView.
                textView.setBackgroundColor(getContext().getColor(R.color.border_bold));
                textView.setPadding(itemPadding / 2, 20, itemPadding / 2, 20);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, realSpacing, 0);
                addView(textView, layoutParams);
                textView.setOnClickListener(this);
            }

            return true;
        }

        @Override
        public void onClick(View v) {
            try {
                if (clickListener != null) {
                    if (v instanceof TextView) {
                        HistoryObject historyObject = (HistoryObject) v.getTag();
                        clickListener.click(historyObject);
                    }
                }
            } catch (Exception ex) {
                // ignore
            }
        }

        /**
         * Measures with the TextView's paint, so setTextSize must come before this call for the
         * width to match what is drawn.
         */
        public final int measureTextWidth(TextView textView, String text) {
            Paint paint = textView.getPaint();
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            int textWidth = rect.width();
            return textWidth;
        }
    }
}

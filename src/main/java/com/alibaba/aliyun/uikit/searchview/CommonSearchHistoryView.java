/*
 * Shows a titled block of search history as rows of tappable text labels, wrapping entries onto
 * new horizontal rows when the given width runs out. setHistory walks the list and feeds each
 * entry to the current HistoryListContainer row; when a row reports it is full, a fresh row is
 * stacked below and the entry is placed there. A label tap goes from the row's onClick through the
 * shared itemClickListener to actionListener.select. The delete button empties every row and then
 * calls actionListener.clear.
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

public class CommonSearchHistoryView extends LinearLayout {

    /**
     * One history entry; name is the label text and id is carried back unchanged. add copies both
     * into a new instance stored as the label's tag, so select receives that copy, not the
     * caller's object.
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
     * Built on the first setHistory call and shared by every row after that. It reads
     * actionListener at click time, so a listener set after the rows exist still receives taps.
     */
    public HistoryListContainer.ItemClickListener itemClickListener = null;
    /**
     * One instance is shared by all rows; the 20 px top and bottom margins set in initView apply
     * to each of them.
     */
    public LinearLayout.LayoutParams itemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    /**
     * Copied into each row as it is created, so a new value only affects rows built by later
     * setHistory calls.
     */
    public int maxItemLength = 10;

    public CommonSearchHistoryView(Context context) {
        super(context);
        initView(context, null);
    }

    public CommonSearchHistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CommonSearchHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * findViewById returns null if the inflated layout lacks any of these ids, and later calls
     * would then fail on that field.
     */
    public final void initView(Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.view_common_search_history, this, true);

        titleView = findViewById(R.id.title);
        deleteButton = findViewById(R.id.delete);
        historyContainer = findViewById(R.id.history);

        // Raw pixels, not dp, so the gap between rows varies with screen density.
        itemLayoutParams.setMargins(0, 20, 0, 20);

        // The one-argument constructor passes null, so the layout's own title and icon stay.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonSearchHistoryView);
            // Only the icon lookup is guarded; a failure is logged and the title is still read.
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
            // The TypedArray is handed back for reuse here, so it must not be read after this
            // point.
            a.recycle();
        }

        // Rows are removed before the listener runs, so the callback sees an already empty
        // container.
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
     * viewWidth is the full row width in pixels. A non-empty list appends rows after whatever
     * historyContainer already holds, so callers wanting a fresh layout call clearHistory first.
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

        // Null clears and stops; an empty list clears and then falls through, which leaves one
        // empty row added below.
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
        // Greedy wrapping: a rejected entry always fits on the new row, because a row with no
        // children accepts its first label regardless of width.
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
        /**
         * Running total in pixels of every label's estimated width plus spacing; it only grows, so
         * a row is filled once and never reused.
         */
        public int usedWidth = 0;
        public int availableWidth;
        public int itemPadding = 0;
        public int itemSpacing = 0;

        public ItemClickListener clickListener;

        public HistoryListContainer(Context context, int width, ItemClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
            this.setOrientation(HORIZONTAL);

            // dp values are turned into pixels with the display density; at density 3 this gives
            // padding 90, spacing 45 and side padding 48.
            itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                    getContext().getResources().getDisplayMetrics());
            itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                    getContext().getResources().getDisplayMetrics());

            int viewPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getContext().getResources().getDisplayMetrics());

            setPadding(viewPadding, 0, viewPadding, 0);

            // Example: width 1080 with 48 px padding on each side leaves 984 px for labels.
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
            // A null entry or empty name adds nothing but still returns true, so the caller keeps
            // using the same row.
            if (item != null && !TextUtils.isEmpty(item.name)) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle));

                HistoryObject historyObject = new HistoryObject();
                historyObject.name = item.name;
                historyObject.id = item.id;

                String text = item.name;
                // Names longer than maxItemLength + 1 keep that many characters plus "...": with
                // 10, a 12-character name becomes 11 characters and the ellipsis, while an
                // 11-character name stays whole.
                if (text.length() > maxItemLength + 1) {
                    text = text.substring(0, maxItemLength + 1) + "...";
                }

                // The text size is set before measuring so the paint uses 13 sp; itemPadding
                // matches the half-and-half side padding set below, and 5 px is added on top.
                int itemWidth = measureTextWidth(textView, text) + itemPadding + 5;
                usedWidth += itemWidth;

                // The child-count test lets the first label in a row be placed even when it alone
                // is wider than availableWidth.
                if (usedWidth > availableWidth && getChildCount() > 0) {
                    return false;
                }

                usedWidth += itemSpacing;
                // Spacing is counted in usedWidth either way, but the right margin is dropped when
                // it would push past the limit. Example: 984 available, 950 used after the label,
                // so margin 0.
                int realSpacing = usedWidth > availableWidth ? 0 : itemSpacing;

                textView.setText(text);
                // onClick reads this tag back to report the entry.
                textView.setTag(historyObject);
                textView.setBackgroundResource(R.drawable.bg_border_bold_full_round_16);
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
         * getTextBounds returns the smallest rectangle around the drawn glyphs, so the width comes
         * from the TextView's current paint and text size.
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

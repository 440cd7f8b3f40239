/*
 * A horizontally scrollable row of text chips. setItem builds one TextView per string, tags each
 * with its position and selects the requested index through commit. setCurrentItem restyles the
 * previously current chip as plain and the new one as highlighted, after which commit records
 * previousIndex and currentIndex. Clicks do not change the highlight; they only report the tapped
 * index and text to the SelectionListener, leaving the caller to decide whether to call commit.
 */
package com.alibaba.aliyun.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

import java.util.List;

public class HorizontalSelectionView extends LinearLayout implements View.OnClickListener {


    /**
     * Holds the chips; each child's index equals the Integer tag set in setItem.
     */
    public LinearLayout container;
    public int currentIndex;
    public int previousIndex;
    public HorizontalScrollView scrollView;
    public SelectionListener selectListener;

    /**
     * Callback invoked when an item is clicked.
     */
    public interface SelectionListener {

        void selectItem(int index, String name);


    }

    public HorizontalSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public HorizontalSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }


    public final void initView() {

        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_horizontal_selection, this);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        container = (LinearLayout) findViewById(R.id.view_container);
        container.setGravity(Gravity.CENTER_VERTICAL);
    }

    public HorizontalSelectionView(Context context) {
        super(context);
        initView();
    }

    public void commit(int index) {

        // Out-of-range indexes fall back to the first item, as in setCurrentItem.
        if (index < 0 || index >= container.getChildCount()) {
            // E.g. with 5 chips, commit(7) or commit(-1) selects chip 0.
            index = 0;
        }
        // Must run before currentIndex is updated, because setCurrentItem reads currentIndex as
        // the chip to un-highlight.
        setCurrentItem(index);
        previousIndex = currentIndex;
        currentIndex = index;
    }


    public void rollback() {
    }

    @Override
    public void onClick(View view) {

        if (view instanceof TextView) {
            // The tag is the chip's position, set in setItem.
            int index = (Integer) view.getTag();
            if (selectListener != null) {
                selectListener.selectItem(index, ((TextView) view).getText().toString());
            }
        }
    }

    public void setCurrentItem(int currentItem) {
        // Only indexes past the end are clamped here; commit also clamps negative ones.
        if (currentItem >= container.getChildCount()) {
            currentItem = 0;
        }

        // currentIndex is -1 right after setItem, meaning no chip is highlighted yet, so there is
        // nothing to restyle.
        if (currentIndex >= 0) {
            TextView textView = (TextView) container.getChildAt(currentIndex);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle));
            textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }
        TextView textView = (TextView) container.getChildAt(currentItem);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        textView.setBackgroundResource(R.drawable.bg_orange_400_full_round_16);
    }

    public void setItem(List<String> texts, int textSize, int currentIndex) {
        if (texts == null || texts.size() == 0) {
            return;
        }

        container.removeAllViews();
        // Reset to -1 so the first commit does not try to restyle a chip from the previous list.
        this.currentIndex = -1;
        this.previousIndex = -1;
        int index = 0;
        for (String text : texts) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Padding and margins are raw pixels, while the text size is in sp.
            textView.setPadding(40, 18, 40, 20);
            textView.setTag(index++);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(40, 0, 0, 0);
            container.addView(textView, lp);

        }

        // E.g. three texts with currentIndex 2: chip 2 is highlighted, currentIndex becomes 2 and
        // previousIndex stays -1.
        commit(currentIndex);
    }


    /**
     * Sets the listener to be called when an item is clicked.
     *
     * @param listener The listener to attach.
     */
    public void setSelectListener(SelectionListener listener) {
        selectListener = listener;
    }

    public void setItemText(int index, String text) {

        // Indexes past the end are ignored and leave the row unchanged.
        if (index >= container.getChildCount()) {
            return;
        }

        TextView textView = (TextView) container.getChildAt(index);
        textView.setText(text);
    }

}

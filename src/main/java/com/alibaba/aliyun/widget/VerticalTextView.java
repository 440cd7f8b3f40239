/*
 * Cycles strings through a TextSwitcher. setText(float, int, int) or setAnimTime installs the
 * factory for its two TextViews, and setTextList loads the strings. startAutoScroll then runs a
 * task that shows the next string and reposts itself every stillTime ms until stopAutoScroll or
 * detach. The task and the tap handler share currentId.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line ticker that scrolls its texts upwards, one at a time: each stays for the still time,
 * then slides out over the animation time. A tap reports the index of the text shown.
 */
public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private float textSize = 13;
    private int padding = 0;
    private int textColor = Color.BLACK;
    private long stillTime = 3000;
    private final List<String> textList = new ArrayList<>();
    /**
     * The shown index; -1 means nothing is shown yet, so the next step shows 0.
     */
    private int currentId = -1;
    private boolean scrolling = false;
    private OnItemClickListener itemClickListener;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || textList.isEmpty()) {
                return;
            }
            // Wraps to the start: with three texts, index 2 goes to (2 + 1) % 3 = 0.
            currentId = (currentId + 1) % textList.size();
            setText(textList.get(currentId));
            // The delay starts at this switch, so the slide runs within the still time.
            postDelayed(this, stillTime);
        }
    };

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Text size in sp, padding in px and colour of both switcher children. */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        // Before there are children, the factory makes both TextViews already styled; later they
        // are restyled in place, since a second setFactory would add a third child, which
        // ViewSwitcher refuses.
        if (getChildCount() == 0) {
            setFactory(this);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                style((TextView) getChildAt(i));
            }
        }
    }

    public void setAnimTime(long animDuration) {
        if (getChildCount() == 0) {
            setFactory(this);
        }
        // The incoming text slides up from one height below into place, and the outgoing one,
        // below, leaves to one height above.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextStillTime(long time) {
        this.stillTime = time;
    }

    public void setTextList(List<String> titles) {
        textList.clear();
        if (titles != null) {
            textList.addAll(titles);
        }
        // Scrolling is not restarted here; a running task shows index 0 at its next step.
        currentId = -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void startAutoScroll() {
        scrolling = true;
        // Removing first keeps a second start from leaving two tasks posted, and running at once
        // shows the next text without waiting.
        removeCallbacks(scroll);
        scroll.run();
    }

    public void stopAutoScroll() {
        scrolling = false;
        removeCallbacks(scroll);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        t.setMaxLines(1);
        style(t);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips taps while currentId is -1, as after setTextList or before the first step.
                if (itemClickListener != null && currentId >= 0 && currentId < textList.size()) {
                    itemClickListener.onItemClick(currentId);
                }
            }
        });
        return t;
    }

    private void style(TextView t) {
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending step is removed; scrolling stays true, but nothing reposts the task on
        // reattach, so startAutoScroll must be called again.
        removeCallbacks(scroll);
        super.onDetachedFromWindow();
    }
}

/*
 * Shows one AdFeatureEntity at a time as its front, two spaces and its back, and rotates to the
 * next every STILL_TIME ms while more than one is loaded. setFeatures and onAttachedToWindow each
 * drop any pending step and post a fresh one, and onDetachedFromWindow removes it. A tap reports
 * current, the shown index.
 */
package com.alibaba.aliyun.widget.mutilinemarquee;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The multi-line marquee: shows one feature line at a time ("front  back") and moves to the next
 * every few seconds while attached; a tap reports the shown line's position.
 */
public class ADTextView extends TextView {
    private static final long STILL_TIME = 3000;

    public interface onClickListener {
        void onClick(int position);
    }

    private final List<AdFeatureEntity> features = new ArrayList<>();
    private int current = 0;
    private onClickListener clickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one line or none, the task stops here and is not reposted.
            if (features.size() > 1) {
                // With three lines, index 2 wraps to (2 + 1) % 3 = 0.
                current = (current + 1) % features.size();
                showCurrent();
                postDelayed(this, STILL_TIME);
            }
        }
    };

    public ADTextView(Context context) {
        this(context, null);
    }

    public ADTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        // Registered through super because the public setOnClickListener here takes the position
        // listener; passing a View.OnClickListener instead would replace this handler.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && !features.isEmpty()) {
                    clickListener.onClick(current);
                }
            }
        });
    }

    public void setFeatures(List<AdFeatureEntity> list) {
        // Dropping the pending step first keeps the first line on screen for a full STILL_TIME.
        removeCallbacks(next);
        features.clear();
        if (list != null) {
            features.addAll(list);
        }
        current = 0;
        showCurrent();
        if (features.size() > 1) {
            postDelayed(next, STILL_TIME);
        }
    }

    /** Live lines: each shows its text, then its author and time. */
    public void setTexts(List<AdEntity> list) {
        List<AdFeatureEntity> lines = new ArrayList<>();
        if (list != null) {
            for (AdEntity entity : list) {
                // The author, then a space and the time; trim removes that space when the author
                // is missing, so author null and time "10:00" give "10:00".
                String by = (entity.author == null ? "" : entity.author) + (entity.time == null ? "" : " " + entity.time);
                lines.add(new AdFeatureEntity(entity.text, by.trim()));
            }
        }
        setFeatures(lines);
    }

    public void setOnClickListener(onClickListener listener) {
        this.clickListener = listener;
    }

    private void showCurrent() {
        if (features.isEmpty()) {
            setText("");
            return;
        }
        AdFeatureEntity entity = features.get(current);
        StringBuilder sb = new StringBuilder();
        // The two-space gap appears only with a non-empty front: front "New" and back "Alice
        // 10:00" read "New  Alice 10:00".
        if (!TextUtils.isEmpty(entity.front)) {
            sb.append(entity.front).append("  ");
        }
        if (entity.back != null) {
            sb.append(entity.back);
        }
        setText(sb.toString());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        if (features.size() > 1) {
            postDelayed(next, STILL_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

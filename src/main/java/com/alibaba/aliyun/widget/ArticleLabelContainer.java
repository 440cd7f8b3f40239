/*
 * Shows up to three article labels as a horizontal row of small tappable text chips. setLabels
 * trims the input and rebuilds every child through initView. Tapping a chip opens its label's url
 * in WindvaneActivity and records a tracking count. Before its first draw each chip checks its own
 * line count and hides itself if its text wrapped, so only single-line labels stay visible.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.ArticleLabelEntity;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.display.DensityUtil;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import static com.google.common.collect.Lists.newArrayList;

public class ArticleLabelContainer extends LinearLayout {

    private List<ArticleLabelEntity> mLabels;

    public ArticleLabelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * Null or empty input becomes an empty list and clears the row. More than three keeps the
     * first three as a subList, which is a view backed by the caller's list, not a copy.
     */
    public void setLabels(List<ArticleLabelEntity> labels) {
        if (CollectionUtils.isEmpty(labels)) {
            mLabels = newArrayList();
        } else if (labels.size() > 3) {
            mLabels = labels.subList(0, 3);
        } else {
            mLabels = labels;
        }
        initView();
    }

    private void initView() {
        // Existing chips are removed first, so each setLabels call replaces the row instead of
        // appending to it.
        removeAllViews();
        if (CollectionUtils.isEmpty(mLabels)) {
            return;
        }
        // One LayoutParams instance is shared by every chip, giving each a 5dp right margin.
        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLayoutParams.rightMargin = DensityUtil.dp2px(getContext(), 5);

        int paddingUnit = DensityUtil.dp2px(getContext(), 2);
        // 上下 2 个单位，左右 5 个单位
        int paddingVertical = paddingUnit + paddingUnit;
        // With a 2dp unit the padding is 4dp vertically and 4+4+2 = 10dp horizontally; at density
        // 3 the unit is 6px, so the padding is 12px and 30px.
        int paddingLeft = paddingVertical + paddingVertical + paddingUnit;
        for (ArticleLabelEntity label : mLabels) {
            TextView labelTextView = new TextView(getContext());
            labelTextView.setPadding(paddingLeft, paddingVertical, paddingLeft, paddingVertical);
            labelTextView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_btn_label));
            labelTextView.setGravity(Gravity.CENTER);
            labelTextView.setTextColor(getResources().getColor((R.color.C1)));
            labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.S10));
            labelTextView.setText(label.name);
            labelTextView.setMaxEms(10);
            labelTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // The lambda captures this iteration's label, so each chip opens its own url.
            labelTextView.setOnClickListener(v -> openLabelUrl(label, v));
            labelTextView.setLayoutParams(labelLayoutParams);
            // The listener removes itself after its first run. A hidden label stays hidden until
            // the next setLabels rebuild.
            labelTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    labelTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return hideIfMultiline(labelTextView);
                }
            });
            addView(labelTextView);

        }
    }

    final void openLabelUrl(ArticleLabelEntity label, View v) {
        // A null or empty url makes the tap do nothing, and no tracking count is recorded.
        if (!TextUtils.isEmpty(label.url)) {
            WindvaneActivity.launch(getContext(), label.url);
            TrackUtils.count("Yunqi_Index", "Tag");
        }
    }

    /**
     * Returns true in every case, so the pending draw is never cancelled. Only a line count above
     * one hides the chip, e.g. a label that wraps to two lines within its 10-em maximum width.
     */
    static boolean hideIfMultiline(TextView labelTextView) {
        if (labelTextView.getLineCount() > 1) {
            labelTextView.setVisibility(View.GONE);
        }
        return true;
    }
}

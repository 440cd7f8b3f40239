/*
 * Renders up to three article labels as a horizontal row of tappable text chips, rebuilding every
 * child whenever setLabels is called. setLabels trims the list and stores it, then initView clears
 * the row and creates one styled TextView per label. A tapped chip with a non-empty url opens that
 * url through the router's web page route and records a tracking count. Each chip checks its own
 * line count just before its first draw and hides itself if the text wrapped.
 */
package com.alibaba.aliyun.uikit.databinding.view;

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

import com.alibaba.aliyun.uikit.UikitResources;
import com.alibaba.aliyun.uikit.databinding.entity.ArticleLabelEntity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.display.DisplayUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ArticleLabelContainer extends LinearLayout {
    private List<ArticleLabelEntity> mLabels;

    public ArticleLabelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * Null or empty input becomes an empty list, which leaves the row empty. More than three
     * labels keeps the first three as a subList view backed by the caller's list, not a copy. Each
     * call replaces the previous chips entirely.
     */
    public void setLabels(List<ArticleLabelEntity> labels) {
        if (CollectionUtils.isEmpty(labels)) {
            mLabels = Lists.newArrayList();
        } else if (labels.size() > 3) {
            mLabels = labels.subList(0, 3);
        } else {
            mLabels = labels;
        }

        initView();
    }

    private void initView() {
        removeAllViews();

        if (CollectionUtils.isEmpty(mLabels)) {
            return;
        }

        // This one LayoutParams instance is shared by every chip; its 5dp right margin spaces the
        // chips apart.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = DisplayUtils.dp2px(getContext(), 5f);

        // With p as 2dp in pixels, vertical padding is 2p (4dp) and horizontal padding is 2*2p + p
        // = 5p (10dp). For example, on a screen where 2dp is 4px, v_p is 8px and h_p is 20px.
        int padding = DisplayUtils.dp2px(getContext(), 2f);
        int v_p = 2 * padding;
        int h_p = 2 * v_p + padding;

        for (final ArticleLabelEntity item : mLabels) {
            final TextView view = new TextView(getContext());
            view.setPadding(h_p, v_p, h_p, v_p);
            view.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), UikitResources.drawable.bg_btn_label));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(getResources().getColor(UikitResources.color.C1));
            // The dimension is already resolved to pixels, so the unit is set to PX to keep it
            // from being scaled a second time.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(UikitResources
                    .dimen.S10));
            view.setText(item.name);
            // Ten ems caps the chip width, so a longer name wraps onto a second line, and the
            // pre-draw check below then hides that chip.
            view.setMaxEms(10);
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A label with a null or empty url still shows but does nothing when tapped.
                    if (!TextUtils.isEmpty(item.url)) {
                        ARouter.getInstance().build("/h5/windvane", "h5").withString("url_", item.url)
                                .navigation();

                        TrackUtils.count("Yunqi_Index", "Tag");
                    }
                }
            });
            view.setLayoutParams(params);
            // A label whose text wraps past one line is hidden instead of shown on two lines.
            // Returning true lets drawing continue. The listener removes itself after its first
            // run.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (view.getLineCount() > 1) {
                        view.setVisibility(View.GONE);
                    }

                    return true;
                }
            });

            addView(view);
        }
    }
}

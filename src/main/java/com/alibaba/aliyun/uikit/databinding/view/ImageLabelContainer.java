/*
 * Shows up to three image labels as equal-width columns, each column holding a square image above
 * its name. setLabels trims the list and initView rebuilds all columns, so every call replaces
 * what was shown before. A label without an image URL shows a placeholder drawable instead.
 */
package com.alibaba.aliyun.uikit.databinding.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.UikitResources;
import com.alibaba.aliyun.uikit.databinding.entity.ImageLabelEntity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.display.DisplayUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ImageLabelContainer extends LinearLayout {
    private List<ImageLabelEntity> mLabels;

    public ImageLabelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Null or empty input clears the row. Longer lists keep only their first three items, as a
     * subList view of the caller's list.
     */
    public void setLabels(List<ImageLabelEntity> labels) {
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

        // Zero width with weight 1, shared by every column, splits the row evenly: two labels each
        // get half, three get a third.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);

        // Images are 35dp squares. The name sits 4dp below its image.
        int imgWidth = DisplayUtils.dp2px(getContext(), 35f);
        int margin = DisplayUtils.dp2px(getContext(), 4f);

        for (ImageLabelEntity item : mLabels) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(VERTICAL);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setGravity(Gravity.CENTER);

            // The column is attached before it is filled. Its children are added to it below.
            addView(linearLayout);

            AliyunImageView iv = new AliyunImageView(getContext());
            iv.setLayoutParams(new LayoutParams(imgWidth, imgWidth));
            // Null or empty imageUrl falls back to the loading placeholder rather than requesting
            // an image.
            if (TextUtils.isEmpty(item.imageUrl)) {
                iv.setImageResource(UikitResources.drawable.default_cover_loading);
            } else {
                iv.setImageUrl(item.imageUrl);
            }

            linearLayout.addView(iv);

            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(UikitResources.color.CT_1));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(UikitResources
                    .dimen.S10));
            tv.setText(item.name);
            tv.setMaxEms(10);
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            // Each name gets its own params object because it carries the top margin that
            // separates it from the image.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, 0);

            tv.setLayoutParams(params);

            linearLayout.addView(tv);
        }
    }
}

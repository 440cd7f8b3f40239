/*
 * Builds a search-result card. On construction it paints a fixed background color, inflates the
 * card layout into itself, stores the title, content and resource text views in public fields, and
 * pads all sides. Callers then fill those fields, and setContent sends non-empty text through the
 * shared highlight helper.
 */
package com.alibaba.aliyun.biz.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

public class AllSearchCardView extends ConstraintLayout {

    public AliyunImageView picture;
    public TextView title;
    public TextView content;
    public TextView resource;

    public AllSearchCardView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(ContextCompat.getColor(context, 2131100826));
        View view = LayoutInflater.from(context).inflate(R.layout.view_all_search_card, this, true);
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        resource = (TextView) view.findViewById(R.id.resource);
        // 16dp is converted to pixels by screen density, so a density of 2.0 gives 32px. The int
        // cast drops any fractional pixel.
        int pv = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        setPadding(pv, pv, pv, pv);
    }

    public void setContent(TextView textView, String body) {
        // Null or empty text returns early, so the view keeps whatever it showed before.
        if (TextUtils.isEmpty(body)) {
            //不显示content
            return;
        }
        KAllSearchUtils.INSTANCE.setHighLightText(getContext(), textView, body);
    }
}

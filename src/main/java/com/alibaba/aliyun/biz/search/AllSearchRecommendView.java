/*
 * Builds a horizontal recommendation row. It paints a fixed background color, inflates its layout
 * into itself and exposes the two text views as public fields for callers to fill.
 */
package com.alibaba.aliyun.biz.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

public class AllSearchRecommendView extends LinearLayout {

    public AliyunImageView picture;
    public TextView txt1;
    public TextView txt2;


    public AllSearchRecommendView(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("MissingInflatedId")
    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, 2131100826));
        // attachToRoot is true, so the layout's children are added to this view and the lookups
        // below search them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_all_search_recommend, this, true);
        txt1 = (TextView) view.findViewById(R.id.txt1);
        txt2 = (TextView) view.findViewById(R.id.txt2);
    }

    public void setContent(TextView textView, String body) {
        // Unlike the card's version, there is no empty check here, so a null or empty body clears
        // the text.
        textView.setText(body);
    }
}

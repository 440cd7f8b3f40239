/*
 * Inflates a circular loading layout into this RelativeLayout and keeps references to its progress
 * bar and caption; setTitle changes only the caption text.
 */
package com.alibaba.aliyun.uikit.loadingview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;

/**
 * circle loading view
 * 
 */
class CircleLoadingView extends RelativeLayout {

    private ProgressBar loadingBar;

    private TextView loadingText;

    public CircleLoadingView(Context context) {
        super(context);
        // Because this view is passed as the root, the layout is attached here, and the lookups
        // below search its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_circle_loading, this);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        loadingText = (TextView) view.findViewById(R.id.loading_title);
    }

    public void setTitle(String title) {
        loadingText.setText(title);
    }
}

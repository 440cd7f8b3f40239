/*
 * A "more" row inflated from a layout, with a title setter; click listeners are attached to the
 * inner row layout rather than to this view.
 */
package com.alibaba.aliyun.biz.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;

public class AllSearchMoreView extends RelativeLayout {

    private LinearLayout moreLayout;
    private TextView moreTitle;

    public String url;

    public AllSearchMoreView(Context context) {
        super(context);
        initView(context);
    }
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_all_search_more, this, true);
        moreLayout = (LinearLayout) findViewById(R.id.moreLayout);
        moreTitle = (TextView) findViewById(R.id.moreTitle);
    }

    /**
     * Only taps on the inner layout reach the listener, not taps on the view's own edges.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        moreLayout.setOnClickListener(l);
    }

    public void setTitle(String title) {
        moreTitle.setText(title);
    }
}

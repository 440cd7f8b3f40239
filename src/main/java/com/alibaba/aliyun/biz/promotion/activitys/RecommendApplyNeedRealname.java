/*
 * Plain screen for an account that has no real-name check yet. It only shows a fixed layout with a
 * titled header whose left button is wired to close it. initActivity is the entry point that
 * starts it from another activity.
 */
package com.alibaba.aliyun.biz.promotion.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

/**
 * 账号未实名认证界面
 */
public class RecommendApplyNeedRealname extends Activity {
    private AliyunHeader header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_apply_need_realname);
        initHeader();
    }

    /**
     * Needs no extras; the screen shows only static content.
     */
    public static void initActivity(Activity activity) {
        Intent i = new Intent(activity, RecommendApplyNeedRealname.class);
        activity.startActivity(i);
    }

    private void initHeader() {
        header = (AliyunHeader) findViewById(R.id.common_header);
        header.setTitle(getString(R.string.recommendName));
        header.showLeft();
        // The listener is created around this activity; onLeftClick is the method that finishes
        // it.
        header.setLeftButtonClickListener(RealnameHeaderBackListenerFactory
                .create(this));
    }

    final void onLeftClick(View v) {
        finish();
    }
}

/*
 * Entry screen for applying for an invite code. If no user is logged in, it starts login with a
 * callback and never sets a layout. Otherwise it builds the header, finds the apply button and the
 * rule text, and attaches click listeners built around this activity. applyPromotionCode sends the
 * apply request, and its result goes to FirstApplyResultCallback.
 */
package com.alibaba.aliyun.biz.promotion.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.component.datasource.paramset.promotion.PromotionApplyRequest;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.mercury.launcher.Mercury;

/**
 * 返现规则而未申请界面
 */
public class RecommendFirstActivity extends BaseActivity {
    private AliyunHeader mHeader;
    /**
     * Package-private, unlike the rule text, so other classes in this package can reach it.
     */
    TextView applyRecommendButton;//申请邀请码
    private TextView activeRuleText;//活动规则

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isLogin()) {
            // The bundle is handed to the login callback with tab_ set to "mine". In this branch
            // no content view or listeners are set up.
            Bundle feedbackData = new Bundle();
            feedbackData.putString("tab_", "mine");
            AppContext.login(RecommendFirstActivity.this,
                    new FirstLoginCallback(RecommendFirstActivity.this, false,
                            feedbackData));
        } else {
            setContentView(R.layout.activity_recommend);
            renderHeader();
            // Must run before initViewItemOnClick, which attaches listeners to the two fields this
            // call fills in.
            initViewItem();
            initViewItemOnClick();
        }
    }

    /**
     * 组件的初始化
     */
    private void initViewItem() {
        applyRecommendButton = (TextView) findViewById(R.id.applyRecommendButton);
        activeRuleText = (TextView) findViewById(R.id.activityRuleText);
    }

    /**
     * 组件的点击事件
     */
    private void initViewItemOnClick() {
        activeRuleText.setOnClickListener(new FirstRuleClickListener(
                RecommendFirstActivity.this));
        applyRecommendButton.setOnClickListener(new FirstApplyClickListener(
                RecommendFirstActivity.this));
    }

    final void applyPromotionCode() {
        // The request neither uses nor stores cached data; the outcome reaches
        // FirstApplyResultCallback.
        Mercury.getInstance().fetchData(new PromotionApplyRequest(),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY,
                new FirstApplyResultCallback(RecommendFirstActivity.this));
    }

    public static void launch(Activity activity) {
        Intent i = new Intent(activity, RecommendFirstActivity.class);
        activity.startActivity(i);
    }

    private void renderHeader() {
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mHeader.setTitle(getString(R.string.recommendName));
        mHeader.showLeft();
        // The factory builds the listener from this activity; onHeaderBackClick is what finishes
        // the screen.
        mHeader.setLeftButtonClickListener(FirstHeaderBackListenerFactory
                .create(RecommendFirstActivity.this));
    }

    final void onHeaderBackClick(View v) {
        finish();
    }
}

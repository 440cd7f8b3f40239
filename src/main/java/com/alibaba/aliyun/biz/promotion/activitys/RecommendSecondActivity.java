/*
 * Shows the user's invite code and the amount due to be paid back, then asks the server for a
 * fresh summary. If no user is logged in, it only starts login with a callback. Otherwise it fills
 * the views from the cached account data and app cache before sending the summary request. The
 * request is sent with the code that initViewItem read, and its result goes to
 * SecondSummaryResultCallback.
 */
package com.alibaba.aliyun.biz.promotion.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.component.datasource.paramset.promotion.PromotionSummaryRequest;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.utils.AccountUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.mercury.launcher.Mercury;

/**
 * 返现规则已申请界面
 */
public class RecommendSecondActivity extends BaseActivity {
    TextView myRecommend, willGiveBack;
    private TextView shareButton;
    /**
     * Stays "" unless the cached account info provides a promotion code.
     */
    String recommendInCache = "";
    /**
     * Read from the app cache once, when the activity object is constructed, not on each display.
     * It is null when nothing is stored under "money_will_back".
     */
    String willGiveBackInCache = CacheUtils.app.getString(
            "money_will_back", null);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isLogin()) {
            Bundle feedbackData = new Bundle();
            feedbackData.putString("tab_", "mine");
            AppContext.login(RecommendSecondActivity.this,
                    new SecondLoginCallback(RecommendSecondActivity.this,
                            false, feedbackData));
        } else {
            setContentView(R.layout.recommend_second);
            renderHeader();
            initViewItem();
            initOnClickMethod();
            // Must come after initViewItem; until then recommendInCache is still "", and that
            // empty code would be sent.
            doRefresh();
        }
    }

    public static void launch(Activity activity) {
        Intent i = new Intent(activity, RecommendSecondActivity.class);
        activity.startActivity(i);
    }

    private void initViewItem() {
        myRecommend = (TextView) findViewById(R.id.myRecommend);
        willGiveBack = (TextView) findViewById(R.id.willGiveBackMoney);

        AccountData entity = AccountUtils.getUserInfo();
        if (entity != null) {
            // The code is kept as stored here; it is upper-cased only for display below.
            recommendInCache = entity.promotionCode;
        }

        // A null or empty code shows the "no invite code" placeholder; any other code is shown in
        // upper case.
        myRecommend.setText(TextUtils.isEmpty(recommendInCache) ? "暂无邀请码"
                : recommendInCache.toUpperCase());
        // Only null triggers the placeholder; an empty cached string is shown as empty.
        willGiveBack.setText(willGiveBackInCache == null ? "暂无"
                : willGiveBackInCache);
        shareButton = (TextView) findViewById(R.id.shareButton);
    }

    private void doRefresh() {
        // Fetches fresh summary data for the cached code without using or storing cache;
        // SecondSummaryResultCallback receives the result.
        Mercury.getInstance().fetchData(
                new PromotionSummaryRequest(recommendInCache),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY,
                new SecondSummaryResultCallback(this));

    }

    private void initOnClickMethod() {
        // Tapping the amount opens the action that SecondWillGiveBackClickListener provides for
        // this activity.
        willGiveBack
                .setOnClickListener(new SecondWillGiveBackClickListener(this));
        shareButton.setOnClickListener(new SecondShareClickListener(this));
    }

    private void renderHeader() {
        AliyunHeader mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mHeader.setTitle(getString(R.string.recommendName));
        mHeader.showLeft();
        // The factory builds the listener from this activity; onHeaderBackClick is what finishes
        // the screen.
        mHeader.setLeftButtonClickListener(SecondHeaderBackListenerFactory
                .create(this));
    }

    final void onHeaderBackClick(View v) {
        finish();
    }
}

/*
 * Referral summary screen at route /recommend/second. It shows the current user's promotion code
 * from AccountService and a cached "money_will_back" amount. It then requests a fresh summary for
 * that code, which PromotionSummaryCallback handles. The order in onCreate matters: initViewItem
 * fills recommendInCache before doRefresh sends it, and finds shareButton before initOnClickMethod
 * attaches listeners.
 */
package com.alibaba.aliyun.module.recommend.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.base.env.CacheMode;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.recommend.RecommendResources;
import com.alibaba.aliyun.module.recommend.datasource.request.PromotionSummaryRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.AppLog;
import com.alibaba.android.utils.io.CacheUtils;

@Route(path = "/recommend/second", module = "recommend", extras = -2147483647)
public class RecommendSecondActivity extends AliyunBaseActivity {
    TextView myRecommend;
    TextView willGiveBack;
    String recommendInCache = "";
    /**
     * Read once when the activity object is constructed, so the amount shown is the one cached at
     * that moment.
     */
    String willGiveBackInCache = CacheUtils.app.getString("money_will_back", null);
    private TextView shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecommendResources.RecommendLayouts.recommend_second);
        renderHeader();
        initViewItem();
        initOnClickMethod();
        doRefresh();
    }

    public static void launch(Activity activity) {
        ARouter.getInstance().
                build("/recommend/second", "recommend").
                navigation(activity);
    }

    private void initViewItem() {
        myRecommend = (TextView) findViewById(RecommendResources.RecommendIds.myRecommend);
        willGiveBack = (TextView) findViewById(RecommendResources.RecommendIds.willGiveBackMoney);
        // the current user's promotion code; left empty when it cannot be read
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            // A null anywhere along the user, account and code chain throws and is caught, leaving
            // the code empty.
            recommendInCache = accountService.getCurrentUser().account.promotionCode;
        } catch (Exception e) {
            AppLog.error("actions_", "获取用户信息失败");
        }

        // Codes are shown upper-cased, so "ab12" displays as "AB12"; an empty or null code shows
        // the placeholder instead.
        myRecommend.setText(TextUtils.isEmpty(recommendInCache) ? "暂无邀请码" : recommendInCache.toUpperCase());
        // Only null shows the placeholder; an empty cached string is displayed as blank.
        willGiveBack.setText(willGiveBackInCache == null ? "暂无" : willGiveBackInCache);

        shareButton = (TextView) findViewById(RecommendResources.RecommendIds.shareButton);
    }

    @SuppressWarnings("unchecked")
    private void doRefresh() {
        // Cache is neither read nor written, and the code is sent as read, even when it is empty.
        Mercury.getInstance().fetchData(
                new PromotionSummaryRequest(recommendInCache),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY,
                new PromotionSummaryCallback(this));
    }

    private void initOnClickMethod() {
        willGiveBack.setOnClickListener(new WillGiveBackClickListener(this));
        shareButton.setOnClickListener(new ShareButtonClickListener(this));
    }

    private void renderHeader() {
        AliyunHeader header = (AliyunHeader) findViewById(RecommendResources.RecommendIds.common_header);
        header.setTitle(getString(RecommendResources.RecommendStrings.recommendName));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendSecondActivity.this.finish();
            }
        });
    }
}

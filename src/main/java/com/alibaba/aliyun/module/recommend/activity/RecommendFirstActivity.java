/*
 * Entry screen of the referral feature, reached through the ARouter path /recommend/first. It
 * closes at once for users who are not logged in. Otherwise it builds the header, looks up the
 * apply button and the rules text, and wires their clicks. Tapping apply sends an uncached
 * PromotionApplyRequest whose result goes to PromotionApplyCallback. Tapping the rules text is
 * handled by ActivityRuleClickListener.
 */
package com.alibaba.aliyun.module.recommend.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.base.env.CacheMode;
import com.alibaba.aliyun.module.recommend.RecommendResources;
import com.alibaba.aliyun.module.recommend.datasource.request.PromotionApplyRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;

@Route(path = "/recommend/first", module = "recommend", extras = -2147483647)
public class RecommendFirstActivity extends AliyunBaseActivity {

    TextView applyRecommendButton;
    private TextView activeRuleText;
    private AliyunHeader mHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing and returning here skips setContentView, so no view lookups run for a
        // logged-out user.
        if (!isLogin()) {
            finish();
            return;
        }
        setContentView(RecommendResources.RecommendLayouts.activity_recommend);
        renderHeader();
        initViewItem();
        initViewItemOnClick();
    }

    /**
     * Must run before initViewItemOnClick, which dereferences both fields.
     */
    private void initViewItem() {
        applyRecommendButton = (TextView) findViewById(RecommendResources.RecommendIds.applyRecommendButton);
        activeRuleText = (TextView) findViewById(RecommendResources.RecommendIds.activityRuleText);
    }

    private void initViewItemOnClick() {
        activeRuleText.setOnClickListener(new ActivityRuleClickListener(this));
        applyRecommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPromotionCode();
            }
        });
    }

    @SuppressWarnings("unchecked")
    final void applyPromotionCode() {
        // Cache is neither read nor written, so every tap sends a new apply request.
        Mercury.getInstance().fetchData(
                new PromotionApplyRequest(),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY, new PromotionApplyCallback(this));
    }

    public static void launch(Activity activity) {
        // Navigates by the path and group declared in @Route; these strings must stay in step with
        // the annotation.
        ARouter.getInstance().build("/recommend/first", "recommend").navigation(activity);
    }

    private void renderHeader() {
        mHeader = (AliyunHeader) findViewById(RecommendResources.RecommendIds.common_header);
        mHeader.setTitle(getString(RecommendResources.RecommendStrings.recommendName));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendFirstActivity.this.finish();
            }
        });
    }
}

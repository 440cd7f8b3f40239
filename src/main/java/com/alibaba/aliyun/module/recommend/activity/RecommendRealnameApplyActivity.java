/*
 * Static screen for a referral application that needs real-name verification. It only shows its
 * layout and a header whose back button is handled by RealnameApplyBackListener. It extends plain
 * Activity rather than AliyunBaseActivity, so none of that base class's behavior applies here.
 */
package com.alibaba.aliyun.module.recommend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.module.recommend.RecommendResources;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

public class RecommendRealnameApplyActivity extends Activity {
    private AliyunHeader header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecommendResources.RecommendLayouts.recommend_apply_need_realname);
        initHeader();
    }

    public static void initActivity(Activity activity) {
        // No extras are needed; the screen shows fixed content.
        Intent intent = new Intent(activity, RecommendRealnameApplyActivity.class);
        activity.startActivity(intent);

    }

    private void initHeader() {
        header = (AliyunHeader) findViewById(RecommendResources.RecommendIds.common_header);
        header.setTitle(getString(RecommendResources.RecommendStrings.recommendName));
        header.showLeft();
        header.setLeftButtonClickListener(new RealnameApplyBackListener(this));
    }
}

package com.alibaba.aliyun.biz.products.slb.home;

import com.alibaba.aliyun.uikit.activity.AliyunPluginBaseActivity;

/**
 * The SLB home that hosts the SLB follow tab. Its tabs hand the back press back through
 * superOnBackPressed once their own menu is closed.
 */
public class SlbHomeActivity extends AliyunPluginBaseActivity {

    /**
     * The default back handling, for the follow tab to call.
     */
    public void superOnBackPressed() {
        super.onBackPressed();
    }
}

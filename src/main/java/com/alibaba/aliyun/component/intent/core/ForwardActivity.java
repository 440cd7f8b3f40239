/*
 * Opens the route named by the "target_" intent extra through RouterHelper and finishes at once,
 * so the activity only relays navigation.
 */
package com.alibaba.aliyun.component.intent.core;

import android.os.Bundle;

import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.android.utils.router.RouterHelper;

public class ForwardActivity extends AliyunBaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RouterHelper.commonNavigator(this,getIntent().getStringExtra("target_"),null);
        finish();
    }
}

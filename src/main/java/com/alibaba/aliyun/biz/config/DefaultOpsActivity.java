/*
 * Screen registered at route /config/ops that only inflates the config_ops_activity layout and
 * adds no behaviour of its own beyond the base activity.
 */
package com.alibaba.aliyun.biz.config;

import android.os.Bundle;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseCompatActivity;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/config/ops")
public class DefaultOpsActivity extends AliyunBaseCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.config_ops_activity);
    }
}

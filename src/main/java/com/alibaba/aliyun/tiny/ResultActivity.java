/*
 * Acts as a short-lived relay: it opens the ECS instance list through ARouter for a result, then
 * hands the chosen instance to the bridge callback registered under callbackId and closes.
 * requestCode and callbackId are fields marked for ARouter injection, filled from the extras that
 * launch writes.
 */
package com.alibaba.aliyun.tiny;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeInstancesResult;
import com.alibaba.aliyun.tiny.callback.BridgeCallbackRegistry;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;

public class ResultActivity extends AliyunBaseActivity {
    public static final int REQUEST_CODE_ECS_LIST = 100;
    @Autowired(name = "requestCode")
    int requestCode;
    @Autowired(name = "callbackId")
    int callbackId;

    public static void launch(Activity act, int requestCode, int callbackId) {
        Intent intent = new Intent(act, ResultActivity.class);
        intent.putExtra("callbackId", callbackId);
        intent.putExtra("requestCode", requestCode);
        act.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Codes below 100 close at once; only 100 reaches a screen in launchActivity, and a larger
        // code starts nothing.
        if (requestCode < REQUEST_CODE_ECS_LIST) {
            finish();
        } else {
            launchActivity();
        }
    }

    private void launchActivity() {
        if (requestCode == REQUEST_CODE_ECS_LIST) {
            ARouter.getInstance().build("/ssh/ecslist").navigation(this, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ECS_LIST && resultCode == Activity.RESULT_OK) {
            ecsListResult(data);
        }
        // Finishes on every returned result, including cancellation or another code, so the relay
        // does not stay on the stack.
        finish();
    }

    private void ecsListResult(Intent data) {
        if (data == null) {
            return;
        }
        DescribeInstancesResult.InstanceSimpleAttributes instance = data.getParcelableExtra("instance");
        if (instance == null) {
            return;
        }
        // The callback is found by the id given at launch; with no entry, the instance is dropped.
        BridgeCallback2 bridgeCallback2 = BridgeCallbackRegistry.fetchBridgeCallback(callbackId);
        if (bridgeCallback2 != null) {
            bridgeCallback2.parse(instance);
        }
    }
}

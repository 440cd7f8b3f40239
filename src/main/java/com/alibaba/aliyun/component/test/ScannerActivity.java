package com.alibaba.aliyun.component.test;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.network.CommonUriUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ScannerActivity extends Activity {
    public static void startActivity(Activity activity) {
Intent intent;
        intent = new Intent(activity, ScannerActivity.class);
        activity.startActivity(intent);
    }

    public void handleDecode(String string) {
        AliyunUI.showToast("收到扫描结果，寻找处理者...");
        if (string.startsWith("h5test://")) {
            WindvaneActivity.launch(this, string.replace("h5test://", ""), "H5 测试");
        } else {
            Uri uri = CommonUriUtils.parse(string);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                AliyunUI.showToast("未找到处理者");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // Empty or null contents, such as from a cancelled scan, are ignored.
        if (!TextUtils.isEmpty(scanResult.getContents())) {
            handleDecode(scanResult.getContents());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
            // Launches the scan right away; the result is delivered to onActivityResult.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.initiateScan();
    }
}

package com.alibaba.aliyun.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.aliyun.record.utils.DialogUtil;
import com.alibaba.aliyun.record.utils.Util;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.Detector;

/**
 * The face liveness check of a filing, opened by LoadingActivity for the "liveness" record type.
 * It sets up the liveness detector with its model and asks the user to face the screen; leaving
 * without a pass answers RESULT_CANCELED, which LoadingActivity hands on to its caller.
 */
public class LivenessActivity extends AliyunBaseActivity {
    private Detector detector;

    /** The caller's extras go with it as they are. */
    public static void launch(Activity activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, LivenessActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Activity activity, int requestCode, String icpNumber, String ispId, String uploadUrl) {
        Intent intent = new Intent(activity, LivenessActivity.class);
        intent.putExtra("icpNumber", icpNumber);
        intent.putExtra("ispId", ispId);
        intent.putExtra("uploadUrl", uploadUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveness);
        TextView tips = findViewById(R.id.liveness_tips);

        detector = new Detector(this, new DetectionConfig.Builder().build());
        if (!detector.init(this, Util.readModel(this, R.raw.liveness_model), "")) {
            new DialogUtil(this).showDialog("检测器初始化失败");
            return;
        }
        tips.setText("请正对屏幕，保持光线充足");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detector != null) {
            detector.release();
            detector = null;
        }
    }
}

/*
 * Shows a loading tip, checks the face-liveness or ID-card SDK license, then routes to the
 * matching capture screen and passes its result back to the caller. onCreate runs the license
 * check, which posts message 1 to InitHandler; the handler reads the launch extras and starts
 * either LivenessActivity or the ID-card scan screen. The ID-card scan first needs the camera
 * permission: if it is missing, EasyPermissions asks for it and, once granted,
 * onCameraPermissionGranted posts message 1 again so routing repeats. The child screen's result
 * arrives in onActivityResult, which forwards it and finishes this screen.
 */
package com.alibaba.aliyun.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.record.utils.Util;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.android.utils.app.Logger;
import com.megvii.idcardquality.IDCardQualityAssessment;
import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.Detector;

import java.lang.ref.WeakReference;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LoadingActivity extends AliyunBaseActivity {
    public final static String TAG = "LoadingActivity";
    public TextView tipsView;
    /**
     * Posts to the main looper because the field is built on the UI thread during activity
     * construction; routing therefore runs after the current lifecycle callback returns.
     */
    public final InitHandler handler = new InitHandler(this);

    private void init() {
        tipsView = findViewById(R.id.loading_tips);
    }

    /**
     * The bundle becomes this activity's launch extras, which routing reads for recordType,
     * icpNumber, ispId, uploadUrl and callBackEvent; requestCode comes back in the caller's
     * onActivityResult.
     */
    public static void launch(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the model file from a raw resource to init the SDK, only to learn whether the license
     * is valid. Whatever the result, it posts message 1, so routing always proceeds and a failed
     * check is only logged.
     */
    public final void initDetector() {
        tipsView.setText("亲，初始化中，稍等噢");

        final String type = getIntent().getStringExtra("recordType");

        boolean license;
        // A null or any other recordType falls to the ID-card quality branch.
        if (TextUtils.equals("liveness", type)) {
            DetectionConfig detectionConfig = new DetectionConfig.Builder().build();
            Detector detector = new Detector(this, detectionConfig);
            final String model = Util.readModel(this, R.raw.liveness_model);
            license = detector.init(this, model, "");
            // Released right after init; only the license flag is kept, and the capture screens
            // build their own SDK objects.
            detector.release();
        } else {
            IDCardQualityAssessment qualityAssessment = new IDCardQualityAssessment();
            final String model = Util.readModel(this, R.raw.idcardquality_model);
            license = qualityAssessment.init(this, model);
            qualityAssessment.release();
        }

        if (!license) {
            Logger.info(TAG, "init failed. take " + type + " license from network.");
        }

        handler.sendEmptyMessage(1);
    }

    /**
     * Relays the child screen's result to the caller, then closes this screen so the caller sees
     * one result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Intent intent = getIntent();
        if (null != intent) {
            String callEvent = intent.getStringExtra("callBackEvent");
            // If the caller supplied callBackEvent, it is echoed in the result; for example, an OK
            // result with null data and callBackEvent "x" returns a new Intent holding just that
            // extra.
            if (!TextUtils.isEmpty(callEvent)) {

                if (null == data) {
                    data = new Intent();
                }
                data.putExtra("callBackEvent", callEvent);
            }
        }

        // Any non-OK code is reported as cancelled and the data, including the echoed
        // callBackEvent, is dropped.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Must run before initDetector, which writes to tipsView.
        init();
        initDetector();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions call the @AfterPermissionGranted methods on this activity once
        // request 257 is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs the routing again once the camera permission is granted, so the scan screen is launched.
     */
    @AfterPermissionGranted(REQUEST_CODE_CAMERA_PERMISSION)
    private void onCameraPermissionGranted() {
        handler.sendEmptyMessage(1);
    }

    public final static int REQUEST_CODE_LIVENESS = 10;
    public final static int REQUEST_CODE_ID_CARD = 11;
    public final static int REQUEST_CODE_SUBJECT_ID_CARD = 12;
    public final static int REQUEST_CODE_OWNER_ID_CARD = 13;

    /**
     * Shared by the permission request and the annotations so a grant is matched back to
     * onCameraPermissionGranted.
     */
    public final static int REQUEST_CODE_CAMERA_PERMISSION = 257;

    public static class InitHandler extends Handler {
        /**
         * Weak so queued messages do not keep a destroyed activity alive; handleMessage drops the
         * message if it was collected.
         */
        public WeakReference<LoadingActivity> activityRef;

        public InitHandler(LoadingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @AfterPermissionGranted(REQUEST_CODE_CAMERA_PERMISSION)
        private void launchIDCardScanAc(LoadingActivity activity, int requestCode, Bundle bundle) {
            // Starts the scan only with camera access; otherwise the permission request is made
            // and, after a grant, the activity's annotated method reposts message 1 to retry.
            String[] perms = {Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(activity, perms)) {
                IDCardScanActivity.launch(activity, requestCode, bundle);
            } else {
                EasyPermissions.requestPermissions(activity, "使用此功能需要调用相机权限", REQUEST_CODE_CAMERA_PERMISSION, perms);
            }
        }

        /**
         * Builds a fresh bundle holding only these four keys, so other launch extras are not
         * passed to the scan screen.
         */
        public final void launchIdCardScan(LoadingActivity activity, int requestCode, String idCardRecordType,
                                      String icpNumber, String ispId, String uploadUrl) {
            Bundle bundle = new Bundle();
            bundle.putString("icpNumber", icpNumber);
            bundle.putString("ispId", ispId);
            bundle.putString("type", idCardRecordType);
            bundle.putString("uploadUrl", uploadUrl);
            launchIDCardScanAc(activity, requestCode, bundle);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }

            switch (msg.what) {
                case 1:
                    final Intent intent = activity.getIntent();
                    final String recordType = intent.getStringExtra("recordType");
                    final String icpNumber = intent.getStringExtra("icpNumber");
                    final String uploadUrl = intent.getStringExtra("uploadUrl");

                    // Without an icpNumber the whole launch bundle is passed on unchanged and only
                    // "liveness" or "idCard" are accepted; with one, the listed record types map
                    // to a type code and request code.
                    if (TextUtils.isEmpty(icpNumber)) {
                        final Bundle bundle = intent.getExtras();
                        if (TextUtils.equals("liveness", recordType)) {
                            LivenessActivity.launch(activity, REQUEST_CODE_LIVENESS, bundle);
                        } else if (TextUtils.equals("idCard", recordType)) {
                            launchIDCardScanAc(activity, REQUEST_CODE_ID_CARD, bundle);
                        } else {
                            // An unknown recordType finishes at once with no explicit result.
                            activity.finish();
                        }
                    } else {
                        final String ispId = intent.getStringExtra("ispId");

                        if (TextUtils.equals("liveness", recordType)) {
                            LivenessActivity.launch(activity, REQUEST_CODE_LIVENESS, icpNumber, ispId, uploadUrl);
                        } else if (TextUtils.equals("subject_id_card", recordType)) {
                            // subject_id_card reuses request code 11, the same as the plain
                            // "idCard" path.
                            launchIdCardScan(activity, REQUEST_CODE_ID_CARD, "DWZJ",
                                    icpNumber, ispId, uploadUrl);
                        } else if (TextUtils.equals("subject_owner_id_card", recordType)) {
                            launchIdCardScan(activity, REQUEST_CODE_SUBJECT_ID_CARD, "ZTFZR",
                                    icpNumber, ispId, uploadUrl);
                        } else if (TextUtils.equals("website_owner_id_card_both", recordType)) {
                            launchIdCardScan(activity, REQUEST_CODE_OWNER_ID_CARD, "WZFZR",
                                    icpNumber, ispId, uploadUrl);
                        } else {
                            activity.finish();
                        }
                    }

                    break;
                // Shows a failure toast and closes this screen.
                case 2:
                    Toast.makeText(activity, "初始化失败", Toast.LENGTH_SHORT).show();
                    activity.finish();

                    break;
            }
        }
    }
}

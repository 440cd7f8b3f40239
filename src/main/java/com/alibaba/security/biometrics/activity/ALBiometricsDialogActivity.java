/*
 * Shows the biometrics flow as a dialog-styled screen driven by a manager handed over through a
 * static field. start() stores the manager in ALBiometricsRuntime and puts the manager's params in
 * the intent, and onCreate() reads both back. onCreate() then resets and initializes
 * ModuleManager, inflates the dialog layout and attaches RingerModule to it. Lifecycle callbacks
 * and permission results are passed on to ModuleManager or RingerModule. onDestroy() tears the
 * modules down and clears the static manager, so each launch must go through start() again.
 */
package com.alibaba.security.biometrics.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.ALBiometricsRuntime;
import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.BiometricManager;
import com.alibaba.security.biometrics.build.CloseClickListener;
import com.alibaba.security.biometrics.build.ConfigProvider;
import com.alibaba.security.biometrics.build.EventTracker;
import com.alibaba.security.biometrics.build.ModuleManager;
import com.alibaba.security.biometrics.build.RingerModule;
import com.alibaba.security.biometrics.build.ViewFinder;
import com.alibaba.security.biometrics.logic.view.ALBiometricsDialogParentView;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.common.log.Logger;
import com.alibaba.security.common.utils.DialogUtils;

/**
 * Dialog style Activity
 */
public class ALBiometricsDialogActivity extends BaseAlBioActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = "ALBiometricsActivity";

    /**
     * Face recognition parameters, see: {@link ALBiometricsParams}
     */
    public ALBiometricsParams params;
    /**
     * Callback for SDK state changes during the face recognition process
     */
    public ALBiometricsEventListener eventListener;

    /**
     * Starts this Activity with the given manager
     */
    public static void start(Context context, BiometricManager globalBizManager) {
        // Only the params go into the intent, and the manager reaches onCreate through the static
        // field. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
        Intent intent = new Intent(context, ALBiometricsDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With a null manager no extra is added and the static field becomes null, so onCreate
        // logs and finishes at once.
        if (globalBizManager != null) {
            intent.putExtra("KEY_FACE_PARAMS", globalBizManager.getParams());
        }
        ALBiometricsRuntime.mGlobalAlBiometricManager = globalBizManager;
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Passing 0, 0 turns off the exit animation, and any error from this call is ignored
            // so finishing still completes.
            overridePendingTransition(0, 0);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            // Intent exception, exit
            return;
        }
        // The screen is locked to portrait on every API level except 26 (Android 8.0), where the
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Verify global instance manager
        if (ALBiometricsRuntime.mGlobalAlBiometricManager != null) {
            eventListener = ALBiometricsRuntime.mGlobalAlBiometricManager.getEventListener();

            if (intent.hasExtra("KEY_FACE_PARAMS")) {
                // Read params from the intent
                params = (ALBiometricsParams) intent.getSerializableExtra("KEY_FACE_PARAMS");
            }
            if (params == null) {
                // Default param values
                params = new ALBiometricsParams();
            }
            // Initialize global modules
            ModuleManager.reset();
            // The reset here and the release in onDestroy bracket each launch. init takes this
            // activity, the params resolved above, the manager's config and the listener.
            ModuleManager.init(this, params, ALBiometricsRuntime.mGlobalAlBiometricManager.getConfig(), eventListener);
            // Pop-up layout
            View dialogContentView = LayoutInflater.from(this).inflate(R.layout.rp_face_biometrics_dialog, null);
            // Dialog, content container
            ALBiometricsDialogParentView parentView = dialogContentView.findViewById(R.id.ll_parent_container);
            parentView.setALBiometricsParams(params);
            // Close button
            final ImageView closeBtn = dialogContentView.findViewById(R.id.iv_close);
            closeBtn.setOnClickListener(new CloseClickListener(this));
            setContentView(dialogContentView);
            // RingerModule is attached only after setContentView, once parentView belongs to the
            // activity's content, and it receives the same listener that ModuleManager got.
            ModuleManager.get(RingerModule.class).attach(this, parentView);
            ModuleManager.get(RingerModule.class).setEventListener(eventListener);
            // Window style
            ViewFinder.applyWindowStyle(getWindow(), false);
            Bundle bundle = new Bundle();
            // stepNav is recorded as a string, for example stepNav=false sends nav=0 and
            // stepNav=true sends nav=1.
            bundle.putString("nav", params.stepNav ? "1" : "0");
            EventTracker.getInstance().trackEvent("10000", bundle);
        } else {
            Logger.d(TAG, "onCreate I_ABManager is null");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Modules are destroyed and released, then the static manager is cleared so a later
            // onCreate cannot pick up this one. Any error is logged and tracked instead of
            // interrupting teardown.
            ModuleManager.destroy(this);
            ModuleManager.release();
            ALBiometricsRuntime.mGlobalAlBiometricManager = null;
            ConfigProvider.release();
            DialogUtils.dismiss();
        } catch (Throwable e) {
            Logger.e(TAG, e);
            EventTracker.getInstance().trackException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are passed on to ModuleManager, and each is followed by a tracking
        // event. Only onResume catches errors from these calls.
        ModuleManager.pause(this);
        EventTracker.getInstance().trackEvent("10028", null);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        try {
            // Errors from the base handler are swallowed so that the result still reaches
            // RingerModule.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Throwable e) {
        }
        ModuleManager.get(RingerModule.class).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ModuleManager.resume(this);
            EventTracker.getInstance().trackEvent("10029", null);
        } catch (Throwable e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

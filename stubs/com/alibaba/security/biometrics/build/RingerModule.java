// Stand-in for the face-liveness SDK's sound module of a check's screen; no check runs here, so it plays nothing.
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.view.View;

import com.alibaba.security.biometrics.ALBiometricsEventListener;

public class RingerModule {
    public void attach(Activity activity, View parent) {
    }

    public void setEventListener(ALBiometricsEventListener listener) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private boolean soundEnabled = true;

    /** Whether the check's prompts may sound (the stand-in plays none either way). */
    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }
}

// Stand-in for the face-liveness SDK's action resources: an action's prompt (the detector type's name: the SDK's own
// prompt texts are not in the tree) and its guide animation (one placeholder animation for every action).
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

public final class ActionResources {
    private ActionResources() {
    }

    public static String getActionText(View view, ABDetectType type) {
        return type.name();
    }

    public static int getActionImage(ABDetectType type) {
        return R.drawable.rp_face_guide_action;
    }
}

// Stand-in for the face-liveness SDK's action resources of the dialog screen: as ActionResources, an action's prompt
// is its type's name and its guide one placeholder animation.
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

public final class DetectTypeResources {
    private DetectTypeResources() {
    }

    public static String getPrompt(View view, ABDetectType type) {
        return ActionResources.getActionText(view, type);
    }

    public static int getGuidanceImage(ABDetectType type) {
        return ActionResources.getActionImage(type);
    }
}

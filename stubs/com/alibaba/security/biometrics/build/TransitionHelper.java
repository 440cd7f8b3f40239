// Stand-in for the face-liveness SDK's screen transition helper; the stand-in keeps the platform's exit animation.
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.transition.TransitionMode;

public final class TransitionHelper {
    public static void applyExitTransition(Activity activity, TransitionMode mode) {
    }
}

// Stand-in for the face-liveness SDK's mask view of the liveness screen: only its animation listener, which the
// screen's layout hands to the action component.
package com.alibaba.security.biometrics.face.auth.view;

public final class MaskView {
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}

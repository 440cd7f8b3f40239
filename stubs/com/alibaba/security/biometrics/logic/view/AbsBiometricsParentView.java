// Stand-in for the face-liveness SDK's base of its check screens' parent views: only its title bar listener, told
// when the bar's sound switch turns the sound on or off.
package com.alibaba.security.biometrics.logic.view;

public abstract class AbsBiometricsParentView {
    public interface OnTitleBarListener {
        void onSoundSwitch(boolean enabled);
    }
}

// Stand-in for the face-liveness SDK's base of a check screen's logic components (its shortened build package): the
// check's params and listener a component keeps, and the screen's lifecycle steps, which do nothing unless it
// overrides them.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.BaseAlBioActivity;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;

public abstract class BaseComponent {
    protected ALBiometricsEventListener listener;
    protected ALBiometricsParams params;

    public boolean init(BaseAlBioActivity activity, ALBiometricsParams params, ALBiometricsConfig config,
                        ALBiometricsEventListener listener) {
        this.params = params;
        this.listener = listener;
        return false;
    }

    public boolean onStart(BaseAlBioActivity activity) {
        return false;
    }

    public boolean onPause(BaseAlBioActivity activity) {
        return false;
    }

    public boolean onStop(BaseAlBioActivity activity) {
        return false;
    }
}

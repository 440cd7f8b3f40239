// Stand-in for the face-liveness SDK's container of a check's camera and action widgets. There is no camera or check
// here, so it holds no widget: a plain layout that keeps the check's params.
package com.alibaba.security.biometrics.logic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.security.biometrics.params.ALBiometricsParams;

public class ALBiometricsDialogParentView extends LinearLayout {
    private ALBiometricsParams params;

    public ALBiometricsDialogParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setALBiometricsParams(ALBiometricsParams params) {
        this.params = params;
    }
}

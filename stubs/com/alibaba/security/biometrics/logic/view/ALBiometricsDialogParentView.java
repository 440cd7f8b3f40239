// Stand-in for the face-liveness SDK's container of a check's camera and action widgets. There is no camera or check
// here: it holds the dialog's camera widget and action widget (project code, driven by whoever runs the check) and
// keeps the check's params.
package com.alibaba.security.biometrics.logic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.logic.view.widget.dialog.CameraDialogWidgetParent;
import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;
import com.alibaba.security.biometrics.params.ALBiometricsParams;

public class ALBiometricsDialogParentView extends LinearLayout {
    private ALBiometricsParams params;
    public final CameraDialogWidgetParent cameraWidget;
    public final DialogDetectActionWidget actionWidget;

    public ALBiometricsDialogParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rp_face_dialog_camera_widget, this, true);
        cameraWidget = (CameraDialogWidgetParent) getChildAt(getChildCount() - 1);
        LayoutInflater.from(context).inflate(R.layout.rp_face_dialog_detect_action_widget, this, true);
        actionWidget = (DialogDetectActionWidget) getChildAt(getChildCount() - 1);
    }

    public void setALBiometricsParams(ALBiometricsParams params) {
        this.params = params;
    }
}

// Stand-in for the face-liveness SDK's bottom component: the user's name and the verification state text.
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.face.auth.view.FaceLivenessLayout;

public class BottomComponent extends LivenessComponent {
    private String userName = "";

    public BottomComponent(RelativeLayout parent, WindowManager windowManager) {
        super(parent, windowManager);
    }

    @Override
    protected View createView() {
        return new TextView(parent.getContext());
    }

    public void setUserName(String userName) {
        this.userName = userName;
        if (view != null) {
            ((TextView) view).setText(userName);
        }
    }

    public void startVerification(int resId, FaceLivenessLayout.FaceLivenessListener listener) {
        if (view != null) {
            ((TextView) view).setText(resId);
        }
    }

    public void onVerifyFailed() {
        setUserName(userName);
    }
}

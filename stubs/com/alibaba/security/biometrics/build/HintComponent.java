// Stand-in for the face-liveness SDK's hint component: the guide text above the start button, hidden once the
// check starts.
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;

public class HintComponent extends LivenessComponent {
    public HintComponent(RelativeLayout parent, WindowManager windowManager) {
        super(parent, windowManager);
    }

    @Override
    protected View createView() {
        TextView text = new TextView(parent.getContext());
        text.setText(R.string.face_detect_auth_begin_text);
        return text;
    }

    public void onStartClicked() {
    }

    public void onScaleStart() {
        hide();
    }
}

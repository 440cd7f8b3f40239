// Stand-in for the face-liveness SDK's start button component: a button whose click goes to the screen's listener.
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.security.biometrics.R;

public class StartButtonComponent extends LivenessComponent {
    public interface StartButtonListener {
        void onStartButtonClick();
    }

    private final StartButtonListener listener;

    public StartButtonComponent(RelativeLayout parent, WindowManager windowManager, StartButtonListener listener,
                                int startY) {
        super(parent, windowManager);
        this.listener = listener;
    }

    @Override
    protected View createView() {
        Button button = new Button(parent.getContext());
        button.setText(R.string.face_detect_auth_begin_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStartButtonClick();
            }
        });
        return button;
    }

    public void setText(String text) {
        if (view != null) {
            ((Button) view).setText(text);
        }
    }

    public boolean isEnabled() {
        return view != null && view.isEnabled();
    }
}

// Stand-in for the face-liveness SDK's title bar component: a close button and a sound switch, whose clicks go to
// the screen's listener.
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TitleBarComponent extends LivenessComponent {
    public interface TitleBarListener {
        void onCloseClicked();

        void onSoundToggled(boolean enabled);
    }

    private final TitleBarListener listener;
    private Button closeButton;
    private Button soundButton;
    private boolean soundEnabled = true;

    public TitleBarComponent(RelativeLayout parent, WindowManager windowManager, TitleBarListener listener) {
        super(parent, windowManager);
        this.listener = listener;
    }

    @Override
    protected View createView() {
        LinearLayout bar = new LinearLayout(parent.getContext());
        closeButton = new Button(parent.getContext());
        closeButton.setText("×");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClicked();
            }
        });
        soundButton = new Button(parent.getContext());
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundEnabled = !soundEnabled;
                updateSoundSwitch();
                listener.onSoundToggled(soundEnabled);
            }
        });
        updateSoundSwitch();
        bar.addView(closeButton);
        bar.addView(soundButton);
        return bar;
    }

    public void updateSoundSwitch() {
        if (soundButton != null) {
            soundButton.setText(soundEnabled ? "♪" : "-");
        }
    }

    public void showSoundSwitch() {
        if (soundButton != null) {
            soundButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideSoundSwitch() {
        if (soundButton != null) {
            soundButton.setVisibility(View.GONE);
        }
    }

    public void setSoundEnable(boolean enable) {
        soundEnabled = enable;
        updateSoundSwitch();
    }

    public void refresh() {
        updateSoundSwitch();
    }
}

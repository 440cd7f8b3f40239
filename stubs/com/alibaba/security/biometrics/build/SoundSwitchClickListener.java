// Stand-in for the face-liveness SDK's sound switch listener of the title bar: a click turns the check's sound on or
// off and tells the bar's listener.
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;

public class SoundSwitchClickListener implements View.OnClickListener {
    private final TitleBarWidget titleBar;

    public SoundSwitchClickListener(TitleBarWidget titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        titleBar.setSoundEnable(!titleBar.soundEnable);
        if (titleBar.titleBarListener != null) {
            titleBar.titleBarListener.onSoundSwitch(titleBar.soundEnable);
        }
    }
}

// Stand-in for the face-liveness SDK's close-button listener: closing the check's screen cancels it.
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    private final Activity activity;
    private final com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget titleBar;

    public CloseClickListener(Activity activity) {
        this.activity = activity;
        this.titleBar = null;
    }

    /** The title bar's close button: hands the click to the bar's close listener. */
    public CloseClickListener(com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget titleBar) {
        this.activity = null;
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            activity.finish();
        } else if (titleBar.closeListener != null) {
            titleBar.closeListener.onClick(v);
        }
    }
}

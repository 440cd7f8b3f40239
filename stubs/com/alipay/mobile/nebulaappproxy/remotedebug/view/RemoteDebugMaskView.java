// Stand-in for the mini-app container's remote-debug mask (its layout and window are absent): a plain
// view that is never attached; show and dismiss do nothing.
package com.alipay.mobile.nebulaappproxy.remotedebug.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.alipay.mobile.nebulaappproxy.remotedebug.state.RemoteDebugExitListener;

public class RemoteDebugMaskView extends FrameLayout {
    public RemoteDebugMaskView(Context context) {
        super(context);
    }

    public void setExitListener(RemoteDebugExitListener listener) {
    }

    public void setMaskText(String text) {
    }

    public void setButtonText(String text) {
    }

    public void show() {
    }

    public void dismiss() {
    }
}

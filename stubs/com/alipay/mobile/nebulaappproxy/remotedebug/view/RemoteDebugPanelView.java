// Stand-in for the mini-app container's remote-debug status bar (its layout and window are absent):
// a plain view that is never attached; the state calls do nothing.
package com.alipay.mobile.nebulaappproxy.remotedebug.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.alipay.mobile.nebulaappproxy.remotedebug.state.RemoteDebugExitListener;

public class RemoteDebugPanelView extends FrameLayout {
    public RemoteDebugPanelView(Context context) {
        super(context);
    }

    public void setActionEventListener(RemoteDebugExitListener listener) {
    }

    public void showConnected() {
    }

    public void showConnecting() {
    }

    public void showDisconnected() {
    }

    public void setStateText(String text) {
    }

    public void setExitText(String text) {
    }
}

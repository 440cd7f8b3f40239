// Stand-in for the mini-app container's debug console view (absent: it shows the console app's page): a
// plain empty view for the page, on the application's context.
package com.alipay.mobile.nebulaappproxy.remotedebug;

import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

public class DebugConsolePageView extends FrameLayout {
    public DebugConsolePageView(Page page) {
        super(ProcessUtils.getContext());
    }
}

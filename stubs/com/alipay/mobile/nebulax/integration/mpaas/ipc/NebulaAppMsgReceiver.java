// Stand-in for the mini-app container's receiver of messages sent to its app from other processes.
package com.alipay.mobile.nebulax.integration.mpaas.ipc;

import com.alibaba.ariver.app.AppMsgReceiver;
import com.alipay.mobile.nebulax.integration.mpaas.app.NebulaApp;

public class NebulaAppMsgReceiver extends AppMsgReceiver {
    public NebulaAppMsgReceiver(NebulaApp app) {
        super(app);
    }
}

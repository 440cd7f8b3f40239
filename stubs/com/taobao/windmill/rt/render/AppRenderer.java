// Stand-in for the mini-app runtime's page renderer contract (com.taobao.windmill.rt.render) and its listeners.
package com.taobao.windmill.rt.render;

public interface AppRenderer {
    interface RenderListener {
    }

    interface MessageReceiver {
        void onMessage(Object message);
    }
}

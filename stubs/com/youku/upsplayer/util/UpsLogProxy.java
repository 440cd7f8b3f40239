// Stand-in for the video-info (UPS) SDK's log proxy: the host sets where the SDK's log lines go.
package com.youku.upsplayer.util;

public class UpsLogProxy {
    public interface Proxy {
        void log(int priority, String tag, String msg);
    }

    private static final UpsLogProxy INSTANCE = new UpsLogProxy();
    private volatile Proxy proxy;

    public static UpsLogProxy getInstance() {
        return INSTANCE;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }
}

// Stand-in for the player SDK's log proxy: the host sets where the SDK's log lines go.
package com.alipay.player.util;

public class LogProxy {
    public interface Proxy {
        void log(int priority, String tag, String msg);
    }

    private static final LogProxy INSTANCE = new LogProxy();
    private volatile Proxy proxy;

    public static LogProxy getInstance() {
        return INSTANCE;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }
}

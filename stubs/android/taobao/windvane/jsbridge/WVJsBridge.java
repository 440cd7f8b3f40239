// Stand-in for the WindVane JS bridge switch: whether pages may call plugins.
package android.taobao.windvane.jsbridge;

public class WVJsBridge {
    private static final WVJsBridge INSTANCE = new WVJsBridge();
    private volatile boolean enabled = true;

    public static WVJsBridge getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

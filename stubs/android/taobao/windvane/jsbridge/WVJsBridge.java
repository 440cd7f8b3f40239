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

    /**
     * A native call of a plugin action (as a page would make it): the answer goes to the callbacks; an unknown
     * plugin, a closed bridge or an action the plugin does not handle fails with NO_METHOD.
     */
    public void exCallMethod(WVPluginEntryManager entryManager, WVCallMethodContext method,
                             IJsApiFailedCallBack failed, IJsApiSucceedCallBack succeed) {
        WVApiPlugin plugin = enabled && entryManager != null && method != null ? entryManager.getEntry(method.objectName) : null;
        WVCallBackContext context = new WVCallBackContext(plugin == null ? null : plugin.mWebView);
        context.setNativeCallBacks(succeed, failed);
        if (plugin == null || !plugin.execute(method.methodName, method.params, context)) {
            context.error(WVResult.RET_NO_METHOD);
        }
    }
}

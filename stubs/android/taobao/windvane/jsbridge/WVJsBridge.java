// Stand-in for the WindVane JS bridge switch: whether pages may call plugins; a queued call runs its plugin on the
// main thread (message 0 runs the call, message 2 answers that the action is not there).
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class WVJsBridge implements Handler.Callback {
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

    /** The main-thread queue of plugin calls (none without a main looper). */
    private final Handler handler = Looper.getMainLooper() == null ? null : new Handler(Looper.getMainLooper(), this);

    /** Queues a call: 0 runs it, 2 answers that the plugin has no such action. */
    public static void startCall(int what, WVCallMethodContext call) {
        Handler h = INSTANCE.handler;
        if (h != null) {
            h.sendMessage(h.obtainMessage(what, call));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!(msg.obj instanceof WVCallMethodContext)) {
            return false;
        }
        WVCallMethodContext call = (WVCallMethodContext) msg.obj;
        WVCallBackContext callback = new WVCallBackContext(call.webview, call.token, call.objectName, call.methodName);
        if (msg.what == 0 && enabled && call.classinstance instanceof WVApiPlugin
                && ((WVApiPlugin) call.classinstance).execute(call.methodName, call.params == null ? "{}" : call.params, callback)) {
            return true;
        }
        callback.error(WVResult.RET_NO_METHOD);
        return true;
    }
}

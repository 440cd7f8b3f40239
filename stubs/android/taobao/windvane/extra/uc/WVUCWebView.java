// Stand-in for the WindVane web view: the engine view with the JS bridge; a page's call of an object's action runs that plugin.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import com.uc.webview.export.WebView;
import java.util.HashMap;
import java.util.Map;

public class WVUCWebView extends WebView implements IWVWebView {
    private boolean preInit;
    /** Name of the script object through which pages call plugins: {@code __windvane__.call(obj, action, params, id)}. */
    public static final String BRIDGE_NAME = "__windvane__";

    protected Context context;
    protected WVUIModel wvUIModel;
    private final Map<String, Object> jsObjects = new HashMap<>();
    private boolean destroyed;

    public WVUCWebView(Context context) {
        super(context);
        init(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context c) {
        context = c;
        wvUIModel = new WVUIModel(this);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public static boolean getUCSDKSupport() {
        return false;
    }

    public static boolean isWebViewMultiProcessEnabled() {
        return false;
    }

    public WVUIModel getWvUIModel() {
        return wvUIModel;
    }

    public void addJsObject(String name, Object obj) {
        jsObjects.put(name, obj);
    }

    /** The engine under this view: 3 the UC core, 2 the system web view (the one this stand-in runs on). */
    public int getCurrentViewCoreType() {
        return 2;
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public Object getJsObject(String name) {
        Object obj = jsObjects.get(name);
        if (obj == null) {
            Class<? extends WVApiPlugin> cls = WVPluginManager.getPluginClass(name);
            if (cls != null) {
                try {
                    WVApiPlugin plugin = cls.getDeclaredConstructor().newInstance();
                    plugin.initialize(getContext(), this);
                    jsObjects.put(name, plugin);
                    obj = plugin;
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
        }
        return obj;
    }

    /**
     * Runs a page's call: the object named {@code objName} executes {@code action}; the callback answers the
     * page under {@code callbackId}. Returns whether a plugin took the call.
     */
    public boolean callPlugin(String objName, String action, String params, String callbackId) {
        WVCallBackContext callback = new WVCallBackContext(this, callbackId);
        if (destroyed || !WVJsBridge.getInstance().isEnabled()) {
            callback.error(WVResult.RET_FAIL);
            return false;
        }
        Object obj = getJsObject(objName);
        if (!(obj instanceof WVApiPlugin) || !((WVApiPlugin) obj).execute(action, params, callback)) {
            callback.error(WVResult.RET_NO_METHOD);
            return false;
        }
        return true;
    }

    /** Goes back in the page history when it can; answers whether it did. */
    /** The page shown now. */
    public String getCurrentUrl() {
        return getUrl();
    }

    public boolean back() {
        if (!destroyed && canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Hands an activity result to the plugins this view has created. */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        for (Object o : jsObjects.values()) {
            if (o instanceof WVApiPlugin) {
                ((WVApiPlugin) o).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void clearCache() {
        clearCache(true);
    }

    @Override
    public void evaluateJavascript(String script) {
        if (!destroyed) {
            evaluateJavascript(script, null);
        }
    }

    public void setUrlConfigSwitch(boolean on) {
    }

    /** Marks a view made ahead of its page (kept; nothing else changes here). */
    public void setPreInitState(boolean preInit) {
        this.preInit = preInit;
    }

    @Override
    public boolean isDestroied() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        for (Object o : jsObjects.values()) {
            if (o instanceof WVApiPlugin) {
                ((WVApiPlugin) o).onDestroy();
            }
        }
        jsObjects.clear();
        super.destroy();
    }

    private final class Bridge {
        @JavascriptInterface
        public void call(String objName, String action, String params, String callbackId) {
            new Handler(Looper.getMainLooper()).post(() -> callPlugin(objName, action, params, callbackId));
        }
    }

    // For the mini-app page fragment: the first-screen timer (no UC kernel measures it: 0) and the user agent.
    public final WVFSPManager wvfspManager = new WVFSPManager();

    public static class WVFSPManager {
        public long time_H5Pages;
    }

    public void setUserAgentString(String ua) {
        getSettings().setUserAgentString(ua);
    }

    // For the mini-app page view: the business code the UC kernel keys its settings by (no UC kernel: kept
    // only), the kernel's destroy (the view's), and the view's own context.
    private String bizCode;

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void coreDestroy() {
        destroy();
    }

    public Context _getContext() {
        return getContext();
    }
}

// Stand-in for the WindVane web view on the system WebView: the page's view with its named JS objects (plugins).
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.util.AttributeSet;
import android.webkit.WebView;
import java.util.HashMap;
import java.util.Map;

public class WVWebView extends WebView implements IWVWebView {
    private final Map<String, Object> jsObjects = new HashMap<>();
    private final WVUIModel wvUIModel = new WVUIModel(this);
    private boolean destroyed;
    protected Context context;

    public WVWebView(Context context) {
        super(context);
        this.context = context;
        getSettings().setJavaScriptEnabled(true);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getSettings().setJavaScriptEnabled(true);
    }

    public WVWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        getSettings().setJavaScriptEnabled(true);
    }

    public WVUIModel getWvUIModel() {
        return wvUIModel;
    }

    public void addJsObject(String name, Object obj) {
        jsObjects.put(name, obj);
    }

    @Override
    public Object getJsObject(String name) {
        return jsObjects.get(name);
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

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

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
}

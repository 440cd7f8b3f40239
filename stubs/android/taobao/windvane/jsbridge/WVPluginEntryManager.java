// Stand-in for WindVane's per-web-view plugin set: a registered plugin is made and set up on its first call.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

import java.util.LinkedHashMap;
import java.util.Map;

public class WVPluginEntryManager {
    private final Context context;
    private final IWVWebView webView;
    private final Map<String, WVApiPlugin> entries = new LinkedHashMap<>();

    public WVPluginEntryManager(Context context, IWVWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /** The plugin registered under the name, made on first use; null when none is registered. */
    public synchronized WVApiPlugin getEntry(String name) {
        WVApiPlugin plugin = entries.get(name);
        Class<? extends WVApiPlugin> cls = WVPluginManager.getPluginClass(name);
        if (plugin == null && cls != null) {
            try {
                plugin = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            plugin.initialize(context, webView, null, name);
            entries.put(name, plugin);
        }
        return plugin;
    }

    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WVApiPlugin plugin : entries.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}

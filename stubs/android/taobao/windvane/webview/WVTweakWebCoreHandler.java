// Stand-in for WindVane's WVTweakWebCoreHandler: its web-core crash-dump tweak; the system WebView here needs none.
package android.taobao.windvane.webview;

import android.webkit.WebView;

public class WVTweakWebCoreHandler {
    public static void tweakWebCoredump(WebView view) {
    }
}

// Stand-in for the UC web engine's download listener (com.uc.webview.export.DownloadListener): told of a link the
// page cannot show, to be downloaded elsewhere; the system web view's listener of the same call, so the stand-in
// view (a system WebView) takes it as it is.
package com.uc.webview.export;

public interface DownloadListener extends android.webkit.DownloadListener {
}

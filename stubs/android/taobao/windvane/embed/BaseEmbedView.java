// Stand-in for WindVane's embedded-view base (android.taobao.windvane.embed.BaseEmbedView): a page's native view of a type,
// set up with its id and the page it sits in; the view is made once, on first use, by the subclass.
package android.taobao.windvane.embed;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.uc.webview.export.extension.EmbedViewConfig;

public abstract class BaseEmbedView extends WVApiPlugin {
    protected String id;
    protected String type;
    protected IWVWebView webView;
    protected EmbedViewConfig params;
    private View view;

    public boolean init(String id, String type, IWVWebView webView, EmbedViewConfig config) {
        this.id = id;
        this.type = type;
        this.webView = webView;
        this.params = config;
        initialize(webView == null ? null : webView.getContext(), webView);
        return true;
    }

    protected abstract String getViewType();

    protected abstract View generateView(Context context);

    public View getView() {
        if (view == null && webView != null) {
            view = generateView(webView.getContext());
        }
        return view;
    }
}

// Stand-in for the WindVane web view's UI model: shows and hides the error view the app sets on the page's view.
package android.taobao.windvane.webview;

import android.view.View;
import android.view.ViewGroup;

public class WVUIModel {
    private final ViewGroup host;
    private View errorView;
    private boolean errorPageShown;

    public WVUIModel(ViewGroup host) {
        this.host = host;
    }

    public void setErrorView(View view) {
        if (errorView != null && errorView.getParent() == host) {
            host.removeView(errorView);
        }
        errorView = view;
        if (errorPageShown) {
            loadErrorPage();
        }
    }

    public View getErrorView() {
        return errorView;
    }

    public void loadErrorPage() {
        errorPageShown = true;
        if (errorView != null && errorView.getParent() == null) {
            host.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorPage() {
        errorPageShown = false;
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public boolean isShowingErrorPage() {
        return errorPageShown;
    }
}

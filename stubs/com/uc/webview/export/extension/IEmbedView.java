// Stand-in for the UC kernel's embedded native view (com.uc.webview.export.extension.IEmbedView): the view it places in a page.
package com.uc.webview.export.extension;

public interface IEmbedView {
    android.view.View getView();
}

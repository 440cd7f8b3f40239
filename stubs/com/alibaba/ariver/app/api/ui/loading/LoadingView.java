// Stand-in for the mini-app kernel's page loading indicator contract.
package com.alibaba.ariver.app.api.ui.loading;

public interface LoadingView {
    void show(String text, int delay, boolean cancelable);

    void dismiss();
}

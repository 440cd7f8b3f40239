// Stand-in for the mini-app kit's title-bar action that shows a loading indicator.
package com.alibaba.triver.kit.api.widget.action;

public interface ILoadingAction {
    void showLoading();

    void hideLoading();
}

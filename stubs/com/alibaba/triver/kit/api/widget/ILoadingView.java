// Stand-in for the mini-app kit's loading view contract.
package com.alibaba.triver.kit.api.widget;

import android.view.View;

public interface ILoadingView {
    void update(String text);

    View getContentView();
}

// Stand-in for the mini-app kernel's error view contract: the view shown when a page fails.
package com.alibaba.ariver.app.api.ui;

import android.view.View;

public interface ErrorView {
    View getView();
}

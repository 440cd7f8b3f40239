// Stand-in for the mini-app kit's page container: a plain frame for the app's page.
package com.alibaba.triver.container;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.PageContainer;

public class TriverPageContainer implements PageContainer {
    private final FrameLayout view;

    public TriverPageContainer(Context context, App app) {
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }
}

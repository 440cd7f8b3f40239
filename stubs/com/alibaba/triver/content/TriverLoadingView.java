// Stand-in for the mini-app kit's page loading view: remembers whether it shows.
package com.alibaba.triver.content;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;

public class TriverLoadingView implements LoadingView {
    private boolean showing;

    public TriverLoadingView(Context context, Page page) {
    }

    @Override
    public void show(String text, int delay, boolean cancelable) {
        showing = true;
    }

    @Override
    public void dismiss() {
        showing = false;
    }
}

// Stand-in for the UI kit's tab-bar back button handler (missing from the tree): closes the screen that holds the bar.
package com.alibaba.android.cdk.ui.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
    private final UITabView tabView;
    private final Context context;

    BackButtonClickListener(UITabView tabView, Context context) {
        this.tabView = tabView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            ((Activity) c).finish();
        }
    }
}

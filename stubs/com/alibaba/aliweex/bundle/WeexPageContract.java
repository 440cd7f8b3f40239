// Stand-in for the Weex kit's page contract: the progress view a page fragment shows while it renders.
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.view.View;

public interface WeexPageContract {
    interface IProgressBar {
        void showProgressBar(boolean show);

        View createProgressBar(Context context);

        void destroy();
    }
}

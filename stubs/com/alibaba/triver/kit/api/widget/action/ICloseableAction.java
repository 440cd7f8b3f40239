// Stand-in for the mini-app kit's title-bar action that holds a close button.
package com.alibaba.triver.kit.api.widget.action;

import android.view.View;

public interface ICloseableAction {
    void setOnCloseClickListener(View.OnClickListener listener);
}

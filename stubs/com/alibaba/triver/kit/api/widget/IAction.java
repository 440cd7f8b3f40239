// Stand-in for the mini-app kit's title-bar action: a view it puts on the bar, styled by the bar.
package com.alibaba.triver.kit.api.widget;

import android.content.Context;
import android.view.View;

public interface IAction {
    View getView(Context context);

    void setStyle(String style);
}

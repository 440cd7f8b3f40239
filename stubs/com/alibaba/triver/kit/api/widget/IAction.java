// Stand-in for the mini-app kit's title-bar action: a view it puts on the bar, styled by the bar, with the panel it
// sits in (location: 0 left, 1 right, 2 center, 3 bottom) and the bar's show/hide/destroy calls.
package com.alibaba.triver.kit.api.widget;

import android.content.Context;
import android.view.View;

public abstract class IAction {
    public int location;

    public abstract View getView(Context context);

    public abstract void setStyle(String style);

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDestroy() {
    }
}

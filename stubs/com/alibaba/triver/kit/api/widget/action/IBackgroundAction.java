// Stand-in for the mini-app kit's title-bar action that draws the bar's background behind itself.
package com.alibaba.triver.kit.api.widget.action;

import android.graphics.drawable.Drawable;

public interface IBackgroundAction {
    void setTitleBarBgDrawable(Drawable drawable);
}

// Stand-in for the mini-app kit's title-bar action that shows the app's logo.
package com.alibaba.triver.kit.api.widget.action;

import android.graphics.drawable.Drawable;

public interface IAppLogoAction {
    void setLogo(String url);

    void setLogo(Drawable logo);
}

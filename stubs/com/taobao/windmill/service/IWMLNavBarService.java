// Stand-in for the mini-app runtime's navigation-bar service contract (com.taobao.windmill.service): the host builds a page's bar.
package com.taobao.windmill.service;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.frame.NavigatorBarAnimType;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

public interface IWMLNavBarService {
    INavBarBridge getNavBar(Context context, IWMLContext wmlContext, AppConfigModel.WindowModel windowModel,
                            WMLPageModel pageModel, View contentView);

    void onPageShown(INavBarBridge navBar, IWMLContext wmlContext);

    // The bar controls the page bridge calls; each answers whether the host's bar took it.
    boolean showNavBar(INavBarBridge navBar, NavigatorBarAnimType animType);

    boolean hideNavBar(INavBarBridge navBar, NavigatorBarAnimType animType);

    boolean setTitle(INavBarBridge navBar, String title);

    boolean setTitleIcon(INavBarBridge navBar, String iconUrl);

    boolean addRightButton(INavBarBridge navBar, IWMLContext wmlContext, String iconUrl, View.OnClickListener listener);

    boolean addRightText(INavBarBridge navBar, IWMLContext wmlContext, String text, View.OnClickListener listener);

    boolean addLeftButton(INavBarBridge navBar, IWMLContext wmlContext, String iconUrl, View.OnClickListener listener);

    boolean addLeftText(INavBarBridge navBar, IWMLContext wmlContext, String text, View.OnClickListener listener);

    boolean setNavBarBg(INavBarBridge navBar, String imageUrl);

    boolean setNavBarBgColor(INavBarBridge navBar, String color);

    boolean resetNavBarBg(INavBarBridge navBar);

    boolean setNavBarTextStyle(INavBarBridge navBar, String style);

    /** The bar's kind; the host's bar has one kind here (0). */
    default int getType() {
        return 0;
    }

    default void setType(int type) {}
}

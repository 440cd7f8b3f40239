// Stand-in for the mini-app runtime's navigation-bar service contract (com.taobao.windmill.service): the host builds a page's bar.
package com.taobao.windmill.service;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

public interface IWMLNavBarService {
    INavBarBridge getNavBar(Context context, IWMLContext wmlContext, AppConfigModel.WindowModel windowModel,
                            WMLPageModel pageModel, View contentView);

    void onPageShown(INavBarBridge navBar, IWMLContext wmlContext);
}

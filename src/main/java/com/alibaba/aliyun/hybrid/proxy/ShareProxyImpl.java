/*
 * Shares a mini-app through HybridManager.shareApp, using the app's own metadata when it can. It
 * reads the AppModel stored under the appInfo key of the app's scene parameters. If the page, app,
 * bundle, model or info model is missing, the caller's share params are used instead. If those are
 * null too, an empty title and description go out. Each call makes exactly one share call and one
 * usage count.
 */
package com.alibaba.aliyun.hybrid.proxy;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.aliyun.hybrid.manager.HybridManager;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IShareProxy;

public class ShareProxyImpl implements IShareProxy {
    @Override
    public void share(Context context, Page page, IShareProxy.ShareParams shareParams, IShareListener iShareListener) {
        // Set only after the metadata share has been sent, so the fallback below runs exactly when
        // it was not.
        boolean defaultHandle = false;
        if (page != null && page.getApp() != null) {
            Bundle sparams = page.getApp().getSceneParams();
            if (sparams != null) {
                AppModel appModel2 = (AppModel) sparams.getParcelable("appInfo");
                String appId;
                String title;
                String icon;
                String desc;
                String url;

                if (appModel2 != null) {
                    AppInfoModel appInfoModel = appModel2.getAppInfoModel();
                    if (appInfoModel != null) {
                        appId = appInfoModel.getAppId();
                        title = appInfoModel.getName();
                        icon = appInfoModel.getLogo();
                        desc = appInfoModel.getDesc();
                        // The link is built from the app id alone, so a null id puts the literal
                        // text null into the link.
                        url = "https://www.cloud.example/activity/app/miniapp?_ariver_appid=" + appId;

                        HybridManager.getInstance().shareApp(title, desc, url, icon);
                        defaultHandle = true;
                    }
                }
            }
        }

        // Fall back to the given share parameters when the app info could not be shared
        if (!defaultHandle) {
            if (shareParams != null) {
                HybridManager.getInstance().shareApp(shareParams.title, shareParams.content, shareParams.url, shareParams.imageUrl);
            } else {
                // With neither app info nor share params, no image is passed.
                HybridManager.getInstance().shareApp("", "", "https://www.cloud.example/activity/app/miniapp?_ariver_appid=YOUR_APP_ID", null);
            }
        }
        // Counted on every call, whichever branch shared.
        TrackUtils.count("MiniAPP", "Share");
    }
}

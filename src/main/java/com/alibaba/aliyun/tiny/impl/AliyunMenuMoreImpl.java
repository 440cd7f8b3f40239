/*
 * Supplies the mini-app title bar's custom views and more-menu handling. Every view getter returns
 * null, and the more button is never hidden. A tap on it opens a MoreMenuDialog for the app named
 * by the bundle's appId, and theme changes do nothing.
 */
package com.alibaba.aliyun.tiny.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.aliyun.tiny.activity.MoreMenuDialog;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alipay.mobile.inside.InsideViewProxy;
import com.alipay.mobile.nebulax.integration.base.api.NXUtils;
import com.alipay.mobile.nebulax.integration.base.view.titlebar.NebulaTitleView;

public class AliyunMenuMoreImpl implements InsideViewProxy {
    @Override
    public ViewGroup getH5OptionBtn(Context context) {
        // Null here and in the other view getters means this class supplies no custom view of its
        // own.
        return null;
    }

    @Override
    public RelativeLayout getRightBtnContainer(Context context, String appId) {
        return null;
    }

    @Override
    public ViewGroup getBackBtnView(Context context, String appId) {
        return null;
    }

    @Override
    public ViewGroup getCloseBtnView(Context context, String appId) {
        return null;
    }

    @Override
    public ViewGroup getMoreBtnView(Context context, String appId) {
        return null;
    }

    @Override
    public boolean onMenuMoreClick(Context context, Bundle bundle) {
        if (bundle != null) {
            String appId = bundle.getString("appId");
            BundleUtils.getString(bundle, "appId");
            // Looks up the running App for the id, and the dialog opens only when a match exists.
            App app = NXUtils.findAppById(appId);
            if (app != null) {
                (new MoreMenuDialog(context, app)).showMenu();
            }
        }
        // The click is reported as handled even when the bundle is null or no app was found.
        return true;
    }

    @Override
    public boolean hideMoreBtn(Context context, String appId) {
        // Returning false keeps the more button visible for every app id.
        return false;
    }

    @Override
    public void onThemeChanged(NebulaTitleView.Theme oldTheme, NebulaTitleView.Theme newTheme) {
    }
}

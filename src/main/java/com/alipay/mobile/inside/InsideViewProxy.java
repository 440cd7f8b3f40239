/*
 * Declares the hooks a proxy implementation supplies for the inside title bar. It builds the back,
 * close and more buttons and the right-side container for a given source app ID, and provides the
 * option button. It also handles more-menu clicks, decides whether to hide the more button for an
 * app, and receives theme changes with the previous and new theme.
 */
package com.alipay.mobile.inside;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alipay.mobile.nebulax.integration.base.view.titlebar.NebulaTitleView;

/**
 * Proxy which handles inside view.
 */
@Keep
public interface InsideViewProxy extends Proxiable {

    ViewGroup getBackBtnView(Context context, String fromAppId);
    ViewGroup getCloseBtnView(Context context, String fromAppId);
    ViewGroup getMoreBtnView(Context context, String fromAppId);
    RelativeLayout getRightBtnContainer(Context context, String fromAppId);
    ViewGroup getH5OptionBtn(Context context);
    boolean onMenuMoreClick(Context context, Bundle extraInfo);
    boolean hideMoreBtn(Context context, String appId);
    void onThemeChanged(NebulaTitleView.Theme preTheme, NebulaTitleView.Theme theme);
}

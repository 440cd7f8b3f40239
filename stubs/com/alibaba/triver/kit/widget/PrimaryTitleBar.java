// Stand-in for the mini-app kit's title bar of a private-area app: a plain ITitleBar over the kit's
// TRiverTitleView. It shows the page's title; the kit's buttons, menus, logos and icon loading are absent, so
// the calls that would add them answer false.
package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.widget.IAction;
import com.alibaba.triver.kit.api.widget.ITitleBar;

import java.util.Map;

public class PrimaryTitleBar implements ITitleBar {
    protected final TRiverTitleView mTitleView;
    protected Page mPage;
    private boolean mTranslucent;

    public PrimaryTitleBar(Context context) {
        this(new TRiverTitleView(context));
    }

    public PrimaryTitleBar(TRiverTitleView titleView) {
        mTitleView = titleView;
    }

    @Override public View getContentView() { return mTitleView; }
    @Override public void attachPage(Page page) { mPage = page; }
    @Override public boolean hideBackButton() { return false; }
    @Override public boolean showBackButton() { return false; }
    @Override public boolean hideBackHome() { return false; }
    @Override public boolean showBackToHomepage() { return false; }
    @Override public boolean setBackButton(String iconUrl) { return false; }
    @Override public boolean setLogo(Drawable appLogo) { mTitleView.setLogo(appLogo); return true; }
    @Override public boolean setLogo(String appLogo) { mTitleView.setLogo(appLogo); return true; }
    @Override public boolean setTitle(String title, String subTitle, String logo, String textColor) { mTitleView.setTitle(title); return true; }
    @Override public boolean setTitle(String title, String subTitle, Drawable logo, String textColor) { mTitleView.setTitle(title); return true; }
    @Override public boolean addLeftText(String label, View.OnClickListener listener) { return false; }
    @Override public boolean addRightText(String label, View.OnClickListener listener) { return false; }
    @Override public boolean addRightText(String label, Map<String, Object> params) { return false; }
    @Override public boolean addLeftButton(String icon, View.OnClickListener listener) { return false; }
    @Override public boolean addRightButton(String icon, View.OnClickListener listener) { return false; }
    @Override public boolean addLeftButton(Drawable icon, View.OnClickListener listener) { return false; }
    @Override public boolean addRightButton(Drawable icon, View.OnClickListener listener) { return false; }
    @Override public boolean hideTitleBar(NavigatorBarAnimType type) { mTitleView.hideTitleBar(type); return true; }
    @Override public boolean showTitleBar(NavigatorBarAnimType type) { mTitleView.showTitleBar(type); return true; }
    @Override public boolean setAlpha(int alpha) { mTitleView.setTitleBarAlpha(alpha); return true; }
    @Override public boolean setTranslucent(boolean translucent) { mTranslucent = translucent; return true; }
    @Override public boolean hideShareMenu() { return false; }
    @Override public void setTitleBarBgColor(String color) { }
    @Override public void setTitleBarBgDrawable(String url) { }
    @Override public void setTitleBarBgDrawable(Drawable drawable) { mTitleView.setTitleBarBgDrawable(drawable); }
    @Override public boolean setBorderBottomColor(String color) { return false; }
    @Override public void clearLeftButtons() { mTitleView.clearLeftActions(); }
    @Override public void clearRightButtons() { mTitleView.clearRightActions(); }
    @Override public void clearBottomButtons() { mTitleView.clearBottomAction(); }
    @Override public void clearCenterButtons() { mTitleView.clearCenterActions(); }
    @Override public boolean setStyle(String style) { mTitleView.setStyle(style); return true; }
    @Override public void reset() { }
    @Override public void resetBackground() { }
    @Override public <T> T getAction(Class<T> cls) { return mTitleView.getAction(cls); }
    @Override public void resetTitle(Page page) { }
    @Override public long getTitleColor() { return 0; }
    @Override public int getBarHeight() { return mTitleView.getBarHeight(); }
    @Override public boolean isTranslucent() { return mTranslucent; }
    @Override public View getDivider() { return null; }
    @Override public void enableFavor() { }
    @Override public void onShow() { mTitleView.onShow(); }
    @Override public void onHide() { mTitleView.onHide(); }
    @Override public void removeAction(IAction action) { mTitleView.removeAction(action); }
    @Override public void onDestroy() { mTitleView.onDestroy(); }
}

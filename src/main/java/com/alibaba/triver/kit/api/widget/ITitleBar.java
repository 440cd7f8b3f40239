package com.alibaba.triver.kit.api.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;

import java.util.Map;

/**
 * app的导航栏titlebar
 */
public interface ITitleBar {

    /**
     * titleBar的根视图
     * @return
     */
    View getContentView();

    /**
     * 当title和page绑定
     * @param page
     */
    void attachPage(Page page);

    /**
     * 隐藏返回上一页的按钮
     * @return
     */
    boolean hideBackButton();

    /**
     * 显示返回上一页按钮
     * @return
     */
    boolean showBackButton();

    /**
     * 隐藏返回首页的按钮
     * @return
     */
    boolean hideBackHome();

    /**
     * 显示返回首页的按钮
     * @return
     */
    boolean showBackToHomepage();

    /**
     * 设置左边返回按钮的icon
     * @param iconUrl
     * @return
     */
    boolean setBackButton(String iconUrl);

    /**
     * 设置logo图标
     * @param appLogo
     * @return
     */
    boolean setLogo(Drawable appLogo);

    /**
     * 设置logo图标
     * @param appLogo
     * @return
     */
    boolean setLogo(String appLogo);

    /**
     * 设置页面title
     * @param title
     * @param subTitle
     * @param logo
     * @param textColor
     * @return
     */
    boolean setTitle(String title, String subTitle, String logo, String textColor);

    /**
     * 设置页面title
     * @param title
     * @param subTitle
     * @param logo
     * @param textColor
     * @return
     */
    boolean setTitle(String title, String subTitle, Drawable logo, String textColor);

    /**
     * 增加左侧text按钮
     * @param label
     * @param listener
     * @return
     */
    boolean addLeftText(String label, View.OnClickListener listener);

    /**
     * 增加右侧text按钮
     * @param label
     * @param listener
     * @return
     */
    boolean addRightText(String label, View.OnClickListener listener);

    /**
     * 添加右侧文本按钮，带参数
     * @param label
     * @param params
     * @return
     */
    boolean addRightText(String label, Map<String, Object> params);

    /**
     * 增加左侧图标按钮
     * @param icon
     * @param listener
     * @return
     */
    boolean addLeftButton(String icon, View.OnClickListener listener);

    /**
     * 增加右侧图标按钮
     * @param icon
     * @param listener
     * @return
     */
    boolean addRightButton(String icon, View.OnClickListener listener);

    /**
     * 增加左侧图标按钮
     * @param icon
     * @param listener
     * @return
     */
    boolean addLeftButton(Drawable icon, View.OnClickListener listener);

    /**
     * 增加右侧图标按钮
     * @param icon
     * @param listener
     * @return
     */
    boolean addRightButton(Drawable icon, View.OnClickListener listener);

    /**
     * 隐藏title栏
     * @param type
     * @return
     */
    boolean hideTitleBar(NavigatorBarAnimType type);

    /**
     * 显示title栏
     * @param type
     * @return
     */
    boolean showTitleBar(NavigatorBarAnimType type);

    /**
     * titleBar透明度
     * @param alpha
     * @return
     */
    boolean setAlpha(int alpha);

    /**
     * 是否透明的titleBar
     * @param translucent
     * @return
     */
    boolean setTranslucent(boolean translucent);

    /**
     * 隐藏title右侧分享按钮
     * @return
     */
    boolean hideShareMenu();

    /**
     * 设置标题栏背景颜色
     */
    void setTitleBarBgColor(String color);

    /**
     * 设置标题栏背景图片
     * @param url 图片url，或者本地资源
     */
    void setTitleBarBgDrawable(String url);

    /**
     * 设置标题栏背景图片
     * @param drawable
     */
    void setTitleBarBgDrawable(Drawable drawable);

    /**
     * 更改标题栏底部边框颜色
     */
    boolean setBorderBottomColor(String color);

    /**
     * 清除左侧所有按钮
     */
    void clearLeftButtons();

    /**
     * 清除右侧所有按钮
     */
    void clearRightButtons();

    /**
     * 清除下方所有按钮组件
     */
    void clearBottomButtons();

    /**
     * 清除中间所有按钮组件
     */
    void clearCenterButtons();

    /**
     * 设置标题栏样式
     * @param style
     * @return
     */
    boolean setStyle(String style);

    /**
     * 重置标题栏
     */
    void reset();

    /**
     * 重置背景色
     */
    void resetBackground();

    /**
     * 根据action字节码，获取到指定action
     * @param cls
     * @param <T>
     * @return
     */
    <T> T getAction(Class<T> cls);

    /**
     * 重置title
     * @param page
     */
    void resetTitle(Page page);

    long getTitleColor();

    /**
     * AppLoadProxyImpl uses this as the top margin, in pixels, of the error container it builds
     * for non-embedded apps.
     */
    int getBarHeight();

    /**
     * titleBar是否透明
     * @return
     */
    boolean isTranslucent();

    View getDivider();

    void enableFavor();

    void onShow();

    void onHide();

    /**
     * Takes the same IAction type that ITitleView adds to and removes from the bar.
     */
    void removeAction(IAction action);

    void onDestroy();
}

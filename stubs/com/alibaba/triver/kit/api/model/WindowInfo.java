// Stand-in for the mini-app kit's window settings model (title bar, navigation bar and background).
package com.alibaba.triver.kit.api.model;

public class WindowInfo {
    public String titleBarColor;
    public String backgroundImageResize;
    public String backgroundImageUrl;
    public String defaultTitle;
    public String navigationBarBackgroundBg;
    public boolean navigationBarForceEnable;
    public String navigationBarTag;
    public String navigationBarTitleBg;
    public boolean showNavigationBarLogo = true;
    public boolean showNavigationBarTitle = true;
    public boolean showNavigationBar = true;
    public int pullInterceptDistance;
    public boolean translucent;
    public String navigationBarTextStyle;
}

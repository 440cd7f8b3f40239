package com.alipay.mobile.nebulaappproxy.tinymenu;

/**
 * One item of a mini app's menu as the menu data gives it: its id, the action it runs ("startApp",
 * ...) and that action's parameters (JSON text).
 */
public class TinyMenuItemData {
    public String mid;
    public String action;
    public String params;

    public String getMid() {
        return mid;
    }
}

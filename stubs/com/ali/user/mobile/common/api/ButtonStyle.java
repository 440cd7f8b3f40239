// Stand-in for the login SDK's button look (com.ali.user.mobile.common.api.ButtonStyle): background and text colour.
package com.ali.user.mobile.common.api;

public class ButtonStyle {
    public int backgroundResId;
    public int textColor;
}

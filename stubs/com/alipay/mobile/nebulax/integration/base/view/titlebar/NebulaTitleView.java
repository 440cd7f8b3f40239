// Stand-in for the mini-app container's title bar; only its colour themes are named by the code.
package com.alipay.mobile.nebulax.integration.base.view.titlebar;

public class NebulaTitleView {

    /** The title bar's colour theme. */
    public enum Theme {
        WHITE, BLUE, TRANSPARENT
    }
}

// Stand-in for the mini-app container's navigation-bar animation kinds (com.taobao.windmill.bundle.container.frame).
package com.taobao.windmill.bundle.container.frame;

public enum NavigatorBarAnimType {
    NULL, ALPHA, TRANS, OTHER
}

// Stand-in for the mini-app kit's title-bar animation kinds.
package com.alibaba.triver.kit.api.model;

public enum NavigatorBarAnimType {
    NULL, ALPHA, TRANS
}

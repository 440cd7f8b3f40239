// Stand-in for the mini-app map layer's error of a failed overseas map licence check.
package com.alibaba.ariver.commonability.map.sdk.utils;

public class RVOverseaAuthError extends Error {
    public RVOverseaAuthError() {
        super("oversea auth error");
    }
}

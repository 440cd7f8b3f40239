// Stand-in for the mini-app runtime's app kinds (com.taobao.windmill.rt.runtime.WMLAppType).
package com.taobao.windmill.rt.runtime;

public enum WMLAppType {
    WEEX, WEB, GCANVAS
}

// Stand-in for Weex's image quality setting (named only; no quality is read here).
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH
}

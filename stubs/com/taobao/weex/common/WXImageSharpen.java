// Stand-in for Weex's image sharpening setting of an image element.
package com.taobao.weex.common;

public enum WXImageSharpen {
    UNSHARPEN, SHARPEN
}

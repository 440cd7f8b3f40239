// Stand-in for the share SDK (com.umeng.socialize): the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, SMS, EMAIL, DINGTALK, ALIPAY, MORE;

    /** The target of that name (any case), else null. */
    public static SHARE_MEDIA convertToEmun(String name) {
        for (SHARE_MEDIA media : values()) {
            if (media.name().equalsIgnoreCase(name)) {
                return media;
            }
        }
        return null;
    }
}

// Stand-in for the share SDK (com.umeng.socialize): the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, SMS, DINGTALK, ALIPAY
}

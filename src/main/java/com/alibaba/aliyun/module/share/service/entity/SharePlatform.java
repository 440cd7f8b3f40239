/*
 * Lists share targets; parse matches a string against the exact constant names, case-sensitively,
 * so "QQ" gives QQ while "qq", null or unknown text yields OTHER.
 */
package com.alibaba.aliyun.module.share.service.entity;

public enum SharePlatform {

    OTHER, SMS, EMAIL, SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, ALIPAY, DINGTALK, MORE;

    public static SharePlatform parse(String platformStr) {
        for (SharePlatform sharePlatform : SharePlatform.values()) {
            if (sharePlatform.toString().equals(platformStr)) {
                return sharePlatform;
            }
        }
        return OTHER;
    }

}

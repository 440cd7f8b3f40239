/*
 * Maps the app's own share platform names to Umeng SHARE_MEDIA values and lists the full set of
 * platforms offered for sharing.
 */
package com.alibaba.aliyun.module.share;

import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享工具
 */
public class ShareUtils {

    public static SHARE_MEDIA[] fullSharePlatform = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.ALIPAY, SHARE_MEDIA.DINGTALK, SHARE_MEDIA.SINA};


    /**
     * 基础分享平台名称转换成友盟分享平台
     */
    public static SHARE_MEDIA newPlatformToUmeng(String platform) {
        // Each comparison ignores case and is called on the constant, so a null platform matches
        // nothing and, like an unknown name, reaches the null return.
        if (ShareServiceParams.SHARE_ALIPAY.equalsIgnoreCase(platform)) {
            return SHARE_MEDIA.ALIPAY;
        } else if (ShareServiceParams.SHARE_WECHAT.equalsIgnoreCase(platform)) {
            return SHARE_MEDIA.WEIXIN;
        } else if (ShareServiceParams.SHARE_WXCIRCLE.equalsIgnoreCase(platform)) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (ShareServiceParams.SHARE_DING.equalsIgnoreCase(platform)) {
            return SHARE_MEDIA.DINGTALK;
        } else if (ShareServiceParams.SHARE_WEIBO.equalsIgnoreCase(platform)) {
            return SHARE_MEDIA.SINA;
        }

        // Callers must handle null for any name outside the five mapped platforms.
        return null;
    }
}

package com.alibaba.aliyun.component.datasource.entity.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One share option: a title, an icon and the share media target.
 */
public class ShareEntity {
    public String icon;
    public String title;
    public SHARE_MEDIA shareType;

    public ShareEntity() {
    }

    /**
     * Takes title before icon, and stores the values without null checks.
     */
    public ShareEntity(String title, String icon, SHARE_MEDIA shareType) {
        this.icon = icon;
        this.title = title;
        this.shareType = shareType;
    }
}

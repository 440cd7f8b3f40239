/*
 * Holds the icon, text, link, button text and button link that
 * AliyunListFragment.setBlankPageActivityData shows on the empty-list page.
 */
package com.alibaba.aliyun.uikit.activity;

import android.text.TextUtils;

public class BlankPageActivityEntity {
    public String activityIcon;
    public String activityText;
    public String activityUrl;
    public String activityButtonText;
    public String activityButtonUrl;

    public BlankPageActivityEntity(String activityIcon, String activityText, String activityUrl, String activityButtonText, String activityButtonUrl) {
        this.activityIcon = activityIcon;
        this.activityText = activityText;
        this.activityUrl = activityUrl;
        this.activityButtonText = activityButtonText;
        this.activityButtonUrl = activityButtonUrl;
    }

    /**
     * True only when all five strings are non-empty; TextUtils.isEmpty treats null and "" alike.
     */
    public boolean verify() {
        return !(TextUtils.isEmpty(activityIcon)
                || TextUtils.isEmpty(activityText)
                || TextUtils.isEmpty(activityUrl)
                || TextUtils.isEmpty(activityButtonText)
                || TextUtils.isEmpty(activityButtonUrl));
    }
}

/*
 * Shared constants for the video feature: the default category name and the base address of the
 * selected collection share page, to which an id is appended.
 */
package com.alibaba.aliyun.biz.video;

public class VideoConst {

    public static final String DEFAULT_CATEGORY = "recommend";
    /**
     * 精选合集分享地址
     */
    public static final String DEFAULT_SELECTED_COLLECTION_URL = "https://app.cloudvendor.example/app/cloudapp/content/chosendetail.html?id=";
}

/*
 * String constants for three resource kinds; the class holds only these values and no state.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video;

public class ResourceType {
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_LINK = "link";
}

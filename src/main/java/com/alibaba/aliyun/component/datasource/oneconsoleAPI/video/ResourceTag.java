/*
 * Shared string constants naming the two resource tags; the class holds no state.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video;

public class ResourceTag {
    public static final String TAG_APP = "app";
    public static final String TAG_DEVELOPER = "developer";
}

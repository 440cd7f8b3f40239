/*
 * Two flags, collected and liked, for one resource; both default to false.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response;

public class CommunityStatus {
    public boolean isCollect;
    public boolean isLiked;
}

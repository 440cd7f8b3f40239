/*
 * Holds a video entry: like VideoArticleEntity, plus author avatar and summary.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

public class VideoVo {
    public String cover;
    public String authorAvatar;
    public String duration;
    public String summary;
    public String target;
    /**
     * 标题
     */
    public String title;
}

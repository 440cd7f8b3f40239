/*
 * Response holder for one selected collection: metadata, timestamps, view, collect and share
 * counts, keywords and its Video list.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response;

import java.util.List;

public class SelectedCollection {

    public long id;
    public String title;
    public String description;
    public String coverUrl;
    public String type;
    public List<Video> videos;
    public long createdTime;
    public long modifiedTime;
    public int viewCount;
    public int collectCount;
    public int shareCount;
    public List<String> keywords;

}

/*
 * Serializable page of feed items: a success flag, the total, the page number and size, and the
 * FeedData models of that page.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response;

import java.io.Serializable;
import java.util.List;

public class GetFeedsByTabResult implements Serializable {

    public boolean success;
    public int total;
    public int pageNum;
    public int pageSize;
    public List<FeedData> models;

}

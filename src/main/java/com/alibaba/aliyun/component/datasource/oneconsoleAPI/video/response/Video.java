/*
 * Response model for one video, with fields close to FeedData but no Parcelable support, and
 * carrying summaries of selected collections.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response;

import java.util.List;

public class Video {
    public long id;
    public String type;
    public String title;
    public String description;
    public String coverUrl;
    public VideoUrl videoUrls;
    public int duration;
    public int likeCount;
    public int viewCount;
    public int collectCount;
    public long collectionTime;
    public long publishTime;
    public boolean isLiked;
    public boolean isCollected;
    public Category category;
    public Author author;
    public List<SelectedCollectionSummary> selectedCollections;

    public String tag;

    /**
     * Only the id and title of each selected collection, not the full SelectedCollection.
     */
    public static class SelectedCollectionSummary {
        public long id;
        public String title;
    }

}

/*
 * Holds one entry of the selected list, with a numeric type, text fields and an optional video
 * list.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

import java.util.List;

/**
 * 精选列表子实体
 *
 */
public class SelectedConEntity {
    public int type;
    public String image;
    public String summary;
    public String target;
    public String tag;
    public String title;
    public List<VideoCell> videoList;

    /**
     * VideoCell is a non-static inner class, so each instance needs an enclosing
     * SelectedConEntity.
     */
    public class VideoCell{
        public String image;
        public String summary;
        public String target;
        public String duration;
        public String title;
    }

}

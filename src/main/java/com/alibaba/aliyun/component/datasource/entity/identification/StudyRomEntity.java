package com.alibaba.aliyun.component.datasource.entity.identification;

import java.util.List;

/**
 * ClassName: StudyRomEntity
 */
public class StudyRomEntity {

    /**
     * title of the study rom
     */
    public String title;

    /**
     * more url to jump
     */
    public String moreUrl;

    /**
     * list of vedio
     */
    public List<VideoVo> vedioVoList;

    /**
     * duration is a string, so any arithmetic on it needs parsing first. The list is read from
     * vedioVoList.
     */
    public static class VideoVo {

        public String duration;

        public String imgUrl;

        public String targetUrl;

        public String title;
    }
}

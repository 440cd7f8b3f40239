package com.alibaba.aliyun.component.datasource.entity.identification;

import java.util.List;

/**
 * ClassName: TopicZoneEntity
 */
public class TopicZoneEntity {

    /**
     * title of the topic zone
     */
    public String title;

    /**
     * more url to jump
     */
    public String moreUrl;

    /**
     * list of topic info
     */
    public List<TopicVo> topicVoList;

    /**
     * Each entry carries a name, a description, an icon string and a jump target.
     */
    public static class TopicVo {

        /**
         * name of the topic
         */
        public String topicName;

        /**
         * topic description
         */
        public String topicDescription;

        /**
         * icon for the topic
         */
        public String icon;

        /**
         * A primitive boolean, so an unset value reads false.
         */
        public boolean studentHome;

        public String target;
    }
}

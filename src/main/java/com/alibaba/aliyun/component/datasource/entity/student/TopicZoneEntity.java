/*
 * Models a topic section with a title, a "more" link and a list of topics. Each topic carries a
 * name, a description, an icon, a target and a studentHome flag.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

import java.util.List;

//话题区
public class TopicZoneEntity {
    public String title;
    public String moreUrl;
    public List<TopicVo> topicVoList;

    public TopicZoneEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    public static class TopicVo {
        public String topicName;
        /**
         * A plain boolean, false unless set.
         */
        public boolean studentHome;
        public String topicDescription;
        public String icon;
        public String target;

        public TopicVo() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }
}

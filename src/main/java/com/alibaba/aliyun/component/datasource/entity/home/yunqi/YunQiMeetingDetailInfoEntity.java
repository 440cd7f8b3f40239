/*
 * Holds a title with two lists: FocusedAgendaVo entries with id, topic, lecturer, period, place
 * and map link, and ExhibitorDo entries with source id, name and description.
 */
package com.alibaba.aliyun.component.datasource.entity.home.yunqi;

import java.util.List;

public class YunQiMeetingDetailInfoEntity {
    public List<FocusedAgendaVo> focusedAgendaVoList;
    public String title;
    public List<ExhibitorDo> exhibitorDoList;

    public static class ExhibitorDo {
        public String sourceId;
        public String name;
        public String description;
    }

    /**
     * Every field is a string, left null when the source data omits it.
     */
    public static class FocusedAgendaVo {
        public String id;
        public String sourceId;
        public String tmsId;
        public String type;
        public String topic;
        public String lecturer;
        public String period;
        public String place;
        public String amapUrl;

    }
}

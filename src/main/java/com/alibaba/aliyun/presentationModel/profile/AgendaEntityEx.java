/*
 * An agenda entity extended with list-row data: viewType holds one of the constants below, and
 * hasDivider and hasEnd drive the divider and the not-started state in AgendaItemModel. The copy
 * constructor copies nine fields from an AgendaEntity. The new fields keep their defaults, 0
 * (VIEW_TYPE_AGENDA) and false.
 */
package com.alibaba.aliyun.presentationModel.profile;

import com.alibaba.aliyun.component.datasource.entity.profile.AgendaEntity;

public class AgendaEntityEx extends AgendaEntity {
    public static final int VIEW_TYPE_AGENDA = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    /**
     * AgendaItemModel shows the load_more view only for these two load-more types.
     */
    public static final int VIEW_TYPE_LOAD_MORE_NOT_START = 2;
    public static final int VIEW_TYPE_LOAD_MORE_END = 3;

    public AgendaEntityEx() {
    }

    public AgendaEntityEx(AgendaEntity entity) {
        this.id = entity.id;
        this.topic = entity.topic;
        this.type = entity.type;
        this.period = entity.period;
        this.lecturer = entity.lecturer;
        this.place = entity.place;
        this.tmsId = entity.tmsId;
        this.sourceId = entity.sourceId;
        this.amapUrl = entity.amapUrl;
    }

    public int viewType;
    public boolean hasDivider;
    public boolean hasEnd;
}

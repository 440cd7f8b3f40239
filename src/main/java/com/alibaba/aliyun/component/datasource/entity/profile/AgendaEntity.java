/*
 * Plain record of one agenda session: its time period, topic, speaker, place and type, plus
 * several identifiers.
 */
package com.alibaba.aliyun.component.datasource.entity.profile;

public class AgendaEntity {
    public String period;
    public String topic;
    public String lecturer;
    public String place;
    public String type;
    public String amapUrl;
    public String id;
    public String tmsId;
    public String sourceId;
}

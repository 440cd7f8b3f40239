/*
 * Holds a meeting's base details as public fields, all strings except latitude and longitude,
 * which are boxed Doubles and so stay null when not supplied.
 */
package com.alibaba.aliyun.component.datasource.entity.home.yunqi;

import java.util.List;

public class YunQiMeetingBaseEntity {
    public String cover;
    public String id;
    public String city;
    public String place;
    public String topic;
    public String time;
    public String address;
    public String agendaTarget;

    public String status;
    public String statusDesc;
    public String meetingType;
    public String shareUrl;

    public String target;

    public Double latitude;
    public Double longitude;
    public String duration;
    //温馨提示
    public List<String> warmTips;
    public String startTime;
    public String statusBgColor;

}

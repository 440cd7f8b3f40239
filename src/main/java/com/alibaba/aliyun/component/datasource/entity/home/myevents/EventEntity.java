/*
 * Holds one event as public fields that fastjson fills from JSON, with JSONField annotations
 * mapping keys whose names differ from the fields. The nested ElecQrCodeEntity carries a
 * boarding-pass code and its flags, and QrCode serves both that pass and the qrCodes list.
 */
package com.alibaba.aliyun.component.datasource.entity.home.myevents;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class EventEntity {
    public String meetingType;
    public String id;
    public String topic;
    public String status;
    public String place;
    public String agendaTarget;
    public String time;
    public Double longitude;
    public Double latitude;
    public String address;
    public String city;
    /**
     * 是否签到
     */
    public String signStatus;
    public String shareUrl;
    public List<String> warmTips;

    /**
     * Filled from the JSON key eBoardingPass; stays null when that key is absent.
     */
    @JSONField(name = "eBoardingPass")
    public ElecQrCodeEntity elecQrCodeEntity;
    public String type;
    public Long startTime;
    public String duration;
    /**
     * 观展人数
     */
    public String peopleNum;
    public String questionnaire;
    public String target;
    public String placeMap;
    public Boolean vip;
    public String cover;
    public List<QrCode> qrCodes;

    /**
     * Its flags are primitive booleans, so any missing key leaves them false rather than null.
     */
    public static class ElecQrCodeEntity {
        @JSONField(name = "qrCode")
        public QrCode elecTicketQrCode;
        @JSONField(name = "ticketPass")
        public boolean pass;//电子票是否展示
        public boolean support;//电子票在会场是否支持使用
        @JSONField(name = "avatarUpload")
        public boolean upload;//是否已上传头像
        @JSONField(name = "deadLineMeet")
        public boolean expired;//是否已过期
    }

    public static class QrCode {
        public String avatarUrl;
        public String mobile;
        public Boolean vip;
        public String codeValue;
        public String name;
        public String imageUrl;
        public String remark;
    }
}

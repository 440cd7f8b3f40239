/*
 * Wraps a paged event list response. The list sits three levels down, at Data.Items.Item. Each
 * ThreatItem describes one event on one host, with its category, status and threat fields.
 */
package com.alibaba.aliyun.component.datasource.entity.products.sas;

import java.util.ArrayList;
import java.util.Map;

public class SasEventListVo {
    public String Message;
    public int Code;
    public boolean Success;
    public DataEntity Data;

    public static class DataEntity {
        public ItemsEntity Items;
    }

    public static class ItemsEntity {
        public ArrayList<ThreatItem> Item;
    }

    public static class ThreatItem {

        public String Uuid;
        public String VmIp;
        public String CategoryName;
        public String Category;
        public String EventName;
        public String EventType;
        public String Time;
        public String HostName;
        public String Status;
        public String Product;
        public String Assets;
        /**
         * IsFinished is a String here, while the detail entity stores the same name as an int.
         */
        public String IsFinished;
        /**
         * Threat is kept both as a map and as the separate ThreatStr text.
         */
        public Map<String, String> Threat;
        public String ThreatStr; // 事件描述

        public String Id; //ID
        public String customUseDescription;// 场景描述

        public int IsSystemType;
    }
}

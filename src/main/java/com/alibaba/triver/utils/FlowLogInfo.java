package com.alibaba.triver.utils;

/** A "flowLog" record: one step of the launch or API flow, named by its event id. */
public class FlowLogInfo extends LogInfo {
    public String eventId;
    public String info;
}

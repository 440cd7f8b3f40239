// Stand-in for the mobile framework's event log record and its builder; send() hands it to the trace log.
package com.alipay.mobile.common.logging.api.antevent;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class AntEvent {
    private final String eventID;
    private final String bizType;
    private final int loggerLevel;
    private final Map<String, String> extParams;

    AntEvent(Builder b) {
        eventID = b.eventID;
        bizType = b.bizType;
        loggerLevel = b.loggerLevel;
        extParams = new HashMap<>(b.extParams);
    }

    public String getEventID() { return eventID; }
    public String getBizType() { return bizType; }
    public int getLoggerLevel() { return loggerLevel; }
    public Map<String, String> getExtParams() { return extParams; }

    public void send() {
        LoggerFactory.getTraceLogger().info("AntEvent", eventID + "/" + bizType + " " + extParams);
    }

    public static class Builder {
        private String eventID;
        private String bizType;
        private int loggerLevel;
        private final Map<String, String> extParams = new HashMap<>();

        public Builder setEventID(String eventID) { this.eventID = eventID; return this; }
        public Builder setBizType(String bizType) { this.bizType = bizType; return this; }
        public Builder setLoggerLevel(int level) { this.loggerLevel = level; return this; }
        public Builder addExtParam(String key, String value) { extParams.put(key, value); return this; }
        public AntEvent build() { return new AntEvent(this); }
    }
}

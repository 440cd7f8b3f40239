/*
 * Holds the parsed status of a query task: trace mode, task id, session, strategy and extension.
 * makeInfo builds it from a JSON response, reading traceMode and strategy under "data" and taskId
 * and session at the top level. It returns null when a required part is missing or invalid. isStop
 * reports whether the strategy's deadline has passed.
 */
package com.taobao.tao.log.query;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TaskStatusInfo implements IMTOPDataObject {

    private Strategy strategy;
    public Strategy getStrategy() {
        return strategy;
    }
    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }
    private String session;

    public String getSession() {
        return session;
    }

    private TraceMode traceMode;

    public TraceMode getTraceMode() {
        return traceMode;
    }

    public void setTraceMode(TraceMode traceMode) {
        this.traceMode = traceMode;
    }

    private String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private Map<String, Object> extension;

    public Object getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    /**
     * A missing strategy counts as stopped. endTime is compared as absolute epoch milliseconds.
     */
    public boolean isStop() {
        return strategy == null || strategy.endTime <= System.currentTimeMillis();
    }

    public static class Strategy implements IMTOPDataObject {
        public TraceMode type;
        public long returnTime;
        public long endTime;
        public int executeTimes;
        public int queryFrequency;
        public String security;
        public Object extension;

        public static Strategy makeStrategy(JSONObject obj) {
            Strategy strategy;
            try {
                strategy = new Strategy();
                strategy.returnTime = obj.getLong("returnTime");
                // returnTime is taken as seconds from now; for example, 60 gives endTime = now +
                // 60000.
                strategy.endTime = System.currentTimeMillis() + strategy.returnTime * 1000;
                // A missing numeric key unboxes null and throws NullPointerException. This catch
                // does not handle it, but makeInfo does.
                strategy.executeTimes = obj.getInteger("executeTimes");
                strategy.queryFrequency = obj.getInteger("queryFrequency");
                strategy.security = obj.getString("security");
            } catch (JSONException e) {
                strategy = null;
                e.printStackTrace();
            }
            return strategy;
        }
    }

    public static TaskStatusInfo makeInfo(JSONObject ret) {
        if(ret == null){
            return null;
        }
        TaskStatusInfo info;
        try {
            JSONObject data = ret.getJSONObject("data");
            info = new TaskStatusInfo();
            // Upper-casing lets "realtime" match REALTIME. An unknown or missing value throws an
            // exception, and makeInfo then returns null.
            info.traceMode = TraceMode.valueOf(data.getString("traceMode").toUpperCase());
            info.taskId = ret.getString("taskId");
            info.session =  ret.getString("session");
            info.strategy = Strategy.makeStrategy(data.getJSONObject("strategy"));
        } catch (JSONException | NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
            info = null;
        }

        return info;
    }

    public enum TraceMode {REALTIME, BATCH, OTHERS}
}

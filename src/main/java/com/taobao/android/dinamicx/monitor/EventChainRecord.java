/*
 * Holds three mutable record types for an event chain: EventChainInfo describes the chain as a
 * whole, EventChainNodeInfo describes one node within it, and LastNodeInfo carries a branch type
 * and result that a node record points to. The types have no logic; constructors and setters only
 * assign. Every field is public and also has a getter and setter, so both routes read and write
 * the same value. References such as maps, JSON objects and results are stored as given, with no
 * copy, so later changes made by the caller show through the getters.
 */
package com.taobao.android.dinamicx.monitor;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.eventchain.DXEventChainResult;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.Map;

/**
 * The outer class has no fields or methods of its own and only groups the nested types, which are
 * static so they can be created without an instance of it.
 */
public class EventChainRecord {


    /**
     * Nothing here checks its input: null names, templates or events are stored and returned
     * unchanged.
     */
    public static class EventChainInfo {
        // 每一次eventchain创建的唯一标记
        public int uniqueId;
        public String eventChainName;
        public DXTemplateItem templateItem;
        public String widgetNodeName;
        public DXEvent triggerDXEvent;

        /**
         * The last argument is stored in triggerDXEvent, so a caller matching arguments to field
         * names must pass the triggering event fifth.
         */
        public EventChainInfo(int uniqueId, String eventChainName, DXTemplateItem templateItem, String widgetNodeName, DXEvent dxEvent) {
            this.uniqueId = uniqueId;
            this.eventChainName = eventChainName;
            this.templateItem = templateItem;
            this.widgetNodeName = widgetNodeName;
            this.triggerDXEvent = dxEvent;
        }

        public String getEventChainName() {
            return eventChainName;
        }

        public void setEventChainName(String eventChainName) {
            this.eventChainName = eventChainName;
        }

        public DXTemplateItem getTemplateItem() {
            return templateItem;
        }

        public void setTemplateItem(DXTemplateItem templateItem) {
            this.templateItem = templateItem;
        }

        public DXEvent getTriggerDXEvent() {
            return triggerDXEvent;
        }

        public void setTriggerDXEvent(DXEvent triggerDXEvent) {
            this.triggerDXEvent = triggerDXEvent;
        }

        public int getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(int uniqueId) {
            this.uniqueId = uniqueId;
        }

        public String getWidgetNodeName() {
            return widgetNodeName;
        }

        public void setWidgetNodeName(String widgetNodeName) {
            this.widgetNodeName = widgetNodeName;
        }
    }

    /**
     * The constructor fills only uniqueId, eventNodeName, eventNodeType and lastNodeInfo. Every
     * other field stays null until a setter or a direct assignment fills it, so readers must allow
     * for null callbacks, results, data and storage.
     */
    public static class EventChainNodeInfo {
        public int uniqueId;
        /**
         * The map is kept by reference, so entries the caller adds or removes after setCallbacks
         * are visible through getCallbacks.
         */
        public Map<String, String> callbacks;
        public String eventNodeName;
        public long eventNodeType;
        /**
         * The linked LastNodeInfo has its own uniqueId, and no code here checks that it matches
         * this record's uniqueId or that the link is non-null.
         */
        public LastNodeInfo lastNodeInfo;
        public String nextNodeName;
        /**
         * result and callbackResult are independent fields, and setting one leaves the other
         * unchanged.
         */
        public DXEventChainResult result;
        public Object lastData;
        public Object eventChainData;
        public Object runtimeSubData;
        public DXEventChainResult callbackResult;
        /**
         * The four JSONObject fields are shared references, not snapshots, so any later change to
         * the object appears when the record is read.
         */
        public JSONObject engineStorage;
        public JSONObject chainStorage;
        public JSONObject params;
        public JSONObject runtimeData;


        /**
         * The nodeName and nodeType parameters go into eventNodeName and eventNodeType. The type
         * is a long, so a caller passing an int value gets it widened without loss.
         */
        public EventChainNodeInfo(int uniqueId, String nodeName, long nodeType, LastNodeInfo lastNodeInfo) {
            this.uniqueId = uniqueId;
            this.eventNodeName = nodeName;
            this.eventNodeType = nodeType;
            this.lastNodeInfo = lastNodeInfo;
        }

        public DXEventChainResult getCallbackResult() {
            return callbackResult;
        }

        public void setCallbackResult(DXEventChainResult callbackResult) {
            this.callbackResult = callbackResult;
        }

        public Map<String, String> getCallbacks() {
            return callbacks;
        }

        public void setCallbacks(Map<String, String> callbacks) {
            this.callbacks = callbacks;
        }

        public JSONObject getChainStorage() {
            return chainStorage;
        }

        public void setChainStorage(JSONObject chainStorage) {
            this.chainStorage = chainStorage;
        }

        public JSONObject getEngineStorage() {
            return engineStorage;
        }

        public void setEngineStorage(JSONObject engineStorage) {
            this.engineStorage = engineStorage;
        }

        public Object getEventChainData() {
            return eventChainData;
        }

        public void setEventChainData(Object eventChainData) {
            this.eventChainData = eventChainData;
        }

        public String getEventNodeName() {
            return eventNodeName;
        }

        public void setEventNodeName(String eventNodeName) {
            this.eventNodeName = eventNodeName;
        }

        public long getEventNodeType() {
            return eventNodeType;
        }

        public void setEventNodeType(long eventNodeType) {
            this.eventNodeType = eventNodeType;
        }

        public Object getLastData() {
            return lastData;
        }

        public void setLastData(Object lastData) {
            this.lastData = lastData;
        }

        public LastNodeInfo getLastNodeInfo() {
            return lastNodeInfo;
        }

        public void setLastNodeInfo(LastNodeInfo lastNodeInfo) {
            this.lastNodeInfo = lastNodeInfo;
        }

        public String getNextNodeName() {
            return nextNodeName;
        }

        public void setNextNodeName(String nextNodeName) {
            this.nextNodeName = nextNodeName;
        }

        public JSONObject getParams() {
            return params;
        }

        public void setParams(JSONObject params) {
            this.params = params;
        }

        public DXEventChainResult getResult() {
            return result;
        }

        public void setResult(DXEventChainResult result) {
            this.result = result;
        }

        public JSONObject getRuntimeData() {
            return runtimeData;
        }

        public void setRuntimeData(JSONObject runtimeData) {
            this.runtimeData = runtimeData;
        }

        public Object getRuntimeSubData() {
            return runtimeSubData;
        }

        public void setRuntimeSubData(Object runtimeSubData) {
            this.runtimeSubData = runtimeSubData;
        }

        public int getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(int uniqueId) {
            this.uniqueId = uniqueId;
        }

    }

    /**
     * LastNodeInfo adds no links to other records. It holds only an id, a branch type string and a
     * result, and each of these may be null except the primitive id.
     */
    public static class LastNodeInfo {
        public int uniqueId;
        public DXEventChainResult result;
        public String branchType;

        /**
         * The arguments come in the order id, branch type, then result, so a caller must pass the
         * string second even though the fields declare result before branchType.
         */
        public LastNodeInfo(int uniqueId, String branchType, DXEventChainResult eventChainResult) {
            this.uniqueId = uniqueId;
            this.branchType = branchType;
            this.result = eventChainResult;
        }

        public String getBranchType() {
            return branchType;
        }

        public void setBranchType(String branchType) {
            this.branchType = branchType;
        }

        public DXEventChainResult getResult() {
            return result;
        }

        public void setResult(DXEventChainResult result) {
            this.result = result;
        }

        public int getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(int uniqueId) {
            this.uniqueId = uniqueId;
        }
    }
}

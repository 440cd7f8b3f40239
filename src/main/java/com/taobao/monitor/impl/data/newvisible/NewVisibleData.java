/*
 * Holds timings for one native page, and toString writes them as JSON with type, url, pageName and
 * four stages: onCreate, visible, usable and interactive. createdTime and the three later times
 * share one clock, and each duration is measured from createdTime. Each stage end is moved onto
 * onCreatedSystemTime's clock by adding that duration. A time of zero or less marks a stage not
 * reached; it gives -1 for that stage's duration and end, and for the next stage's begin.
 */
package com.taobao.monitor.impl.data.newvisible;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewVisibleData {

    public final String type = "native";

    public String url = "NULL";
    public long onCreatedSystemTime = 0;
    public long createdTime = 0;
    public long visibleTime = 0;
    public long usableTime = 0;
    public long interactiveTime = 0;

    /**
     * Written out under the key pageName.
     */
    public String extend = "";

    public String getType() {
        return type;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setInteractiveTime(long interactiveTime) {
        this.interactiveTime = interactiveTime;
    }

    public void setOnCreatedSystemTime(long onCreatedSystemTime) {
        this.onCreatedSystemTime = onCreatedSystemTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsableTime(long usableTime) {
        this.usableTime = usableTime;
    }

    public void setVisibleTime(long visibleTime) {
        this.visibleTime = visibleTime;
    }

    @Override
    public String toString() {
        JSONObject captureData = new JSONObject();
        // Errors from put are ignored, so after a failure the string holds only the fields added
        // before it.
        try {
            captureData.put("type",type);
            captureData.put("url",url);
            captureData.put("pageName",extend);
            JSONArray stages = new JSONArray();

            JSONObject onCreate = new JSONObject();
            onCreate.put("stageName","onCreate");
            // The onCreate stage has zero length: both begin and end are onCreatedSystemTime.
            onCreate.put("beginTime",onCreatedSystemTime);
            onCreate.put("createdTime",createdTime);
            onCreate.put("endTime",onCreatedSystemTime);
            stages.put(onCreate);

            JSONObject visible = new JSONObject();
            visible.put("stageName","visible");
            visible.put("beginTime",onCreatedSystemTime);
            visible.put("visibleDuration",visibleTime<=0 ? -1 : visibleTime - createdTime);
            // Example: onCreatedSystemTime 1000000, createdTime 500 and visibleTime 800 give
            // visibleDuration 300 and endTime 1000300.
            visible.put("endTime",visibleTime<=0 ? -1 : onCreatedSystemTime + (visibleTime - createdTime));
            stages.put(visible);

            JSONObject usable = new JSONObject();
            usable.put("stageName","usable");
            // Usable begins at the visible end, so an unreached visible stage gives -1 here even
            // when usableTime is set.
            usable.put("beginTime",visibleTime<=0 ? -1 : onCreatedSystemTime + (visibleTime - createdTime));
            usable.put("usableDuration",usableTime<=0 ? -1 : usableTime - createdTime);
            usable.put("endTime",usableTime<=0 ? -1 : onCreatedSystemTime + (usableTime - createdTime));
            stages.put(usable);

            JSONObject interactive = new JSONObject();
            interactive.put("stageName","interactive");
            interactive.put("beginTime",usableTime<=0 ? -1 : onCreatedSystemTime + (usableTime - createdTime));
            interactive.put("interactiveDuration",interactiveTime<=0 ? -1 : interactiveTime - createdTime);
            interactive.put("endTime",interactiveTime<=0 ? -1 : onCreatedSystemTime + (interactiveTime - createdTime));
            stages.put(interactive);

            captureData.put("stages",stages);
        }catch (Exception e){
        }
        return captureData.toString();
    }
}

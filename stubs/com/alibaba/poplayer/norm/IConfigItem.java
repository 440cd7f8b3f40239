// Stand-in for the pop-layer SDK's config item contract: one pop-up's identity, target, time window, priority and extras.
package com.alibaba.poplayer.norm;

import com.alibaba.poplayer.PopLayer;

import org.json.JSONException;
import org.json.JSONObject;

public interface IConfigItem {
    boolean forcePopRespectingPriority();

    boolean enqueue();

    int getPriority();

    void setPriority(int priority);

    String getUuid();

    PopLayer.Event getEvent();

    void setEvent(PopLayer.Event event);

    long getStartTimeStamp();

    long getEndTimeStamp();

    String getUri();

    String[] getUris();

    String getUrl();

    boolean isEmbed();

    boolean ignoreTime();

    JSONObject getExtra() throws JSONException;

    double getModalThreshold();

    String getDebugInfo();

    void setJsonString(String jsonString);
}

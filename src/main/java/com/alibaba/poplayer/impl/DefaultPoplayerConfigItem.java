/*
 * Holds one pop-layer configuration as plain public fields and exposes them through the
 * IConfigItem interface. Most getters return a field directly. The start and end times are strings
 * that are parsed on each call, first as formatted text and then as a millisecond count. The extra
 * payload is turned into a JSONObject on first request and cached. The raw JSON text stored
 * through setJsonString is what toString returns.
 */
package com.alibaba.poplayer.impl;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultPoplayerConfigItem
    implements
    IConfigItem {

    /**
     * A single static formatter is shared by every instance and is used by both timestamp getters.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public String jsonString;
    /**
     * The local priority.
     */
    public int priority;

    public String uuid;
    public String mustAppearIn;
    public boolean mustPackageApp;
    public String paramContains;
    public String startTime;
    public String endTime;
    public int times;
    public String uri;
    public String[] uris;
    public String url;
    public boolean embed;
    public boolean appear;
    public boolean enqueue;
    /**
     * Can be any object whose toString yields JSON object text; getExtra parses it.
     */
    public Object extra;//扩展结构
    public double modalThreshold = 0.8;   // 用来控制蒙层的阈值。
    public String debugInfo;
    public boolean enableHardwareAcceleration;
    public boolean showCloseBtn;
    public boolean forcePopRespectingPriority;
    /**
     * Cache filled by the first successful getExtra call; later calls return it even if extra is
     * reassigned.
     */
    public JSONObject extraJson;
    public PopLayer.Event mEvent;
    @Override
    public boolean forcePopRespectingPriority() {
        return forcePopRespectingPriority;
    }

    @Override
    public boolean enqueue() {
        return enqueue;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public void setPriority(int mPriority) {
        this.priority = mPriority;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public PopLayer.Event getEvent() {
        return mEvent;
    }

    @Override
    public void setEvent(PopLayer.Event event) {
        this.mEvent = event;
    }

    /**
     * <p>
     * First, we will use the new-style "yyyy-MM-dd HH:mm:ss" to parse, if failed,
     * we will use the old and ambiguous long millis.
     *
     * @return The time stamp since Epoch.
     */
    @Override
    public long getStartTimeStamp() {
        // If the text does not match the date pattern, it is read as a plain millisecond count.
        // Text that is neither propagates the NumberFormatException from Long.parseLong.
        try {
            return dateFormat.parse(startTime).getTime();
        } catch (ParseException e) {
            return Long.parseLong(startTime);
        }

    }

    /**
     * Same as start time
     *
     * @return The time stamp since Epoch.
     */
    @Override
    public long getEndTimeStamp() {
        try {
            return dateFormat.parse(endTime).getTime();
        } catch (ParseException e) {
            return Long.parseLong(endTime);
        }

    }

    @Override
    public String getUri() {
        return this.uri;
    }

    @Override
    public String[] getUris() {
        return uris;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    /**
     * Indicated whether this PopTrigger is a embed PopTrigger.
     *
     * @return Whether it's an embed PopTrigger.
     */
    @Override
    public boolean isEmbed() {
        return this.embed;
    }

    @Override
    public boolean ignoreTime() {
        // Reports the appear flag as the ignore-time result.
        return this.appear;
    }

    @Override
    public JSONObject getExtra() throws JSONException {
        // A null extra returns null without building or touching the cache.
        if (extra == null) {
            return null;
        }

        if (extraJson == null) {
            // Invalid JSON throws JSONException to the caller and leaves the cache null, so the
            // next call tries to parse again.
            extraJson = new JSONObject(extra.toString());
        }

        return extraJson;
    }

    @Override
    public double getModalThreshold() {
        return modalThreshold;
    }

    @Override
    public String getDebugInfo() {
        return debugInfo;
    }

    @Override
    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    @Override
    public String toString() {
        // Returns null until setJsonString has been called.
        return this.jsonString;
    }

}

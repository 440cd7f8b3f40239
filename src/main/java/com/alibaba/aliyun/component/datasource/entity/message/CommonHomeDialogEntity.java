/*
 * Carries one dialog's title, text, picture and target URLs, a presentVC string, an activity type
 * and a nested FatigueBean, all behind getters and setters. The text exists twice, as contents, a
 * JSON array string, and as contents_, the parsed list, and setContents is the only path that
 * keeps the two in step.
 */
package com.alibaba.aliyun.component.datasource.entity.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class CommonHomeDialogEntity {

    /**
     * Null until setFatigue is called; the getter hands back whatever object was stored.
     */
    private FatigueBean fatigue;
    private String contents;
    private List<String> contents_;
    private String title;
    private String pictureUrl;
    private String targetUrl;
    private String presentVC;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int activityType;

    public FatigueBean getFatigue() {
        return fatigue;
    }

    public void setFatigue(FatigueBean fatigue) {
        this.fatigue = fatigue;
    }

    public List<String> getContents_() {
        return contents_;
    }

    /**
     * Stores the list as given and leaves contents untouched, so afterwards the string and the
     * list can describe different text.
     */
    public void setContents_(List<String> contents_) {
        this.contents_ = contents_;
    }

    public String getContents() {
        return contents;
    }

    /**
     * Assigns the string before parsing, so input such as ["Hi","Bye"] turns contents_ into a
     * two-item list; a null or empty string skips parsing and contents_ keeps its earlier value.
     */
    public void setContents(String contents) {
        this.contents = contents;
        // contents is a JSON array of strings; keep the parsed list alongside it
        if (!TextUtils.isEmpty(contents)) {
            // The anonymous TypeReference subclass keeps the generic type List<String> at runtime,
            // so fastjson builds a list of strings; input that is not valid JSON makes fastjson
            // throw after contents has already been assigned.
            contents_ = JSON.parseObject(contents, new TypeReference<List<String>>() {
            }.getType());
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getPresentVC() {
        return presentVC;
    }

    public void setPresentVC(String presentVC) {
        this.presentVC = presentVC;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    /**
     * Holds two long times, an int interval and an enabled flag; all are primitives, so unset
     * values read 0 or false.
     */
    public static class FatigueBean {

        private long effectiveTime;
        private long expiredTime;
        private int interval;
        private boolean isEnabled;

        public long getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(long effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public void setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public boolean isIsEnabled() {
            return isEnabled;
        }

        public void setIsEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }
    }
}

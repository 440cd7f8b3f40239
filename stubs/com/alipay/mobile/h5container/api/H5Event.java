// Stand-in for the H5 container's JS-API event: an action, its JSON params, the node it targets and the calling activity.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class H5Event {

    /** The error kinds a bridge call can answer with; a code is its ordinal. */
    public enum Error {
        NONE, NOT_FOUND, INVALID_PARAM, UNKNOWN_ERROR, FORBIDDEN
    }

    private String action;
    private JSONObject param;
    private H5CoreNode target;
    private Activity activity;

    public H5Event() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    public H5CoreNode getTarget() {
        return target;
    }

    public void setTarget(H5CoreNode target) {
        this.target = target;
    }

    /** The page the event comes from, when its target is one. */
    public H5Page getH5page() {
        return target instanceof H5Page ? (H5Page) target : null;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static class Builder {
        private final H5Event event = new H5Event();

        public Builder action(String action) {
            event.action = action;
            return this;
        }

        public Builder param(JSONObject param) {
            event.param = param;
            return this;
        }

        public Builder target(H5CoreNode target) {
            event.target = target;
            return this;
        }

        public H5Event build() {
            return event;
        }
    }
}

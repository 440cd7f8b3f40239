// Stand-in for the mini-app resource model's container settings: the launch parameters an app is
// started with.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class ContainerModel implements java.io.Serializable {
    private JSONObject launchParams;

    public JSONObject getLaunchParams() {
        return launchParams;
    }

    public void setLaunchParams(JSONObject launchParams) {
        this.launchParams = launchParams;
    }
}

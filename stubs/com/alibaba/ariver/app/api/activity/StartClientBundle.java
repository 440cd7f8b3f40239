// Stand-in for the mini-app kernel's start bundle handed to the container activity: the app id and its start parameters.
package com.alibaba.ariver.app.api.activity;

import android.os.Bundle;

public class StartClientBundle {
    public String appId;
    public Bundle startParams;
    public Bundle sceneParams;
}

// Stand-in for the mini-app kernel's result of loading an app: the app's model once it is ready.
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.resource.api.models.AppModel;

public class AppLoadResult {
    public AppModel appModel;
}

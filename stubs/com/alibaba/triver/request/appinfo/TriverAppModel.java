// Stand-in for the mini-app kit's app-info answer of one app: the app model with its own success flag, error and extra info.
package com.alibaba.triver.request.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

public class TriverAppModel extends AppModel {
    public boolean success = true;
    public String errorCode;
    public String errorMsg;
    public JSONObject extInfo;
}

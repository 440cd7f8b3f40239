/*
 * Reports an app as inner only when its AppModel has extend infos whose appChannel value equals 5;
 * a missing model or missing extend infos gives false.
 */
package com.alibaba.triver.extensions;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.service.TinyAppInnerProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

public class TinyAppInnerProxyImpl implements TinyAppInnerProxy {

    @Override
    public boolean isInner(App app) {
        AppModel appModel = app.getData(AppModel.class);
        if(appModel != null) {
            JSONObject extendInfos = appModel.getExtendInfos();
            if (extendInfos != null) {
                // fastjson's getIntValue returns 0 for an absent key, so a missing appChannel
                // gives false.
                int appChannel = extendInfos.getIntValue("appChannel");
                return 5 == appChannel;
            }
        }
        return false;
    }
}

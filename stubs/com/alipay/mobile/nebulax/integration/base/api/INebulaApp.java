// Stand-in for the mini-app container's app as an H5 session: the session members its app node serves.
package com.alipay.mobile.nebulax.integration.base.api;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Data;
import com.alipay.mobile.h5container.api.H5Listener;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Scenario;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.log.linkmonitor.H5LinkMonitor;

public interface INebulaApp extends H5Session {
    boolean isNebulaX();

    void setId(String id);

    boolean exitSession();

    void setServiceWorkerID(String workerID);

    String getServiceWorkerID();

    boolean addPage(H5Page page);

    boolean removePage(H5Page page);

    H5Page getTopPage();

    H5Scenario getScenario();

    void setScenario(H5Scenario scenario);

    Bundle getParams();

    void addListener(H5Listener listener);

    void removeListener(H5Listener listener);

    void removeAllListener();

    H5ContentProvider getWebProvider();

    void setH5LinkMonitor(H5LinkMonitor linkMonitor);

    H5LinkMonitor getH5LinkMonitor();

    int getFirstPageViewId();

    void setAppxVersionInRender(String appxVersion);

    String getAppxVersionInRender();

    void sendEvent(String event, JSONObject param);

    H5Data getData();

    void setData(H5Data data);
}

// Stand-in for the city picker's province service contract (absent): open the province/city list, or
// pick a province for a mini-app page or an H5 event.
package com.alipay.mobile.beehive.cityselect.api;

import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

public interface ProvinceSelectService {
    void callProvinceCitySelect(Bundle bundle);

    void pickProvince(Page page, JSONObject param, BridgeCallback callback);

    void pickProvince(H5Event event, H5BridgeContext bridgeContext);
}

// Stand-in for the POI picker's service contract (absent): an external service that opens the picker or
// a location's detail.
package com.alipay.mobile.beehive.poiselect.service;

import android.os.Bundle;

import com.alipay.mobile.beehive.api.PoiExtExecutor;
import com.alipay.mobile.beehive.poiselect.api.OnPoiSelectedListener;
import com.alipay.mobile.framework.service.ext.ExternalService;

public abstract class PoiSelectService extends ExternalService {
    public abstract void startPoiSelect(Bundle params, OnPoiSelectedListener listener);

    public abstract void startMapPoiSelect(Bundle params, OnPoiSelectedListener listener);

    public abstract void startPoiDetail(Bundle params, PoiExtExecutor executor);

    public abstract OnPoiSelectedListener getPoiSelectListener();

    public abstract void setPoilistener(OnPoiSelectedListener listener);
}

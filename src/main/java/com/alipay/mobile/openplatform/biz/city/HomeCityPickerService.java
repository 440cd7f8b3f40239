/*
 * Abstract external service for the home city picker. It lets callers register and unregister
 * listeners for city changes and for hide-state changes, open the city selection view with or
 * without a Bundle, push a new current city, and read or toggle the visibility of the city view
 * and the picker. Concrete behaviour lives in subclasses.
 */
package com.alipay.mobile.openplatform.biz.city;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;

public abstract class HomeCityPickerService extends ExternalService {

    /**
     * Listeners registered here should be removed with unRegisterCityChange, passing the same
     * instance.
     */
    public abstract void registerCityChange(HomeCityChangeListener homeCityChangeListener);

    public abstract void unRegisterCityChange(HomeCityChangeListener homeCityChangeListener);

    public abstract void showCitySelectView();

    public abstract void showCitySelectView(Bundle bundle);

    public abstract void updateCurrentCity(HomeCityInfo homeCityInfo);

    /**
     * Hidden state of the home city view; setHomeCityViewHide writes it.
     */
    public abstract boolean isHomeCityViewHidden();

    public abstract void setHomeCityViewHide(boolean hide);

    /**
     * Hidden state of the city picker; setCityPickerHide writes it, separately from the home city
     * view flag.
     */
    public abstract boolean isCityPickerHidden();

    public abstract void setCityPickerHide(boolean hide);

    public abstract void registerHideChange(HomeCityHideListener homeCityHideListener);

    public abstract void unRegisterHideChange(HomeCityHideListener homeCityHideListener);

    /**
     * @param realTimeCity 实时获取城市
     * @return 城市信息
     */
    public abstract HomeCityInfo getCurrentCity(boolean realTimeCity);

    /**
     * 旧接口，建议使用getCurrentCity(boolean)
     *
     * @return 当前城市
     */
    @Deprecated
    public abstract HomeCityInfo getCurrentCity();
}

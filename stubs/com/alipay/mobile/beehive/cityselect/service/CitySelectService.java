// Stand-in for the city picker's service (its screens are absent): opening the picker answers "nothing selected".
package com.alipay.mobile.beehive.cityselect.service;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.beehive.cityselect.model.CityVO;

public class CitySelectService {
    public interface ICityCallBack {
        void onCitySelect(CityVO cityVO, Activity activity);

        void onNothingSelected();
    }

    public void openOrUpdateCitySelectUI(Activity activity, Bundle params, ICityCallBack callBack) {
        if (callBack != null) {
            callBack.onNothingSelected();
        }
    }

    /** Told the province and city picked; the province picker's screens are absent, so it never is. */
    public interface IProvinceCitySelectCallBack {
        void OnProvinceCitySelect(android.content.Intent intent);
    }

    public void callProvinceCitySelect(IProvinceCitySelectCallBack callBack, Bundle params) {
    }
}

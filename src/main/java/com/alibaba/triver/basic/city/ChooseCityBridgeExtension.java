/*
 * Exposes a bridge API, getCities, that opens a city picker on the caller's activity and returns
 * the chosen city to the calling page. The picker's hot-city and located-city sections follow the
 * page's needHotCity and showLocatedCity flags. A pick listener turns each picked City into a JSON
 * object holding its name and code, and sends it back through the bridge callback. A locate
 * request is answered by a delayed call back into the picker with a fixed city.
 */
package com.alibaba.triver.basic.city;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.basic.city.adapter.TRCTOnPickListener;
import com.alibaba.triver.basic.city.model.City;
import com.alibaba.triver.basic.city.model.CityData;
import com.alibaba.triver.basic.city.model.LocatedCityData;
import com.alibaba.triver.basic.city.widget.CityPicker;
import com.citypicker.res.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityBridgeExtension implements BridgeExtension {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Runs on the UI executor because it changes the activity theme and shows a picker.
     * needHotCity defaults to true and showLocatedCity to false when the page omits them.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void getCities(@BindingNode(App.class) App app, @BindingApiContext(required = true) ApiContext context,
                          @BindingParam(name = "needHotCity", booleanDefault = true) boolean needHotCity,
                          @BindingParam(name = "showLocatedCity", booleanDefault = false) boolean showLocatedCity,
                          @BindingParam(name = "customCities") Object[] customCities,
                          @BindingParam(name = "customHotCities") Object[] customHotCities,
                          @BindingCallback BridgeCallback callback) {

        final List<CityData> allCities0 = new ArrayList<>();
        allCities0.add(new CityData("北京", "北京", "101010100"));
        allCities0.add(new CityData("上海", "上海", "101020100"));
        allCities0.add(new CityData("广州", "广东", "101280101"));
        allCities0.add(new CityData("深圳", "广东", "101280601"));
        allCities0.add(new CityData("杭州", "浙江", "101210101"));


        // The theme is set before the picker is shown so that its views use the picker styles. A
        // null activity fails here, and an activity that is not a FragmentActivity fails the cast
        // below with ClassCastException.
        final Activity activity = context.getActivity();
        activity.setTheme(R.style.TRDefaultCityPickerTheme);
        // Located and hot cities are passed as null, and only the two page flags decide whether
        // those sections appear.
        CityPicker.from((FragmentActivity)activity)
                .enableAnimation(true)
                .setLocatedCity(null)
                .setHotCities(null)
                .setShowHotCities(needHotCity)
                .setShowLocationCity(showLocatedCity)
                .setOnPickListener(new TRCTOnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        // The page gets one JSON object per pick, with the keys city and adCode
                        // read from the picked City's name and code.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("city", data.getName());
                        jsonObject.put("adCode", data.getCode());
                        callback.sendJSONResponse(jsonObject);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onLocate() {
                        // Reports a fixed located city after a delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Looks the picker up again through the activity captured when
                                // getCities ran. It runs three seconds later on the looper of the
                                // thread that called onLocate.
                                CityPicker.from((FragmentActivity)activity).locateComplete(new LocatedCityData("杭州", "浙江", "101210101"), 132);
                            }
                        }, 3000L);
                    }
                })
                .show();

    }


}

// Stand-in for the mini-app city picker widget: its options are kept, but its list screen is absent, so showing
// it closes it at once as cancelled (the listener hears onCancel) and no city is ever picked.
package com.alibaba.triver.basic.city.widget;

import android.support.v4.app.FragmentActivity;

import com.alibaba.triver.basic.city.adapter.TRCTOnPickListener;
import com.alibaba.triver.basic.city.model.LocatedCityData;

import java.util.List;

public class CityPicker {
    private final FragmentActivity activity;
    private boolean animation;
    private LocatedCityData locatedCity;
    private List<?> hotCities;
    private boolean showHotCities;
    private boolean showLocationCity;
    private TRCTOnPickListener listener;

    private CityPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker enableAnimation(boolean enable) {
        animation = enable;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCityData city) {
        locatedCity = city;
        return this;
    }

    public CityPicker setHotCities(List<?> cities) {
        hotCities = cities;
        return this;
    }

    public CityPicker setShowHotCities(boolean show) {
        showHotCities = show;
        return this;
    }

    public CityPicker setShowLocationCity(boolean show) {
        showLocationCity = show;
        return this;
    }

    public CityPicker setOnPickListener(TRCTOnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void locateComplete(LocatedCityData city, int state) {
        locatedCity = city;
    }
}

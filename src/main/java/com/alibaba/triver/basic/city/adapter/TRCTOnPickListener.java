package com.alibaba.triver.basic.city.adapter;

import com.alibaba.triver.basic.city.model.City;

/**
 * ChooseCityBridgeExtension answers onLocate by calling locateComplete on the picker.
 */
public interface TRCTOnPickListener {

    /**
     * 选择城市之后回调
     * @param position The position.
     * @param data The city data.
     */
    void onPick(int position, City data);

    /**
     * 取消选择城市
     */
    void onCancel();

    /**
     * 选择城市列表选择定位城市时触发
     */
    void onLocate();
}

/*
 * Supplies a fixed JSON-style string, quoted with single quotes, that declares the city-picker
 * bundle's Nebula metadata: one app-scoped extension filtering getMainSelectedCity, and two lazily
 * initialized page-scoped plugins with the events each one handles.
 */
package com.alipay.mobile.beecitypicker;

public class NebulaBundle2AARMetaInfoConfigZZZ {
    public String nebulaMetaInfo() {
        return "{'nebula-metainfo':{'extension':[{'extensionClass':'com.alipay.mobile.beehive.cityselect.impl.H5HomeCityExtension','scope':'App','bundleName':'android-phone-wallet-beecitypicker','filters':'getMainSelectedCity','isLazy':'true'}],'plugininfo':[{'lazyInit':'true','scope':'page','bundleName':'android-phone-wallet-beecitypicker','className':'com.alipay.mobile.beehive.cityselect.impl.H5PickCityPlugin','events':'getCities|getCustomCities|beehive.getProvinceCitys|setLocatedCity'},{'lazyInit':'true','scope':'page','bundleName':'android-phone-wallet-beecitypicker','className':'com.alipay.mobile.regionpicker.plugin.H5PickRegionPlugin','events':'regionPicker'}]}}";
    }
}

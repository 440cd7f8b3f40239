/*
 * Opens the province/city picker from three entry points: a plain Bundle, a mini-program bridge
 * call with a Page, and an H5 bridge event. The two bridge methods copy the same eight string
 * parameters into a Bundle and tag it with the caller's source. They then hand it, with a
 * callback, to the CitySelectService looked up from the micro-application context. When that
 * callback fires, six location fields are read from the result Intent and sent back as JSON. The
 * Bundle method instead launches the picker activity directly inside the top running app.
 */
package com.alipay.mobile.beehive.cityselect.api;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.cityselect.service.CitySelectService;
import com.alipay.mobile.beehive.cityselect.ui.ProvinceCityListActivity_;
import com.alipay.mobile.beehive.cityselect.util.CityUtils;
import com.alipay.mobile.beehive.util.SpmUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

@Keep
public class ProvinceSelectServiceImpl implements ProvinceSelectService {
    private static final String TAG = "ProvinceSelectService";

    @Override
    public void callProvinceCitySelect(Bundle bundle) {
        // Both the top running app and the top activity are read from the shared micro-application
        // context, so the picker opens for whatever app is in front at call time.
        MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        MicroApplication app = microApplicationContext.findTopRunningApp();
        Intent intent = new Intent();
        // Must run before putExtras: it writes source and biz-type keys into the caller's Bundle,
        // and putExtras copies the Bundle's entries at that moment, so later additions would not
        // reach the Intent. The caller's Bundle is changed as a side effect.
        SpmUtils.addSourceAndBizTypeByTop(app, microApplicationContext.getTopActivity().get(), bundle);
        intent.putExtras(bundle);
        // Set after putExtras, so this true value replaces any isFromService entry the caller's
        // Bundle carried.
        intent.putExtra("isFromService", true);
        intent.setClass(microApplicationContext.getApplicationContext(), ProvinceCityListActivity_.class);
        microApplicationContext.startActivity(app, intent);
    }

    @Override
    public void pickProvince(Page page, JSONObject param, final BridgeCallback callback) {
        // A missing param object is answered at once with INVALID_PARAM; individual missing keys
        // are not checked and simply arrive as null strings in the Bundle.
        if (param == null) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // Keys are copied one to one under the same names; getString turns a non-string JSON value
        // such as true or 1 into its string form.
        final Bundle bundle = new Bundle();
        bundle.putString("filter_country", param.getString("filter_country"));
        bundle.putString("location_country", param.getString("location_country"));
        bundle.putString("location_province", param.getString("location_province"));
        bundle.putString("location_city", param.getString("location_city"));
        bundle.putString("hide_locate_header", param.getString("hide_locate_header"));
        bundle.putString("pre_data", param.getString("pre_data"));
        bundle.putString("use_chinese", param.getString("use_chinese"));
        bundle.putString("return_code", param.getString("return_code"));
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        // The service is looked up by interface name on every call, and the cast relies on the
        // registry returning a CitySelectService for that name.
        CitySelectService citySelectService = (CitySelectService) context.getExtServiceByInterface(CitySelectService.class.getName());
        // Adds the calling page's source info to the Bundle before it is handed on, so the picker
        // receives it with the other options.
        CityUtils.addSourceByPage(page, bundle);
        // The bridge callback is not answered here; outside the invalid-param case it is answered
        // only when the picker reports a selection through OnProvinceCitySelect.
        citySelectService.callProvinceCitySelect(new CitySelectService.IProvinceCitySelectCallBack() {
            @Override
            public void OnProvinceCitySelect(Intent intent) {
                LoggerFactory.getTraceLogger().error(TAG, "OnProvinceCitySelect:" + intent.getStringExtra("location_country"));
                // Six extras are copied from the result Intent: names and codes for country,
                // province and city; any extra the Intent lacks becomes a null value in the JSON.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("location_country", intent.getStringExtra("location_country"));
                jsonObject.put("location_province", intent.getStringExtra("location_province"));
                jsonObject.put("location_city", intent.getStringExtra("location_city"));
                jsonObject.put("location_country_code", intent.getStringExtra("location_country_code"));
                jsonObject.put("location_province_code", intent.getStringExtra("location_province_code"));
                jsonObject.put("location_city_code", intent.getStringExtra("location_city_code"));
                callback.sendJSONResponse(jsonObject);
            }
        }, bundle);
    }

    @Override
    public void pickProvince(H5Event event, final H5BridgeContext bridgeContext) {
        // Mirrors the Page-based overload step for step; only the param source, the error reply,
        // the source-tagging call and the reply method differ.
        JSONObject param = event.getParam();
        if (param == null) {
            bridgeContext.sendError(event, H5Event.Error.INVALID_PARAM);
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString("filter_country", param.getString("filter_country"));
        bundle.putString("location_country", param.getString("location_country"));
        bundle.putString("location_province", param.getString("location_province"));
        bundle.putString("location_city", param.getString("location_city"));
        bundle.putString("hide_locate_header", param.getString("hide_locate_header"));
        bundle.putString("pre_data", param.getString("pre_data"));
        bundle.putString("use_chinese", param.getString("use_chinese"));
        bundle.putString("return_code", param.getString("return_code"));
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        CitySelectService citySelectService = (CitySelectService) context.getExtServiceByInterface(CitySelectService.class.getName());
        // Source info comes from the H5 event here instead of from a Page.
        SpmUtils.addSourceByH5Event(event, bundle);
        citySelectService.callProvinceCitySelect(new CitySelectService.IProvinceCitySelectCallBack() {
            @Override
            public void OnProvinceCitySelect(Intent intent) {
                LoggerFactory.getTraceLogger().error(TAG, "OnProvinceCitySelect:" + intent.getStringExtra("location_country"));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("location_country", intent.getStringExtra("location_country"));
                jsonObject.put("location_province", intent.getStringExtra("location_province"));
                jsonObject.put("location_city", intent.getStringExtra("location_city"));
                jsonObject.put("location_country_code", intent.getStringExtra("location_country_code"));
                jsonObject.put("location_province_code", intent.getStringExtra("location_province_code"));
                jsonObject.put("location_city_code", intent.getStringExtra("location_city_code"));
                // The result goes back through the H5 bridge context as a normal bridge result
                // carrying the six location fields.
                bridgeContext.sendBridgeResult(jsonObject);
            }
        }, bundle);
    }
}

/*
 * Fetches app info over an RPC bridge. requestAppInfo wraps the caller's params in an
 * AppInfoRequest, whose toMap serializes the requested apps, and sends it through execute. The
 * bridge passes the raw body to configSuccessResponse, which unwraps the nested data.result list
 * through DataDO and ResultDO, or to configFailureResponse, which keeps the error body's "data"
 * object. When no usable list comes back, requestAppInfo builds a one-element failure list for the
 * main app id, or returns null if there is none.
 */
package com.alibaba.triver.request.appinfo;

import android.text.TextUtils;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.AppInfoClient;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.kit.api.model.NetworkRequest;
import com.alibaba.triver.kit.api.network.ProxyRequestQueue;
import com.alibaba.triver.kit.api.network.RpcClientBridge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfoRequestClient extends RpcClientBridge<AppInfoRequestClient.AppInfoRequest,
        List<TriverAppModel>, JSONObject> implements AppInfoClient {

    @Override
    protected List<TriverAppModel> configSuccessResponse(byte[] data) {
        // The success body must have the shape {"data":{"result":[...]}}; if either layer is
        // missing, null is returned and requestAppInfo treats the call as failed.
        DataDO dataDO = JSONObject.parseObject(data, DataDO.class);
        if (dataDO != null && dataDO.data != null) {
            return dataDO.data.result;
        }
        return null;
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        // The bytes become a String using the platform default charset. The returned object is
        // what requestAppInfo copies into extInfo as response.errorData.
        JSONObject responseDO = JSONObject.parseObject(new String(data));
        return (responseDO != null) ? responseDO.getJSONObject("data") : null;
    }

    @Override
    public List<TriverAppModel> requestAppInfo(AppRequestParams params) {
        // mParams is inherited from RpcClientBridge, so each call replaces the request held there
        // before execute runs.
        mParams = new AppInfoRequest(params);
        ProxyRequestQueue<List<TriverAppModel>, JSONObject> response = execute(mParams);

        // An empty list counts as a failure just like null, so callers get a non-empty success
        // list, a single error entry, or null.
        if (response.success && response.successData != null && !response.successData.isEmpty()) {
            return response.successData;
        } else {
            // Without a main request, or with an empty app id in its first element, no error entry
            // can be tied to an app and null is returned.
            if (params.mainRequest == null) {
                return null;
            }
            if (!TextUtils.isEmpty(params.mainRequest.first)) {
                List<TriverAppModel> errorList = new ArrayList<>();
                TriverAppModel appModel = new TriverAppModel();
                appModel.success = false;
                appModel.errorCode = response.errorCode;
                appModel.errorMsg = response.errorMsg;
                appModel.extInfo = response.errorData;
                AppInfoModel appInfoModel = new AppInfoModel();
                appInfoModel.setAppId(params.mainRequest.first);
                appModel.setAppInfoModel(appInfoModel);
                errorList.add(appModel);
                return errorList;
            }
        }
        return null;
    }

    public class AppInfoRequest extends NetworkRequest {
        AppRequestParams params;
        AppInfoRequest(AppRequestParams params) {
            this.params = params;
            this.api = "mtop.taobao.miniapp.fusion.appinfo.get";
            this.version = "1.0";
            // needEncode follows needLogin, so both are on or both are off.
            this.needLogin = params.needLogin;
            this.needEncode = params.needLogin;
        }
        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            // The apps list is sent as one JSON string value, not as a nested map.
            map.put("apps", JSON.toJSONString(this.params.getRequests()));
            map.put("sdk_version", "1.0.4");
            return map;
        }
    }

    public static class DataDO implements Serializable {
        public ResultDO data;
    }

    public static class ResultDO implements Serializable {
        public List<TriverAppModel> result;
    }
}

/*
 * Fills the query and data maps for a request that invalidates an SSO token, overriding the
 * assembleParams hook of SsoRemoteRequest and reading every value from an InvalidSsoTokenParam.
 */
package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import android.content.Context;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteRequest;

import java.util.HashMap;

public class InvalidSsoTokenRequest extends SsoRemoteRequest {

    public InvalidSsoTokenRequest(Context context) {
        super(context);
    }

    /**
     * @see com.taobao.android.ssologinwrapper.remote.SsoRemoteRequest#assembleParams(HashMap, HashMap, ISsoRemoteRequestParam)
     */
    @Override
    protected void assembleParams(HashMap<String, String> queryMap, HashMap<String, String> dataMap, ISsoRemoteRequestParam param) {
        // A null param or a param of any other type leaves both maps unchanged.
        if(param != null && param instanceof InvalidSsoTokenParam) {
            final InvalidSsoTokenParam invalidSsoTokenParam = (InvalidSsoTokenParam)param;
            // The API name and version go into the query map; the token and the device identifiers
            // go into the data map.
            queryMap.put("api", invalidSsoTokenParam.getApiName());
            queryMap.put("v", invalidSsoTokenParam.getApiVersion());
            dataMap.put("ssoToken", invalidSsoTokenParam.getSsoToken());
            dataMap.put("apdid", invalidSsoTokenParam.getApdid());
            dataMap.put("umidToken", invalidSsoTokenParam.getUmidToken());
            dataMap.put("deviceId", invalidSsoTokenParam.getDeviceId());
            dataMap.put("ttid", invalidSsoTokenParam.getTtid());
        }

    }
}

/*
 * Forwards an HTTP request from a mini-app through an RPC proxy service instead of sending it
 * directly. It copies the call arguments into a MiniappHttpProxyRequestPB and turns the caller's
 * headers into a list of key/value entries, URL-encoding each value. On request it adds login and
 * channel entries, then looks up RpcService to get a MiniappProxyService proxy. The proxy's
 * response is returned, or null if any step of the RPC call throws.
 */
package com.alipay.mfrontgw.biz.gateway.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mfrontgw.biz.service.rpc.MiniappProxyService;
import com.alipay.mobile.common.transport.utils.ZURLEncodedUtil;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.nebula.provider.H5LoginProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class ProxyRequest {
    private static final String TAG = "ProxyRequest";

    /**
     * The timeout is passed through as given. When data is null, dataString is left unset rather
     * than set to an empty JSON string.
     */
    public MiniappHttpProxyResponsePB delegateRequest(String appId, String method, String url,
                                                      int timeOut, JSONObject data,
                                                      Map<String, String> headers, boolean addUserInfo) {
        MiniappHttpProxyRequestPB req = new MiniappHttpProxyRequestPB();
        req.appId = appId;
        req.method = method;
        req.url = url;
        req.timeout = timeOut;
        if (data != null)
            req.dataString = data.toJSONString();

        MapStringString headerMap = new MapStringString();
        List<EntryStringString> list = new ArrayList<EntryStringString>();
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            // Only values are URL-encoded; keys go into the entry unchanged.
            value = ZURLEncodedUtil.urlEncode(value);
            EntryStringString entryStringString = new EntryStringString();
            entryStringString.key = key;
            entryStringString.value = value;
            list.add(entryStringString);
        }
        // The user id entry is added only when a login provider is found and returns a non-empty
        // id. The "Y" entry is added whenever addUserInfo is true. Both are appended after the
        // caller's headers, so a caller key with the same name appears twice in the list.
        if (addUserInfo) {
            String userId = "";
            H5LoginProvider loginProvider = (H5LoginProvider) H5Utils.getProvider(H5LoginProvider.class.getName());
            if (loginProvider != null) {
                userId = loginProvider.getUserId();
            }
            if (!TextUtils.isEmpty(userId)) {
                EntryStringString entryStringString1 = new EntryStringString();
                entryStringString1.key = "su584userid";
                entryStringString1.value = userId;
                list.add(entryStringString1);
            }
            EntryStringString entryStringString2 = new EntryStringString();
            entryStringString2.key = "su584channelapplet";
            entryStringString2.value = "Y";
            list.add(entryStringString2);
        }
        // The entries reach the request only through this tagged fill on MapStringString.
        headerMap.fillTagValue(MapStringString.TAG_ENTRIES, list);
        req.headers = headerMap;

        // Failures in service lookup, proxy creation or the call itself are logged and swallowed,
        // so callers must treat null as failure.
        try {
            RpcService service = (RpcService) H5Utils.findServiceByInterface(RpcService.class.getName());
            MiniappProxyService proxyService = service.getRpcProxy(MiniappProxyService.class);
            MiniappHttpProxyResponsePB responsePB = proxyService.httpRequestProxy(req);
            return responsePB;
        } catch (Exception e) {
            H5Log.e(TAG, "delegateRequest", e);
        }
        return null;
    }
}

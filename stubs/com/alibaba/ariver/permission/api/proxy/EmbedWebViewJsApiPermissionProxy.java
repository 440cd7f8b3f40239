// Stand-in for the mini-app permission layer's contract: whether an embedded web view's JS API call is stopped.
package com.alibaba.ariver.permission.api.proxy;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

public interface EmbedWebViewJsApiPermissionProxy extends Proxiable {
    boolean shouldInterceptJSApiCall(String method, Page page, String appId, String bizType, JSONObject param);
}

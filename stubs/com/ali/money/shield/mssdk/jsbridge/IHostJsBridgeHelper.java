// Stand-in for the device-security SDK's host bridge contract: the host app's web container registers the SDK's JS APIs.
package com.ali.money.shield.mssdk.jsbridge;

import java.util.HashMap;

public interface IHostJsBridgeHelper {
    boolean registerJsApi2Host(HashMap<String, JsApiItem> jsApiList);
}

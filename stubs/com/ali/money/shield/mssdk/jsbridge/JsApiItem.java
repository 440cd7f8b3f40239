// Stand-in for the device-security SDK's JS API contract: a named API that answers a page's call with JSON text.
package com.ali.money.shield.mssdk.jsbridge;

public interface JsApiItem {
    String getApiName();

    String process(String params);
}

// Stand-in for the device-security SDK's JS API contract: a named API that answers a page's call with JSON text.
package com.ali.money.shield.mssdk.jsbridge;

public interface JsApiItem {
    String getApiName();

    /** The SDK class whose method the API stands for. */
    default String getClassName() {
        return null;
    }

    /** The method of {@link #getClassName()} that the API stands for. */
    default String getMethodName() {
        return null;
    }

    String process(String params);
}

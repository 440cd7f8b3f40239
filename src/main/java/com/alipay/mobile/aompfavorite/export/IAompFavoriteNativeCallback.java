package com.alipay.mobile.aompfavorite.export;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer of a favourites JS-API called natively (MiniAppFavoriteNativeInvoker): the bridge
 * result, or the error code and message.
 */
public interface IAompFavoriteNativeCallback {
    void onSuccess(JSONObject result);

    void onFailed(int errorCode, String errorMessage);
}

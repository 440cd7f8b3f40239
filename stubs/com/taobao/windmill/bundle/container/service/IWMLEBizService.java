// Stand-in for the mini-app container's shop and goods service contract (com.taobao.windmill.bundle.container.service): follow a
// shop, collect goods and read both states; the host answers through the callback.
package com.taobao.windmill.bundle.container.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public interface IWMLEBizService {
    interface IWMLEBizCallback {
        void onSuccess(JSONObject response);

        void onFail(String failCode, String errorMessage, JSONObject response);

        void onFail(Status status, Object response);
    }

    void favorShop(Context context, Map<String, Object> args, IWMLEBizCallback callback);

    void collectGoods(Context context, Map<String, Object> args, IWMLEBizCallback callback);

    void checkShopFavoredStatus(Context context, Map<String, Object> args, IWMLEBizCallback callback);

    void checkGoodsCollectedStatus(Context context, Map<String, Object> args, IWMLEBizCallback callback);
}

/*
 * Fetches the full product catalogue through the one-console container and keeps a copy in the
 * app-level cache. ListAllProductRequest builds the request from a ListAllProduct's app name,
 * action and JSON parameters, hands it to Mercury, and relays each outcome to the caller's
 * callback. A successful result is first stored under CACHE_ALL_PRODUCT_LIST, which
 * getListAllProduct later reads back without a network call.
 */
package com.alibaba.aliyun.biz.home.console;

import android.content.Context;

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.ListAllProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.ListAllProductResult;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.List;

public class CommonConsoleRequest
{
    /**
     * Cache keys; of these, only the product-list key is read or written in this class.
     */
    public static String CACHE_ALL_PRODUCT_LIST = "cache_all_product_list";
    public static String CACHE_ALL_APP_LIST = "cache_all_app_list";
    public static String CACHE_ALL_PRODUCT_MAP = "cache_all_product_map";


    /**
     * outerCallback may be null, and every relay below checks it before calling it.
     */
    public static void ListAllProductRequest(Context context,final GenericsCallback<List<ListAllProductResult.ProductCategory>> outerCallback)
    {
        ListAllProduct req = new ListAllProduct();
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(req.appName(), req.action(), req.buildJsonParams()), Conditions.make(true, true, true), new GenericsCallback<ListAllProductResult>() {
            @Override
            public void onSuccess(ListAllProductResult result) {
                super.onSuccess(result);
                // A null result is neither cached nor reported, so in that case the outer callback
                // gets no call at all.
                if(result != null){
                    // The whole result object is cached, while only its productMap list is passed
                    // to the caller.
                    CacheUtils.app.saveObject(CACHE_ALL_PRODUCT_LIST,result);
                    if (outerCallback != null){
                        outerCallback.onSuccess(result.productMap);
                    }
                }
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                if (outerCallback != null){
                    outerCallback.onException(exception);
                }
            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
                if (outerCallback != null){
                    outerCallback.onFail(error);
                }
            }
        });
    }
    /**
     * Makes no request. It reads the ListAllProductResult saved by ListAllProductRequest from the
     * app cache, so it only reflects the last successful fetch.
     */
    public static ListAllProductResult getListAllProduct()
    {
        ListAllProductResult list = (ListAllProductResult)CacheUtils.app.getObject(CACHE_ALL_PRODUCT_LIST,ListAllProductResult.class);
        return list;
    }
}

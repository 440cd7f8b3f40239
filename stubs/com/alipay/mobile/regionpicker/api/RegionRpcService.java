// Stand-in for the region picker's data service contract: the province/city/county tree, from cache or the geo RPC.
package com.alipay.mobile.regionpicker.api;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;

import java.util.concurrent.atomic.AtomicBoolean;

public interface RegionRpcService {
    /** The tree from the caches only; sets {@code expired} when only an out-of-date copy was found. */
    JSONArray tryLoadRegion(Context context, AtomicBoolean expired);

    /** The tree from the caches, else from the geo RPC. */
    JSONArray loadRegion(Context context);
}

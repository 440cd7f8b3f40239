/*
 * Implements RegionRpcService by passing each call straight to RegionRpcData: tryLoadRegion to the
 * cache-only lookup that reports staleness, and loadRegion to the lookup that can fall back to the
 * RPC.
 */
package com.alipay.mobile.regionpicker.rpc;

import android.content.Context;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.regionpicker.api.RegionRpcService;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class RegionRpcServiceImpl implements RegionRpcService {

    @Override
    public JSONArray tryLoadRegion(Context context, AtomicBoolean expired) {
        return RegionRpcData.tryLoadRegionData(context, expired);
    }

    @Override
    public JSONArray loadRegion(Context context) {
        return RegionRpcData.loadRegionData(context);
    }

}

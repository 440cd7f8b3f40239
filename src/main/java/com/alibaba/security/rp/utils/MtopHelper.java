/*
 * Sends one blocking POST request through the Mtop client for a given API name and version,
 * packing the parameter map into the request data string and returning the raw response.
 */
package com.alibaba.security.rp.utils;

import android.content.Context;

import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * mtop辅助类
 */
public final class MtopHelper {

    /**
     * 发起直接通向Mtop场景的RpcRequest同步请求
     */
    public static MtopResponse callMtopSync(Context ctx, String apiName, String version, boolean needSession, Map<String, String> dataParams) {
        Mtop mtop = Mtop.instance(ctx);
        MtopRequest mtopRequest= new MtopRequest();
        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion(version);
        mtopRequest.setData( ReflectUtil.converMapToDataStr(dataParams));

        // The build is tagged with the "tbrpsdk" string, and useWua is turned on only when
        // needSession is true.
        MtopBuilder mtopBuilder = mtop.build(mtopRequest, "tbrpsdk");
        if(needSession){
            mtopBuilder.useWua();
        }
        // syncRequest blocks whichever thread calls this method until the response arrives.
        MtopResponse mtopResponse = mtopBuilder.reqMethod(MethodEnum.POST).syncRequest();
        return mtopResponse;
    }
}

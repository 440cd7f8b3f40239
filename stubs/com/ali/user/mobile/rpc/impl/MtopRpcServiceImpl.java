// Stand-in for the login SDK's gateway service implementation (com.ali.user.mobile.rpc.impl): sends each request through the mtop stand-in.
package com.ali.user.mobile.rpc.impl;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.service.RpcService;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopAnswers;

/**
 * The request's API name and version name the call and its parameters are the data (strings as they
 * are, other values as JSON). A gateway success whose data parses to the response class goes to
 * onSuccess; anything else (network error, gateway error code, no data) goes to onError with what
 * could be read.
 */
public class MtopRpcServiceImpl implements RpcService {
    public static MtopRequest toMtopRequest(RpcRequest request) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.API_NAME);
        mtopRequest.setVersion(request.VERSION);
        mtopRequest.setNeedEcode(request.NEED_ECODE);
        mtopRequest.setNeedSession(request.NEED_SESSION);
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < request.paramNames.size(); i++) {
            Object v = request.paramValues.get(i);
            if (v != null) {
                params.put(request.paramNames.get(i), v instanceof String ? (String) v : JSON.toJSONString(v));
            }
        }
        mtopRequest.setDataParams(params);
        mtopRequest.setData(JSON.toJSONString(params));
        return mtopRequest;
    }

    @Override
    public <V extends RpcResponse<?>> V post(RpcRequest request, Class<V> responseClass) {
        MtopResponse response = MtopAnswers.answer(toMtopRequest(request));
        if (response.getDataJsonObject() == null) {
            return null;
        }
        try {
            return JSON.parseObject(response.getDataJsonObject().toString(), responseClass);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public <V extends RpcResponse<?>> void remoteBusiness(RpcRequest request, Class<V> responseClass, RpcRequestCallback callback) {
        MtopResponse response = MtopAnswers.answer(toMtopRequest(request));
        V result = null;
        if (response.getDataJsonObject() != null) {
            try {
                result = JSON.parseObject(response.getDataJsonObject().toString(), responseClass);
            } catch (RuntimeException e) {
                result = null;
            }
        }
        if (callback == null) {
            return;
        }
        if (response.isApiSuccess() && result != null) {
            callback.onSuccess(result);
        } else {
            callback.onError(result);
        }
    }
}

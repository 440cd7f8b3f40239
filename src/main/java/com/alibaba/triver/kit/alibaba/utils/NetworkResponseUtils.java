package com.alibaba.triver.kit.alibaba.utils;

import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;

import java.io.ByteArrayInputStream;

import anetwork.channel.aidl.NetworkResponse;

/** Turns a finished network SDK response (a prefetched one) into the container's HTTP response. */
public class NetworkResponseUtils {

    public static RVHttpResponse wrapResponse(NetworkResponse response) {
        RVHttpResponse httpResponse = new RVHttpResponse();
        httpResponse.setStatusCode(response.getStatusCode());
        httpResponse.setHeaders(response.getConnHeadFields());
        byte[] data = response.getBytedata();
        httpResponse.setResStream(data != null ? new ByteArrayInputStream(data) : null);
        return httpResponse;
    }
}

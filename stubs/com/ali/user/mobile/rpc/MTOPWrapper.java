// Stand-in for the older login SDK's blocking gateway call: the request goes through the mtop stand-in; a success gives the answer's data as the response class's, anything else throws RpcException with the gateway's code and message.
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.exception.RpcException;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopAnswers;
import mtopsdk.mtop.intf.MtopBuilder;

public class MTOPWrapper {
    private static final MTOPWrapper INSTANCE = new MTOPWrapper();

    public static MTOPWrapper getInstance() {
        return INSTANCE;
    }

    /** The answer's data (an instance of the data class of {@code outDo}'s type). */
    public Object post(IMTOPDataObject request, BaseOutDo outDo) {
        MtopResponse response = MtopAnswers.answer(MtopBuilder.toRequest(request));
        if (!response.isApiSuccess()) {
            throw new RpcException(response.getRetCode() + "::" + response.getRetMsg());
        }
        BaseOutDo parsed;
        try {
            parsed = (BaseOutDo) com.alibaba.fastjson.JSON.parseObject(response.getBytedata(), outDo.getClass());
        } catch (RuntimeException e) {
            throw new RpcException("answer not readable: " + e.getMessage());
        }
        return parsed == null ? null : parsed.getData();
    }
}

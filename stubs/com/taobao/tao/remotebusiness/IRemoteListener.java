// Stand-in for mtop's IRemoteListener: told of a call's success or error.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteListener {
    void onSuccess(int requestType, MtopResponse response, BaseOutDo outputObject, Object requestContext);

    void onError(int requestType, MtopResponse response, Object requestContext);
}

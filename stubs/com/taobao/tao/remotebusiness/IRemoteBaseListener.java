// Stand-in for mtop's IRemoteBaseListener: an IRemoteListener also told of system errors (network, session, gateway).
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener extends IRemoteListener {
    void onSystemError(int requestType, MtopResponse response, Object requestContext);
}

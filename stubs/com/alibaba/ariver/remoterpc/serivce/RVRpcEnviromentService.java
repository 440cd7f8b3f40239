// Stand-in for the mini-app kernel's remote-call environment contract: the app id and key its calls carry.
package com.alibaba.ariver.remoterpc.serivce;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVRpcEnviromentService extends Proxiable {
    String getAppId();

    String getAppKey();
}

/*
 * Provides RPC identity values from IEnvProxy: the app id comes from "rpcAppName" and the app key
 * from "rpcAppKey". When the key is empty, it falls back to the key in the Mtop configuration.
 */
package com.alibaba.triver.inside.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.remoterpc.serivce.RVRpcEnviromentService;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;

import mtopsdk.mtop.intf.Mtop;

public class TriverRpcEnvProxy implements RVRpcEnviromentService {
    @Override
    public String getAppId() {
        return RVProxy.get(IEnvProxy.class).getEnvValue("rpcAppName");
    }

    @Override
    public String getAppKey() {
        String remoteAppKey = RVProxy.get(IEnvProxy.class).getEnvValue("rpcAppKey");
        // TextUtils.isEmpty treats both null and "" as missing, so either one takes the Mtop
        // fallback.
        if (TextUtils.isEmpty(remoteAppKey)) {
            Mtop mtop = getMtop(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            return mtop.getMtopConfig().appKey;
        } else {
            return remoteAppKey;
        }
    }

    private Mtop getMtop(Context context) {
        // The literal comes first in equals, so a null app group selects the "OPEN" instance
        // instead of throwing.
        boolean isAliApp = "AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup());
        return (isAliApp ? Mtop.instance("INNER", context) : Mtop.instance("OPEN", context));
    }
}

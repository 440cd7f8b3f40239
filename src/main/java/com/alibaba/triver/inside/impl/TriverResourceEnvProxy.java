/*
 * Answers the resource layer's config variable with the "appName" value from IEnvProxy, the same
 * value TriverEnvProxy returns as the app name.
 */
package com.alibaba.triver.inside.impl;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceEnviromentProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;

public class TriverResourceEnvProxy implements RVResourceEnviromentProxy {
    @Override
    public String getConfigVariable() {
        return RVProxy.get(IEnvProxy.class).getEnvValue("appName");
    }
}

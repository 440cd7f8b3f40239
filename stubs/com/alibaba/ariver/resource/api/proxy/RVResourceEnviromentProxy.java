// Stand-in for the mini-app resource layer's environment proxy: the config variable packages are resolved with.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVResourceEnviromentProxy extends Proxiable {
    String getConfigVariable();
}

// Stand-in for the mini-app kit's host environment proxy: host values by key and the host's app group.
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface IEnvProxy extends Proxiable {
    String getEnvValue(String key);

    String getAppGroup();
}

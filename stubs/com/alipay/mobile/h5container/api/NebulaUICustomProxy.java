// Stand-in for the H5 container's UI customisation hook: the container screen's background colour (null keeps it).
package com.alipay.mobile.h5container.api;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface NebulaUICustomProxy extends Proxiable {
    Integer getNebulaActivityBgColor();
}

// Stand-in for the mini-app kit's device-info proxy contract: the device's performance level.
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface IDeviceInfoProxy extends Proxiable {
    String getDeviceLevel();
}

// Stand-in for the H5 core's utilities: its H5 service, as registered with the framework stand-in
// (none by default).
package com.alipay.mobile.nebulacore.util;

import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;

public class H5NebulaUtil {
    public static H5Service getH5Service() {
        return H5Utils.findServiceByInterface(H5Service.class.getName());
    }
}

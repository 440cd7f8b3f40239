// Stand-in for the container's service lookups: the UC service from the framework's services.
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.h5container.service.UcService;

public final class H5ServiceUtils {
    private H5ServiceUtils() {
    }

    public static UcService getUcService() {
        return H5Utils.findServiceByInterface(UcService.class.getName());
    }
}

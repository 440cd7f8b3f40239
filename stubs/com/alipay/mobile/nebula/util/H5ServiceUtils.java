// Stand-in for the container's service lookups: the UC and H5 services from the framework's services.
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.UcService;

public final class H5ServiceUtils {
    private H5ServiceUtils() {
    }

    public static UcService getUcService() {
        return H5Utils.findServiceByInterface(UcService.class.getName());
    }

    public static H5Service getH5Service() {
        return H5Utils.findServiceByInterface(H5Service.class.getName());
    }
}

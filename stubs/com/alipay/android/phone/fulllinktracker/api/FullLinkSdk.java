// Stand-in for the full-link tracker SDK (analytics): its driver keeps the page-log listeners registered;
// no page logs are made here, so none is told anything.
package com.alipay.android.phone.fulllinktracker.api;

import com.alipay.android.phone.fulllinktracker.api.component.IFLStartAppMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FullLinkSdk {
    private static final DriverApi DRIVER = new DriverApi();

    private FullLinkSdk() {
    }

    public static DriverApi getDriverApi() {
        return DRIVER;
    }

    public static final class DriverApi {
        private final List<IFLStartAppMonitor> monitors = new CopyOnWriteArrayList<>();

        public void registerFLStartAppMonitor(IFLStartAppMonitor monitor) {
            if (monitor != null && !monitors.contains(monitor)) {
                monitors.add(monitor);
            }
        }
    }
}

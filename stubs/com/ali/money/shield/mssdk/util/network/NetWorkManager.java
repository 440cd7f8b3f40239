// Stand-in for the device-security SDK's network layer: no cloud scan service is reachable here, so a scan gets no answer and an upload is not accepted.
package com.ali.money.shield.mssdk.util.network;

import android.content.Context;

import com.ali.money.shield.mssdk.util.LogUtil;
import com.alibaba.wlc.service.a.a.a_2;
import com.alibaba.wlc.service.kgb.bean.AppParameter;
import com.alibaba.wlc.service.kgb.bean.KgbRequest;

import java.util.List;

public class NetWorkManager {
    private static int envMode;
    private static Object clientGetter;
    private static CloudRequestSender sender;

    public static void setNetworkEnvMode(int mode) {
        envMode = mode;
    }

    public static void setClientGetter(Object getter) {
        clientGetter = getter;
    }

    public static synchronized CloudRequestSender getCloudRequestSender(Context context) {
        if (sender == null) {
            sender = new CloudRequestSender();
        }
        return sender;
    }

    public static class CloudRequestSender {
        /** The verdicts of a scan, or null when the scan service gives no answer. */
        public List<a_2> cloudScan(KgbRequest request) {
            LogUtil.info("MS-SDK", "cloud scan of " + (request == null || request.apps == null ? 0 : request.apps.size())
                    + " apps: no scan service (env " + envMode + ")");
            return null;
        }

        /** Whether the service took the uninstall report. */
        public boolean postUninstallAppData(AppParameter param) {
            LogUtil.info("MS-SDK", "uninstall report of " + (param == null ? null : param.pkgName) + ": no scan service");
            return false;
        }
    }
}

// Stand-in for the H5 container's core entry: the device root check and a session's pages without
// prerendered ones (no page is prerendered here).
package com.alipay.mobile.nebulacore;

import com.alipay.mobile.h5container.api.H5Page;

import java.io.File;
import java.util.Stack;

public final class Nebula {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    private static final com.alipay.mobile.nebulacore.api.NebulaService SERVICE = new com.alipay.mobile.nebulacore.api.NebulaService();

    private Nebula() {
    }

    /** The container's core service, one per process. */
    public static com.alipay.mobile.nebulacore.api.NebulaService getService() {
        return SERVICE;
    }

    /** The handler that uploads the container's logs; none is set here. */
    public static H5LogHandler getH5LogHandler() {
        return null;
    }

    /** Uploads the container's logs. */
    public interface H5LogHandler {
        void upload();
    }

    /** True when an su binary is present on the device. */
    public static boolean isRooted() {
        for (String p : SU_PATHS) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The pages of a session less prerendered ones; nothing prerenders here, so all of them. */
    public static Stack<H5Page> getSessionPagesWithOutPrerender(Stack<H5Page> pages) {
        return pages;
    }
}

// Stand-in for the Weex kit's outside-site policy (com.alibaba.aliweex.bundle.ExternalUrlPolicy): no site list here, so no
// page is flagged as outside.
package com.alibaba.aliweex.bundle;

public class ExternalUrlPolicy {
    public static boolean shouldShowInvalidUrlTips(String url) {
        return false;
    }
}

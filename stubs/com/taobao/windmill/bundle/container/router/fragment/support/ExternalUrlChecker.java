// Stand-in for the mini-app container's outside-site check (router.fragment.support.ExternalUrlChecker): no site list here,
// so no page is flagged as outside.
package com.taobao.windmill.bundle.container.router.fragment.support;

public class ExternalUrlChecker {
    public static boolean shouldShowInvalidUrlTips(String url) {
        return false;
    }
}

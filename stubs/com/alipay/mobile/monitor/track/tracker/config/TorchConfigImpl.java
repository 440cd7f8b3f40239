// Stand-in for the tracker's torch guide-path page config (absent from the tree; no caller shows its
// format): no page counts as an IPV page here, and an update is kept only as given.
package com.alipay.mobile.monitor.track.tracker.config;

import com.alipay.mobile.base.config.ConfigService;

public class TorchConfigImpl {
    private String config;

    public boolean isIPVPage(String pageId) {
        return false;
    }

    public void update(String config, ConfigService configService) {
        this.config = config;
    }
}

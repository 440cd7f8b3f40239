// Stand-in for the map component's page callback: events the map sends to its page (no render engine takes them
// here, so they reach no page).
package com.alibaba.ariver.commonability.map.app.bridge;

import com.alibaba.ariver.app.api.Page;

public class RVPageCallback {
    private final Page page;

    public RVPageCallback(Page page) {
        this.page = page;
    }

    public Page getPage() {
        return page;
    }
}

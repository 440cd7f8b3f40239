// Stand-in for the mini-app kit's view of a kernel page as the kit's Page. With no container there is no tab bar and
// no page stack: a page is the home page when it is its app's page in front, and never a tab page.
package com.alibaba.triver.app;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;

public class PageAdapter implements Page {
    private final com.alibaba.ariver.app.api.Page page;
    private final AppAdapter app;

    public PageAdapter(com.alibaba.ariver.app.api.Page page, AppAdapter app) {
        this.page = page;
        this.app = app;
    }

    @Override
    public TinyApp getApp() {
        return app;
    }

    @Override
    public boolean isStartPage() {
        return isHomePage();
    }

    public boolean isHomePage() {
        return page != null && app != null && app.getApp() != null && app.getApp().getActivePage() == page;
    }

    public boolean isTabPage() {
        return false;
    }

    public boolean isFirstTab() {
        return false;
    }
}

// Stand-in for the mini-app kit's page contract: the app it belongs to and whether it is the first page.
package com.alibaba.triver.kit.api;

public interface Page {
    TinyApp getApp();

    boolean isStartPage();
}

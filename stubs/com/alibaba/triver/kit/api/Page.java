// Stand-in for the mini-app kit's page contract: the app it belongs to and whether it is the first page.
package com.alibaba.triver.kit.api;

public interface Page {
    TinyApp getApp();

    boolean isStartPage();

    /** Whether the page is its app's home page; a page outside a container is not. */
    default boolean isHomePage() {
        return false;
    }

    default String getPagePath() { return null; }

    default com.alibaba.triver.kit.api.model.WindowInfo getWindowInfo() { return null; }

    default boolean isFirstTab() { return false; }

    default boolean canGoback() { return false; }

    default void reload() { }

    default void applyTransparentTitle(boolean isTransparent) { }
}

// Stand-in for the mini-app kernel's app contract: its id, its start page and its page in front.
package com.alibaba.ariver.app.api;

public interface App extends com.alibaba.ariver.kernel.api.node.Node {
    /** Whether the app is a mini app; an app made outside a container is not. */
    default boolean isTinyApp() {
        return false;
    }

    String getAppId();

    Page getActivePage();

    /** The app's host context; an app made outside a container has none. */
    default AppContext getAppContext() {
        return null;
    }

    /** The parameters the app was started with; none outside a container. */
    default android.os.Bundle getStartParams() {
        return null;
    }

    /** The parameters of the scene the app runs in; none outside a container. */
    default android.os.Bundle getSceneParams() {
        return null;
    }

    /** The data of the given type the app holds; an app made outside a container holds none. */
    default <T> T getData(Class<T> type) {
        return null;
    }

    /** The page address the app was started on; none outside a container. */
    default String getStartUrl() {
        return null;
    }

    /** Hears each page of the app that is ready; an app outside a container has no pages to report. */
    default void addPageReadyListener(PageReadyListener listener) {
    }

    /** The version of the app's package; none outside a container. */
    default String getAppVersion() {
        return null;
    }

    /** The kind of the app's package; none outside a container. */
    default String getAppType() {
        return null;
    }

    /** The token the app was started with; 0 outside a container. */
    default long getStartToken() {
        return 0L;
    }

    /** Whether the app shows its first page; an app outside a container has only that. */
    default boolean isFirstPage() {
        return true;
    }

    /** The engine running the app's pages; none outside a container. */
    default com.alibaba.ariver.engine.api.RVEngine getEngineProxy() {
        return null;
    }

    /** Closes the app; an app outside a container has nothing to close. */
    default void exit() {
    }

    /** Whether the app has closed; one outside a container is never closed. */
    default boolean isExited() {
        return false;
    }

    interface PageReadyListener {
        void onPageReady(Page page);
    }

    /** As {@link #getData(Class)}; an app outside a container makes none when asked to. */
    default <T> T getData(Class<T> type, boolean create) {
        return getData(type);
    }

    /** The page stack (none is kept outside a container). */
    default int getChildCount() {
        return 0;
    }

    default Page getPageByIndex(int index) {
        return null;
    }

    default void popTo(int steps, boolean animate, android.os.Bundle params) {
    }

    /** A flag the app keeps (none outside a container). */
    default boolean getBooleanValue(String key) {
        return false;
    }

    default void putBooleanValue(String key, boolean value) {
    }
}

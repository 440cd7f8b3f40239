// Stand-in for the mini-app resource layer's prepare callback, told when an app is ready or failed (none runs here).
package com.alibaba.ariver.resource.api.prepare;

public interface PrepareCallback {

    /** Shows or hides the app's loading page (nothing shows here). */
    default void showLoading(boolean show, com.alibaba.ariver.app.api.EntryInfo entryInfo) {
    }

    /** The prepare was given up: the app is not started (nothing waits here). */
    default void prepareAbort() {
    }
}

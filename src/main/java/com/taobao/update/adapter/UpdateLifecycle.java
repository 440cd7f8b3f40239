/*
 * Callbacks that start an update and react to the app's foreground, background, completion and
 * exit events.
 */
package com.taobao.update.adapter;

public interface UpdateLifecycle {
    void doUpdate(String url,boolean isOnscan);
    void onForeground();
    void onBackground();
    void afterUpdate();
    void onExit();
}

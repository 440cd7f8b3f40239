/*
 * Callback contract for foreground, background and exit transitions.
 */
package com.taobao.update.datasource;

public interface LifeCycle {
    public void onForeground();
    public void onBackground();
    public void onExit();
}

/*
 * Carries the settings that the crash watcher reads: the app context, the version and channel
 * strings, the environment, the fetch bases, the timing and the flags for reporting and for level
 * overrides.
 */
package com.tmall;

import android.content.Context;

public final class SafeModeContext {
    public Context context = null;//for persistent data & network
    public String version;//eg:"6.3.1";default null
    public String HOTPATCH_GROUP_NAME = null;
    public String ttid = null;//eg:"10011@taobao_android_6.3.1"
    /**
     * The with method can replace this value with a stored environment choice.
     */
    public boolean isProduct = false;
    public boolean forceGray = false;
    public String PRE_URL_SUFFIX = "https://cdn.example/safemode/3/pre/app/Android/";
    public String PRO_URL_SUFFIX = "https://cdn.example/safemode/3/app/Android/";
    /**
     * The value is in milliseconds and serves both as the crash window after start and as the
     * delay before the count resets.
     */
    public int PRECONDITION_TIMEOUT = 30 * 1000;//default 30S
    public boolean reportEnable = true;
    /**
     * When true, the matching level skips its default cleanup but still runs the callback.
     */
    public boolean level1Override = false;
    public boolean level2Override = false;

    public SafeModeContext(Context context, String version, String ttid, boolean isProduct) {
        this.context = context;
        this.version = version;
        this.ttid = ttid;
        this.isProduct = isProduct;
    }
}

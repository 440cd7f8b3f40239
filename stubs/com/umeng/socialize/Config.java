// Stand-in for the share SDK's switches (com.umeng.socialize.Config).
package com.umeng.socialize;

public class Config {
    /** Whether a share to an app that is not installed sends the user to an app store. */
    public static boolean isJumptoAppStore;
    /** The older SDK's progress dialog shown while a share runs (kept; no share runs here). */
    public static android.app.Dialog dialog;
}

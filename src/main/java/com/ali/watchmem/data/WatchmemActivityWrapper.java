/*
 * Holds one Activity reference in a public final field and returns it again through a getter.
 */
package com.ali.watchmem.data;

import android.app.Activity;

public class WatchmemActivityWrapper {

    public final Activity activity;

    public WatchmemActivityWrapper(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}

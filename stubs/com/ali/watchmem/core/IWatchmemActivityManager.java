// Stand-in for the memory watcher SDK's activity registry type (com.ali.watchmem.core).
package com.ali.watchmem.core;

import android.app.Activity;

public interface IWatchmemActivityManager {
    void add(Activity activity);

    void remove(Activity activity);
}

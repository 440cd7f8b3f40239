// Stand-in for the user-tracking SDK's task that writes the log cache to storage: the stand-in store keeps its logs
// in memory, so there is nothing to write.
package com.ut.mini.core.logcache;

public class SaveToStorageTask implements Runnable {
    public final UTMCLogCacheHelper helper;

    public SaveToStorageTask(UTMCLogCacheHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
    }
}

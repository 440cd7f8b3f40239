// Stand-in for the memory watcher SDK's default choice of the activity to finish (com.ali.watchmem.core):
// the oldest tracked activity that is not the one on top.
package com.ali.watchmem.core;

import com.ali.watchmem.core.lowmem.IWatchmemActivityWrapperFetcher;
import com.ali.watchmem.data.WatchmemActivityWrapper;

import java.util.List;

public class DefaultWatchmemActivityWrapperFetcher implements IWatchmemActivityWrapperFetcher {
    @Override
    public WatchmemActivityWrapper getTargetActivityWrapper(List<WatchmemActivityWrapper> wrappers) {
        synchronized (wrappers) {
            return wrappers.size() > 1 ? wrappers.get(0) : null;
        }
    }
}

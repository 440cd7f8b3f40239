// Stand-in for the memory watcher SDK's choice of the activity to finish (com.ali.watchmem.core.lowmem).
package com.ali.watchmem.core.lowmem;

import com.ali.watchmem.data.WatchmemActivityWrapper;

import java.util.List;

public interface IWatchmemActivityWrapperFetcher {
    WatchmemActivityWrapper getTargetActivityWrapper(List<WatchmemActivityWrapper> wrappers);
}

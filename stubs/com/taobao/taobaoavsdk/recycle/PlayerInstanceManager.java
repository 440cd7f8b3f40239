// Stand-in for the media SDK's player instance pool: makes a slot per key and marks a slot released when the cache drops it.
package com.taobao.taobaoavsdk.recycle;

public class PlayerInstanceManager {
    private static final PlayerInstanceManager INSTANCE = new PlayerInstanceManager();

    public static PlayerInstanceManager getInstance() {
        return INSTANCE;
    }

    public MediaPlayerRecycler createRecycler(String key) {
        return new MediaPlayerRecycler(key);
    }

    public void onEntryRemoved(boolean evicted, String key, MediaPlayerRecycler oldValue) {
        if (oldValue != null) {
            oldValue.released = true;
        }
    }
}

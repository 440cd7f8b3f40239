// Stand-in for the media SDK's player pool manager: makes a slot per key and marks a slot released when the cache drops it.
package com.taobao.taobaoavsdk.recycle;

public class MediaMusicPlayerManager {
    private static final MediaMusicPlayerManager INSTANCE = new MediaMusicPlayerManager();

    public static MediaMusicPlayerManager getInstance() {
        return INSTANCE;
    }

    public MediaPlayerRecycler create(String key) {
        return new MediaPlayerRecycler(key);
    }

    public void entryRemoved(boolean evicted, String key, MediaPlayerRecycler oldValue) {
        if (oldValue != null) {
            oldValue.released = true;
        }
    }
}

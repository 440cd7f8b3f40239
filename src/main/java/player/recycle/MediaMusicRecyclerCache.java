/*
 * LRU cache of MediaPlayerRecycler values keyed by string. On a get miss, MediaMusicPlayerManager
 * creates the entry. Each removal, eviction or replacement is reported back to that manager with
 * the old value, but the replacing value is not passed on.
 */
package player.recycle;

import android.util.LruCache;

import com.taobao.taobaoavsdk.recycle.MediaMusicPlayerManager;
import com.taobao.taobaoavsdk.recycle.MediaPlayerRecycler;

public class MediaMusicRecyclerCache extends LruCache<String, MediaPlayerRecycler> {

    public MediaMusicRecyclerCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final MediaPlayerRecycler create(String key) {
        return MediaMusicPlayerManager.getInstance().create(key);
    }

    @Override
    public final void entryRemoved(boolean evicted, String key, MediaPlayerRecycler oldValue, MediaPlayerRecycler newValue) {
        MediaMusicPlayerManager.getInstance().entryRemoved(evicted, key, oldValue);
    }

    @Override
    public final int sizeOf(String key, MediaPlayerRecycler value) {
        // Each entry weighs 1, so maxSize counts recyclers; maxSize 3 keeps the three most
        // recently used.
        return 1;
    }

}

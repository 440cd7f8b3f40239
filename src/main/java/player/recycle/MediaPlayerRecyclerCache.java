/*
 * LRU cache of MediaPlayerRecycler values keyed by string. On a get miss, MediaPlayerManager
 * creates the entry. Each removal, eviction or replacement is reported back to that manager with
 * the old value, but the replacing value is not passed on.
 */
package player.recycle;

import android.util.LruCache;

import com.taobao.taobaoavsdk.recycle.MediaPlayerManager;
import com.taobao.taobaoavsdk.recycle.MediaPlayerRecycler;

public class MediaPlayerRecyclerCache extends LruCache<String, MediaPlayerRecycler> {


    public MediaPlayerRecyclerCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final MediaPlayerRecycler create(String key) {
        return MediaPlayerManager.getInstance().create(key);
    }

    @Override
    public final void entryRemoved(boolean evicted, String key, MediaPlayerRecycler oldValue, MediaPlayerRecycler newValue) {
        MediaPlayerManager.getInstance().entryRemoved(evicted, key, oldValue);
    }

    @Override
    public final int sizeOf(String key, MediaPlayerRecycler value) {
        // Each entry weighs 1, so maxSize counts recyclers; maxSize 3 keeps the three most
        // recently used.
        return 1;
    }
}

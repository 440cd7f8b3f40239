/*
 * LRU cache of MediaPlayerRecycler values keyed by string. On a get miss, PlayerInstanceManager
 * creates the entry through createRecycler. Each removal, eviction or replacement is reported to
 * its onEntryRemoved with the old value, but the replacing value is not passed on.
 */
package player.recycle;

import android.util.LruCache;

import com.taobao.taobaoavsdk.recycle.MediaPlayerRecycler;
import com.taobao.taobaoavsdk.recycle.PlayerInstanceManager;

public class PlayerInstanceRecyclerCache extends LruCache<String, MediaPlayerRecycler> {


    public PlayerInstanceRecyclerCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final MediaPlayerRecycler create(String key) {
        return PlayerInstanceManager.getInstance().createRecycler(key);
    }

    @Override
    public final void entryRemoved(boolean evicted, String key, MediaPlayerRecycler oldValue, MediaPlayerRecycler newValue) {
        PlayerInstanceManager.getInstance().onEntryRemoved(evicted, key, oldValue);
    }

    @Override
    public final int sizeOf(String key, MediaPlayerRecycler value) {
        // Each entry weighs 1, so maxSize counts recyclers; maxSize 3 keeps the three most
        // recently used.
        return 1;
    }
}

/*
 * Abstract base for keyed caches with an entry cap and an optional age limit, persisted by
 * Java-serializing the whole object into PersistentStore under PERSISTENT_PREFIX and its unique
 * id. commit writes the current state, and the static load reads it back by id and casts it,
 * returning null when nothing is stored or deserialization fails. Subclasses supply get, put and
 * clear and must keep their fields serializable for commit to succeed.
 */
package com.taobao.message.kit.cache;

import androidx.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.persistentstore.PersistentStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 公用缓存封装，具备缓存限制（尺寸，时间），持久化和恢复功能
 */

public abstract class Cache<K, V> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "Cache";
     protected String mKeyImpl;
     protected int mMaxCount = 32;
     protected long mTimeLimit = -1L;

    /**
     * 缓存需要支持唯一id方便持久化和获取
     *
     * @param keyImpl 识别缓存的唯一id
     */
    public Cache(@NonNull String keyImpl, int maxSize) {
        this(keyImpl, maxSize, -1L);
    }

    /**
     * @param timeLimit negative means no time limit
     */
    public Cache(String keyImpl, int maxSize, long timeLimit) {
        mKeyImpl = keyImpl;
        // Non-positive sizes fall back to 32, e.g. maxSize 0 gives 32.
        mMaxCount = maxSize <= 0 ? 32 : maxSize;
        mTimeLimit = timeLimit;
    }

    /**
     * Runs onClear and returns true only when the object implements Clearable; any other object is
     * left alone and gives false.
     */
    public static boolean ifClearable(Object object) {
        if (object instanceof Clearable) {
            ((Clearable) object).onClear();
            return true;
        }
        return false;
    }

    public static Cache load(String uniqueId) {
        byte[] data = PersistentStore.getInstance(Env.getApplication()).load(CacheConfig.PERSISTENT_PREFIX, uniqueId);
        if (data != null) {
            ByteArrayInputStream dataInput = new ByteArrayInputStream(data);
            try {
                ObjectInputStream ois = new ObjectInputStream(dataInput);
                Object o = ois.readObject();
                return (Cache) o;
            } catch (ClassNotFoundException | IOException e) {
                MessageLog.e(TAG, e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    public abstract void clear();

    public final void commit() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        boolean write = false;
        // Serializes while holding this object's monitor, so subclass code that also synchronizes
        // on the cache cannot change it mid-write; the store call runs after the lock is released.
        synchronized (this) {
            try {
                ObjectOutputStream oos = new ObjectOutputStream(output);
                oos.writeObject(this);
                write = true;
            } catch (IOException | IllegalArgumentException e) {
                MessageLog.e(TAG, e.getMessage());
            }
        }
        // Store is attempted only after a successful write; one debug line is logged if
        // serialization failed or the store returned false.
        if (write ?
            !PersistentStore.getInstance(Env.getApplication()).store(CacheConfig.PERSISTENT_PREFIX, mKeyImpl, output.toByteArray())
            : !write) {
            MessageLog.d(TAG, "persistent store failed!");
        }
    }

    public abstract V get(K key);

    public V getIgnoreState(@NonNull K key) {
        return get(key);
    }

    public int getMaxSize() {
        return mMaxCount;
    }

    public long getTimeLimit() {
        return mTimeLimit;
    }

    public String getUniqueId() {
        return mKeyImpl;
    }

    public abstract void put(K key, V value);

    /**
     * Expired when a non-negative cache-wide limit is reached (>=) or the entry's own ttl is
     * exceeded (>), e.g. with limit -1 and ttl 60, an age of 61 gives true and an age of 60 gives
     * false.
     */
    public boolean isTimeInvalid(long createTime, long ttlInSeconds) {
        return (mTimeLimit >= 0 && TimeStamp.getCurrentTimeStamp() - createTime >= mTimeLimit)
               || TimeStamp.getCurrentTimeStamp() - createTime > ttlInSeconds;
    }

    public interface TimeTrackable extends Serializable {
        long created();

        long getTTL();
    }

}

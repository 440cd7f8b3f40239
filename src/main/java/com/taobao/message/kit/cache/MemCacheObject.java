/*
 * Wraps a value with its creation time and a TTL, so LRUCache can expire it on read. Clearing
 * drops the content and deletes the file at path if one is set.
 */
package com.taobao.message.kit.cache;

import android.text.TextUtils;

import com.taobao.message.kit.util.TimeStamp;

import java.io.File;

public class MemCacheObject<C> implements Cache.TimeTrackable, Clearable{
    private static final long serialVersionUID = -3460131285240053548L;
    /**
     * Long.MAX_VALUE by default, giving an effectively unlimited lifetime until setTTL is called.
     */
    private long ttl = Long.MAX_VALUE;
    private long created;
    private C content;
    private String path;
    public MemCacheObject(C content){
        this.content = content;
        // The timestamp is taken at construction, so the TTL counts from when the wrapper was
        // built.
        created = TimeStamp.getCurrentTimeStamp();
    }
    public void setTTL(long ttl) {
        this.ttl = ttl;
    }
    @Override
    public long getTTL() {
        return ttl;
    }
    @Override
    public long created() {
        return created;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MemCacheObject that = (MemCacheObject) o;

        // Equality depends only on content, so FIFOCache skips onClear when a key is re-put with
        // equal content.
        return content != null ? content.equals(that.content) : that.content == null;
    }

    public C getContent() {
        return getMemContent();
    }

    public C getMemContent() {
        return content;
    }
    @Override
    public void onClear() {
        content = null;
        // The file is deleted only when path is non-empty.
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        }
    }
}

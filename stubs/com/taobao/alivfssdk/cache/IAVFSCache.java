// Stand-in for the file-cache SDK's key/value cache contract: objects stored under string keys.
package com.taobao.alivfssdk.cache;

import java.util.Set;

public interface IAVFSCache {
    boolean setObjectForKey(String key, Object value);

    <T> T objectForKey(String key, Class<T> type);

    Set<String> keySet();
}

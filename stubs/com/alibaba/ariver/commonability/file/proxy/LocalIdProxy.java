// Stand-in for the mini-app file ability's local-id proxy: hands JS pages an opaque id for a local file path and turns it back.
package com.alibaba.ariver.commonability.file.proxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class LocalIdProxy {
    private static final String PREFIX = "localfile://";
    private static final LocalIdProxy INSTANCE = new LocalIdProxy();

    private final Map<String, String> pathById = new ConcurrentHashMap<>();
    private final Map<String, String> idByPath = new ConcurrentHashMap<>();
    private final AtomicLong next = new AtomicLong(1);

    public static LocalIdProxy get() {
        return INSTANCE;
    }

    /** The id a page uses for the path; one path keeps one id. Null stays null. */
    public String encodeToLocalId(String path) {
        if (path == null) {
            return null;
        }
        String id = idByPath.get(path);
        if (id == null) {
            id = PREFIX + next.getAndIncrement();
            idByPath.put(path, id);
            pathById.put(id, path);
        }
        return id;
    }

    /** The path behind an id this proxy gave; any other value is taken as a path already. */
    public String decodeToPath(String idOrPath) {
        if (idOrPath == null) {
            return null;
        }
        String path = pathById.get(idOrPath);
        return path != null ? path : idOrPath;
    }
}

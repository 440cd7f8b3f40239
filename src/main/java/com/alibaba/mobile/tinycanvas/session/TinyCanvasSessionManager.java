/*
 * Holds one registry of sessions for the whole process, keyed by session id in a HashMap that
 * getInstance creates lazily. Every instance method holds the manager's lock. A session takes the
 * same lock when it checks and removes itself after its last view goes.
 */
package com.alibaba.mobile.tinycanvas.session;

import java.util.HashMap;
import java.util.Map;

public class TinyCanvasSessionManager {

    public static TinyCanvasSessionManager instance;

    public Map<String, TinyCanvasSession> sessions;

    private TinyCanvasSessionManager() {
        //初始化 session列表
        sessions = new HashMap<>();
    }

    public static synchronized TinyCanvasSessionManager getInstance() {
        if (instance == null) {
            instance = new TinyCanvasSessionManager();
        }
        return instance;
    }

    /**
     * A session whose id is already present replaces the earlier entry. That older session then no
     * longer matches, so removing its last view leaves the new entry in place. Null is ignored.
     */
    public synchronized void addCanvasSession(TinyCanvasSession session) {
        if (session != null) {
            sessions.put(session.getSessionId(), session);
        }
    }

    public synchronized TinyCanvasSession getCanvasSession(String sessionId) {
        return sessions.get(sessionId);
    }

    public synchronized void removeCanvasSession(String key) {
        sessions.remove(key);
    }
}

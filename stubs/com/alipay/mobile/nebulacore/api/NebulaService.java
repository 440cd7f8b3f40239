// Stand-in for the H5 container's core service: the open sessions, each by its id, and the listener of each; its
// remote-debug (BugMe) manager, which has no debug console to set up here.
package com.alipay.mobile.nebulacore.api;

import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class NebulaService implements H5Service {
    private final Stack<H5Session> sessions = new Stack<>();
    private final Map<String, H5Session> sessionListeners = new HashMap<>();
    private final BugMeManager bugMeManager = new BugMeManager();

    /** Sets up the service's plugins; the container's plugins are absent here. */
    public void initServicePlugin() {
    }

    /** Warms the web engine up early; the system web view needs no warm-up here. */
    public void fireUrgentUcInit() {
    }

    @Override
    public synchronized Stack<H5Session> getSessions() {
        return sessions;
    }

    public synchronized void addSession(H5Session session) {
        sessions.push(session);
    }

    public synchronized void setSessionListener(String sessionId, H5Session listener) {
        sessionListeners.put(sessionId, listener);
    }

    public synchronized void removeSession(String sessionId) {
        for (int i = sessions.size() - 1; i >= 0; i--) {
            String id = sessions.get(i).getId();
            if (id != null && id.equals(sessionId)) {
                sessions.remove(i);
            }
        }
        sessionListeners.remove(sessionId);
    }

    public BugMeManager getBugMeManager() {
        return bugMeManager;
    }

    /** Sets up remote debugging in this process; no debug console connects here. */
    public static class BugMeManager {
        public void setUp() {
        }
    }
}

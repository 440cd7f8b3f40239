/*
 * Shares one render thread per session id among several holders, each identified by a token.
 * attachRenderThread creates and starts the thread on the first attach for a session and records
 * the caller's token. detachRenderThread removes that token and, once no tokens remain, forgets
 * the session and quits its thread. Every map and token-list change happens under the single lock
 * object, so concurrent attach and detach calls on one session see a consistent record.
 */
package com.alibaba.mobile.canvas.thread;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasRenderThreadManager {

    public static CanvasRenderThreadManager instance;

    public final Object lock = new Object();
    public Map<String, CanvasRenderThreadRecord> renderThreads = new HashMap<>();

    private CanvasRenderThreadManager() {
    }

    public static synchronized CanvasRenderThreadManager getInstance() {
        if (instance == null) {
            instance = new CanvasRenderThreadManager();
        }
        return instance;
    }

    public CanvasRenderThreadWrap attachRenderThread(String sessionId, String token) {
        // A null or empty session id returns null and registers nothing.
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        CanvasRenderThreadWrap result;
        synchronized (lock) {
            CanvasRenderThreadRecord record = renderThreads.get(sessionId);
            if (record == null) {
                result = new CanvasRenderThreadWrap();
                result.setSessionId(sessionId);

                record = new CanvasRenderThreadRecord();
                record.renderThread = result;
                record.tokens = new ArrayList<>();
                renderThreads.put(sessionId, record);
                // The thread starts while the lock is still held, so a second attach for the same
                // session cannot receive a thread that has not started.
                result.start();
            } else {
                result = record.renderThread;
            }

            // Each token is stored once, so attaching twice with the same token needs only one
            // detach to release it.
            if (!record.tokens.contains(token)) {
                record.tokens.add(token);
            }
        }
        return result;
    }

    public void detachRenderThread(String sessionId, String anchorKey) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        synchronized (lock) {
            CanvasRenderThreadRecord record = renderThreads.get(sessionId);
            if (record != null) {

                // remove anchor
                List<String> tokens = record.tokens;
                List<String> outdated = new ArrayList<>();
                // TextUtils.equals treats two nulls as equal, so a null token is removed by a null
                // key.
                for (String token : tokens) {
                    if (TextUtils.equals(token, anchorKey)) {
                        outdated.add(token);
                    }
                }
                tokens.removeAll(outdated);

                // dispose render-thread
                if (tokens.size() <= 0) {
                    // Example: session s holds tokens a and b; detach(s, a) leaves [b] and the
                    // thread running, then detach(s, b) leaves [], so the record is dropped and
                    // the thread quit.
                    renderThreads.remove(sessionId);
                    record.renderThread.quit();
                    record.renderThread = null;
                }
            }
        }
    }

    public void dispose() {
        synchronized (lock) {
            // Only the map is cleared; no thread is quit here.
            renderThreads.clear();
        }
    }

    public class CanvasRenderThreadRecord {
        public CanvasRenderThreadWrap renderThread;
        public List<String> tokens;

        private CanvasRenderThreadRecord() {
        }
    }
}

// Stand-in for the user-tracking SDK's sending worker: logs handed to it are passed back, in order, to its listener on
// one background thread (a null log too: it asks for a flush).
package com.ut.mini.core;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class UTMCSendLogDelegate {
    public interface ISendLogListener {
        void onLogArrived(Map<String, String> log);
    }

    private static final Map<String, String> FLUSH = Collections.emptyMap();
    private final LinkedBlockingQueue<Map<String, String>> queue = new LinkedBlockingQueue<>();
    private volatile ISendLogListener listener;

    public void setSendLogListener(ISendLogListener listener) {
        this.listener = listener;
    }

    public void send(Map<String, String> log) {
        queue.offer(log == null ? FLUSH : log);
    }

    public void start() {
        Thread worker = new Thread(() -> {
            while (true) {
                Map<String, String> log;
                try {
                    log = queue.take();
                } catch (InterruptedException e) {
                    return;
                }
                ISendLogListener l = listener;
                if (l != null) {
                    l.onLogArrived(log == FLUSH ? null : log);
                }
            }
        }, "UTMCSendLog");
        worker.setDaemon(true);
        worker.start();
    }
}

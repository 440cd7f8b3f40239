// Stand-in for the real-time media SDK's thread helper (com.taobao.artc.utils.ThreadUtils): a named thread that runs one task.
package com.taobao.artc.utils;

public class ThreadUtils {
    public static class LooperThread {
        private final String name;
        private Thread thread;

        public LooperThread(String name) {
            this.name = name;
        }

        public synchronized void startThread(Runnable task) {
            if (thread == null) {
                thread = new Thread(task, name);
                thread.start();
            }
        }

        /** Waits up to timeoutMs for the task to end (0: until it ends). */
        public void stopThread(long timeoutMs) {
            Thread t;
            synchronized (this) {
                t = thread;
                thread = null;
            }
            if (t != null && t != Thread.currentThread()) {
                try {
                    t.join(timeoutMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}

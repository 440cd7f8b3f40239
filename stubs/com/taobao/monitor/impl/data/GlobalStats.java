// Stand-in for the APM SDK's global statistics: the page status manager keeps the first page named to it.
package com.taobao.monitor.impl.data;

public class GlobalStats {
    public static final ActivityStatusManager activityStatusManager = new ActivityStatusManager();

    public static class ActivityStatusManager {
        private volatile String first;

        public void setFirst(String name) {
            if (first == null) {
                first = name;
            }
        }

        public String getFirst() {
            return first;
        }
    }
}

// Stand-in for the older tracking SDK's facade (com.taobao.statistic.TBS): no analytics here; clicks and events go to
// the log.
package com.taobao.statistic;

import android.util.Log;

import java.util.Arrays;

public class TBS {
    public static class Page {
        public static void buttonClicked(String name) {
            Log.d("TBS", "click " + name);
        }
    }

    public static class Ext {
        public static void commitEventBegin(String event, java.util.Properties properties) {
            Log.d("TBS", "begin " + event);
        }

        public static void commitEventEnd(String event, java.util.Properties properties) {
            Log.d("TBS", "end " + event + " " + properties);
        }

        public static void commitEvent(String page, int eventId, Object... args) {
            Log.d("TBS", page + " " + eventId + " " + Arrays.toString(args));
        }
    }
}

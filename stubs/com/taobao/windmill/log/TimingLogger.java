// Stand-in for the mini-app runtime's timing log (com.taobao.windmill.log): a launch's splits and properties, to the
// platform log.
package com.taobao.windmill.log;

import android.util.Log;

public class TimingLogger {
    public void addProperties(String key, String value) {
        Log.d("WMLTiming", key + "=" + value);
    }

    public void addSplit(String split) {
        Log.d("WMLTiming", split);
    }
}

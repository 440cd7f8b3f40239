// Stand-in for TLog's remote command parser (com.taobao.tao.log.TLogCommandPareser): no remote commands are run here.
package com.taobao.tao.log;

import java.util.Map;

public class TLogCommandPareser {
    public static void parseCommond(String command, Map<String, String> params, String service) {
        android.util.Log.i("TLog.Command", "remote command from " + service + " not run");
    }
}

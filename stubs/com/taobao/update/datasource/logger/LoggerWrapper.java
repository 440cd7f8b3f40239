// Stand-in for the update SDK's logger factory: a logger to the platform log, tagged with the class's name.
package com.taobao.update.datasource.logger;

public class LoggerWrapper {
    public static Log getLog(Class<?> owner, String tag) {
        final String name = tag != null ? tag : owner.getSimpleName();
        return message -> android.util.Log.e(name, message);
    }
}

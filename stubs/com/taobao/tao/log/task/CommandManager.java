// Stand-in for TLog's remote command handler (com.taobao.tao.log.task.CommandManager): with no log server it records and logs the pushed commands.
package com.taobao.tao.log.task;

import android.util.Log;

public class CommandManager {
    private static final CommandManager INSTANCE = new CommandManager();

    private volatile boolean ready;
    private volatile String lastCommand;

    public static CommandManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public String getLastCommand() {
        return lastCommand;
    }

    public void dealCommandData(byte[] data, String content, String userId, String serviceId) {
        lastCommand = content;
        Log.i("TLog", "command from " + serviceId + " for " + userId + ": " + (data == null ? 0 : data.length) + " bytes");
    }
}

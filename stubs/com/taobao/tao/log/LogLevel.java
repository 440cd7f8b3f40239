// Stand-in for the TLog SDK (com.taobao.tao.log): log levels, most verbose first.
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E;

    /** The level's letter as it goes into a log line. */
    public String getName() {
        return name();
    }
}

// Stand-in for the TLog SDK (com.taobao.tao.log): log levels, most verbose first.
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E
}

// Stand-in for TLog's file strategy (com.taobao.tao.log.TLogFileSaveStrategy): one file a day, emptied when full
// (ONEFILE), or a new file whenever one is full (MOREFILE).
package com.taobao.tao.log;

public enum TLogFileSaveStrategy {
    ONEFILE, MOREFILE
}

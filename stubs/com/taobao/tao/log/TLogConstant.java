// Stand-in for TLog's constants (com.taobao.tao.log.TLogConstant): the field delimiter and line end of a log line,
// and the magic bytes that open a log file (a version byte 0x04 follows them).
package com.taobao.tao.log;

public class TLogConstant {
    public static final String DELIMITER = "|";
    public static final String SEPARATOR = "\n";
    public static final byte[] MAGIC_NUMBER = {'T', 'L', 'O', 'G'};
}

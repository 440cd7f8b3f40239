// Stand-in for TLog's controller contract (com.taobao.tao.log.ITLogController): seals a block of log bytes before it
// is written (null when it can't).
package com.taobao.tao.log;

public interface ITLogController {
    byte[] ecrypted(byte[] data);
}

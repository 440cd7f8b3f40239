// Stand-in for the messaging kit's LogProvider: the host's log sink (level, tag, message).
package com.taobao.message.kit.provider;

public interface LogProvider {
    void log(int level, String tag, String message);
}

// Stand-in for the network diagnosis SDK's Logger: the host's log sink.
package com.alibaba.netspeed.network;

public interface Logger {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warm(String tag, String msg);

    void error(String tag, String msg);

    void report(Object context, String msg);
}

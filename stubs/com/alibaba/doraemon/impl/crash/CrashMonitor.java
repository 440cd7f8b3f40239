// Stand-in for the runtime kit's crash monitor: nothing calls it beyond creating it.
package com.alibaba.doraemon.impl.crash;

public class CrashMonitor {
}

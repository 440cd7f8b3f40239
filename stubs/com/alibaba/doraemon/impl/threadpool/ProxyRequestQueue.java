// Stand-in for the runtime kit's task queue: nothing calls it beyond creating it.
package com.alibaba.doraemon.impl.threadpool;

public class ProxyRequestQueue {
}

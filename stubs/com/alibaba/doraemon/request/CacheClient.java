// Stand-in for the runtime kit's request response cache contract (a request keeps the one it is given).
package com.alibaba.doraemon.request;

public interface CacheClient {
}

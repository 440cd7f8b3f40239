// Stand-in for the runtime kit's request URL rewriter contract (a request keeps the one it is given).
package com.alibaba.doraemon.request;

public interface UrlRewriter {
}

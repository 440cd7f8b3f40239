// Stand-in for the resource-cache SDK's core interface (the proxy only holds it).
package com.taobao.zcache.core;

public interface IZCacheCore {
}

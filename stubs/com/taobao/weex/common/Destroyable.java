// Stand-in for Weex's contract of a module released with its instance.
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}

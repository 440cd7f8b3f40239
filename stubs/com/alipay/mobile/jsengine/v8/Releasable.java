// Stand-in for the JS engine's handle that holds native memory until released.
package com.alipay.mobile.jsengine.v8;

public interface Releasable {
    void release();
}

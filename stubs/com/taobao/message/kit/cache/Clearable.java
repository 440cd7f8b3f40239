// Stand-in for the messaging kit's Clearable: a cached value told when it leaves its cache.
package com.taobao.message.kit.cache;

import java.io.Serializable;

public interface Clearable extends Serializable {
    void onClear();
}

// Stand-in for the mini-app kernel's node injection contract: an extension is told the app or page it serves.
package com.alibaba.ariver.kernel.api.node;

import java.lang.ref.WeakReference;

public interface NodeAware<T> {
    void setNode(WeakReference<T> node);

    Class<T> getNodeType();
}

// Stand-in for the mini-app kernel's point asked whether a worker is to be created off the calling thread.
package com.alibaba.ariver.engine.api.extensions;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.node.Node;

public interface WorkerCreateConfigPoint extends Extension {
    boolean isAsyncCreateWorker(Node node, String workerKey, String userAgent);
}

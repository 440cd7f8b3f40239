// Stand-in for the mini-app kernel's remote-debug proxy contract; no remote debugging runs here.
package com.alibaba.ariver.remotedebug.core;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVRemoteDebugProxy extends Proxiable {
}

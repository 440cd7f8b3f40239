// Stand-in for the mini-app kernel's contract that tells an in-house app from a third-party one.
package com.alibaba.ariver.app.api.service;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface TinyAppInnerProxy extends Proxiable {
    boolean isInner(App app);
}

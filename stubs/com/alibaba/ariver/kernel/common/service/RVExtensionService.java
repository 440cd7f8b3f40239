// Stand-in for the mini-app kernel's extension service: the extension manager (none is set outside a container).
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.api.extension.ExtensionManager;

public interface RVExtensionService {
    ExtensionManager getExtensionManager();
}

// Stand-in for the mini-app kit's extended resource manager contract: a resource manager that falls back to a basic one.
package com.alibaba.triver.kit.zcache.resource;

import com.alibaba.ariver.resource.api.proxy.RVResourceManager;

public interface RVResourceExtManager extends RVResourceManager {
    void setRVResourceManager(RVResourceManager manager);
}

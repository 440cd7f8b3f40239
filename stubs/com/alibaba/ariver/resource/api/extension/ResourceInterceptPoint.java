// Stand-in for the mini-app resource layer's point that may serve a resource from elsewhere.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ResourceInterceptPoint extends Extension {
    /** The resource to serve instead, or null to leave it as it is. */
    Resource intercept(Resource resource);
}

// Stand-in for the mini-app engine's resource-loading extension point: a page resource or a global one.
package com.alibaba.ariver.engine.api.resources;

import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ResourceLoadPoint extends Extension {
    Resource load(ResourceLoadContext loadContext);

    Resource loadGlobalResource(String bizType);
}

// Stand-in for the mini-app engine's extension point told of a finished resource response.
package com.alibaba.ariver.engine.api.extensions;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ResourceResponsePoint extends Extension {
    void onResourceResponse(ResourceResponseInfo responseInfo);
}

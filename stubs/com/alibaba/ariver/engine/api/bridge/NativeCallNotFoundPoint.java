// Stand-in for the mini-app engine's point asked when no bridge extension takes a JS-API call.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface NativeCallNotFoundPoint extends Extension {
    /** True when the call was handled here. */
    boolean handleNotFound(NativeCallContext context, BridgeResponseHelper helper);
}

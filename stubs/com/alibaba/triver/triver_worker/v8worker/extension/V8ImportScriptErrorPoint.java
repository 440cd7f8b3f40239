// Stand-in for the mini-app V8 worker's script-import-error extension point.
package com.alibaba.triver.triver_worker.v8worker.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface V8ImportScriptErrorPoint extends Extension {
    void onLoadScriptError(Throwable error, String globalId, String script);
}

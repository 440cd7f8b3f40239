// Stand-in for DinamicX's render work task base (com.taobao.android.dinamicx.asyncrender.DXBaseRenderWorkTask): a task
// holding what one off-thread render needs (its runtime context, options, the engine's config and context), with the
// per-thread render pipeline its subclasses keep; running the base does nothing.
package com.taobao.android.dinamicx.asyncrender;

import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXEngineContext;
import com.taobao.android.dinamicx.DXPipelineCacheManager;
import com.taobao.android.dinamicx.DXRenderOptions;
import com.taobao.android.dinamicx.DXRenderPipeline;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DXTemplateManager;
import com.taobao.android.dinamicx.widget.event.DXControlEventCenter;

public class DXBaseRenderWorkTask implements Runnable {
    /** The render pipeline of the worker thread. */
    protected static final ThreadLocal<DXRenderPipeline> pipelineThreadLocal = new ThreadLocal<>();

    protected final DXRuntimeContext runtimeContext;
    protected final DXRenderOptions renderOptions;
    protected final DXEngineContext engineContext;
    /** The engine config the render is for. */
    protected final DXEngineConfig renderContext;

    public DXBaseRenderWorkTask(DXRuntimeContext runtimeContext, DXRenderOptions renderOptions,
                                DXTemplateManager templateManager, DXPipelineCacheManager pipelineCacheManager,
                                DXEngineContext engineContext, DXControlEventCenter controlEventCenter) {
        this.runtimeContext = runtimeContext;
        this.renderOptions = renderOptions;
        this.engineContext = engineContext;
        this.renderContext = engineContext == null ? null : engineContext.getConfig();
    }

    @Override
    public void run() {
    }
}

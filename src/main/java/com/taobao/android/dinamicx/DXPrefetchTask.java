/*
 * Runs one prefetch render: after the base task's setup, it reuses or builds this thread's render
 * pipeline, renders the widget with its first three arguments null, then marks completion.
 */
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.asyncrender.DXBaseRenderWorkTask;
import com.taobao.android.dinamicx.exception.DXExceptionUtil;
import com.taobao.android.dinamicx.widget.event.DXControlEventCenter;

import java.lang.ref.WeakReference;

/**
 * desc :预渲染时使用任务
 */
public class DXPrefetchTask extends DXBaseRenderWorkTask {
    /**
     * Set only after renderWidget returns normally, so it stays false if any step throws.
     */
    public boolean isDone;

    public DXPrefetchTask(DXRuntimeContext dxRuntimeContext, DXRenderOptions renderOptions,
                          DXTemplateManager templateManager, DXPipelineCacheManager pipelineCacheManager,
                          DXEngineContext engineContext, DXControlEventCenter controlEventCenter) {
        super(dxRuntimeContext, renderOptions, templateManager, pipelineCacheManager, engineContext, controlEventCenter);
    }

    @Override
    public void run() {
        super.run();
        try {
            DXRenderPipeline pipeline = pipelineThreadLocal.get();
            // The thread's cached pipeline is reused only when its engine config id matches this
            // task's; otherwise a fresh pipeline replaces it.
            if (pipeline == null || renderContext.engineConfigId != pipeline.getConfig().engineConfigId) {
                DXTemplateManager templateManager = new DXTemplateManager(engineContext, DinamicXEngine.getApplicationContext());
                pipeline = new DXRenderPipeline(engineContext, templateManager);
                pipelineThreadLocal.set(pipeline);
            }
            // A weak reference, so the runtime context alone does not keep the pipeline reachable.
            runtimeContext.setRenderPipeline(new WeakReference<>(pipeline));

            pipeline.renderWidget(null, null, null, runtimeContext, renderOptions);
            isDone = true;
        } catch (Throwable e) {
            // Errors are printed, not rethrown.
            DXExceptionUtil.printStack(e);
        }
    }
}

/*
 * Runs prefetch tasks directly on the test thread and compares the render pipelines they leave on
 * their runtime contexts. Two tasks on the same engine context get the same pipeline, while a new
 * engine with an equal business name gets a different one, so an equal name alone does not share a
 * pipeline. A task with no runtime context ends with isDone false.
 */
package com.taobao.android.dinamicx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DinamicX's prefetch task: a worker thread keeps one render pipeline per engine config; a failed render is not done. */
@RunWith(RobolectricTestRunner.class)
public class DXPrefetchTaskTest {
    // the engine context holds its engine weakly: the test holds them
    private final java.util.List<DinamicXEngine> engines = new java.util.ArrayList<>();

    /**
     * Each call makes a new engine and config; the engine is kept in the list so that it stays
     * reachable for the whole test.
     */
    private DXEngineContext engine(String biz) {
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig(biz));
        engines.add(engine);
        DXEngineContext context = new DXEngineContext(engine.getConfig());
        context.setEngine(engine);
        return context;
    }

    private static DXRuntimeContext prefetch(DXEngineContext engine) {
        DXRuntimeContext runtime = new DXRuntimeContext(RuntimeEnvironment.getApplication(), null);
        // The task is run directly, so it works on the calling thread; a task that rendered must
        // end with isDone set.
        DXPrefetchTask task = new DXPrefetchTask(runtime, new DXRenderOptions(), null, null, engine, null);
        task.run();
        assertTrue(task.isDone);
        return runtime;
    }

    @Test
    public void aThreadReusesItsPipelineForTheSameConfigAndMakesANewOneForAnother() {
        DXEngineContext home = engine("home");
        DXRenderPipeline first = prefetch(home).getRenderPipeline();
        assertSame(first, prefetch(home).getRenderPipeline());
        assertNotSame(first, prefetch(engine("home")).getRenderPipeline());
    }

    @Test
    public void aTaskWithNothingToRenderIsNotDone() {
        // A null runtime context leaves the task nothing to render.
        DXPrefetchTask task = new DXPrefetchTask(null, new DXRenderOptions(), null, null, engine("home"), null);
        task.run();
        assertFalse(task.isDone);
    }
}

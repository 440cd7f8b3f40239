// Stand-in for the mini-app engine contract: the engine that runs one app's pages and worker.
package com.alibaba.ariver.engine.api;

public interface RVEngine {

    /** The engine's router of workers (none run here). */
    default EngineRouter getEngineRouter() {
        return new EngineRouter();
    }

    /** The renderer of the page in front; none without pages. */
    default Render getTopRender() {
        return null;
    }
}

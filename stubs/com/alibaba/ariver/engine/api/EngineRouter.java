// Stand-in for the mini-app engine's router of workers and renders (com.alibaba.ariver.engine.api): no JS worker runs here,
// so it finds none.
package com.alibaba.ariver.engine.api;

public class EngineRouter {
    public Worker getWorkerById(String workerId) {
        return null;
    }

    /** The render of the given id (the default one for null); none here. */
    public Render getRenderById(String renderId) {
        return null;
    }
}

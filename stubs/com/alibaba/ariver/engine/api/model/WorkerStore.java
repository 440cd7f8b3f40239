// Stand-in for the mini-app engine's record of the worker a page runs with: its id.
package com.alibaba.ariver.engine.api.model;

public class WorkerStore {
    public String workerId;
}

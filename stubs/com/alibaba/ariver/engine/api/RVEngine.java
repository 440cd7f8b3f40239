// Stand-in for the mini-app engine contract: the engine that runs one app's pages and worker.
package com.alibaba.ariver.engine.api;

public interface RVEngine {
}

// Stand-in for the mini-app engine's JS worker contract (no worker runs here).
package com.alibaba.ariver.engine.api;

public interface Worker {
}

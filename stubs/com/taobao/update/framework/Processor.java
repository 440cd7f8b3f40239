// Stand-in for the update SDK's Processor: one step of an update flow, working on the flow's context.
package com.taobao.update.framework;

public interface Processor<T extends TaskContext> {
    void execute(T context);
}

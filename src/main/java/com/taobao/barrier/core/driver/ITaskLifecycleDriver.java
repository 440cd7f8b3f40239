/*
 * Callbacks for application creation and for the create, start, stop and destroy events of an
 * activity task.
 */
package com.taobao.barrier.core.driver;

public interface ITaskLifecycleDriver extends IBarrierDriver {

    void onApplicationCreate();

    void onActivityTaskCreate();

    void onActivityTaskStart();

    void onActivityTaskStop();

    void onActivityTaskDestroy();

}

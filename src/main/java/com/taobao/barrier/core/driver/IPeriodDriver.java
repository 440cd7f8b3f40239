/*
 * A driver whose single callback, issue(), is fired by a timer or a touch trigger.
 */
package com.taobao.barrier.core.driver;

public interface IPeriodDriver extends IBarrierDriver {

    /**
     * 根据某种策略被触发时被触发
     */
    void issue();

}

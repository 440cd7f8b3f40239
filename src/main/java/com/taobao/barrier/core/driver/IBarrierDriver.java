/*
 * A marker type with no methods, extended by both driver interfaces.
 */
package com.taobao.barrier.core.driver;

public interface IBarrierDriver {
    
}

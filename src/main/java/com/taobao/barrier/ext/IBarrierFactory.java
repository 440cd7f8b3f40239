/*
 * Supplies a list of Class objects for Barrier subclasses.
 */
package com.taobao.barrier.ext;

import com.taobao.barrier.core.Barrier;

import java.util.List;

public interface IBarrierFactory {
    
    List<Class<? extends Barrier>> getBarriers();
    
}

/*
 * Interface a host uses to turn multi-select batch mode on or off.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

public interface EcsTransferActivityEventListener {

    public void multiChoice(boolean canChoice);
}

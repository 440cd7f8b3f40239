package com.alibaba.aliyun.biz.products.ecs.instance;

/***
 * ECS实例列表扩展组件样式回调
 *
 */
public interface EcsInstanceListMenuListener {

    /***
     * 刷新回调
     */
    public void refresh();

}

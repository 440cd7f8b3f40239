package com.alibaba.aliyun.biz.products.ecs.instance;

import android.app.Activity;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;

/**
 * ECS实例列表扩展组件样式
 *
 */
public interface EcsInstanceListMenuInterface {

    /***
     * 展示组件样式
     */
    public void showMenu(InstanceAttributes object);

    /***
     * 设置事件回调
     */
    public void setListener(Activity activity, EcsInstanceListMenuListener callback);

}

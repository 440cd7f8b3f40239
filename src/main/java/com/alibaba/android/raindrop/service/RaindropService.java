package com.alibaba.android.raindrop.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.raindrop.bean.Raindrop;
import com.alibaba.android.raindrop.callback.OnChildDismiss;

import java.util.Map;

/**
 * RaindropService
 *
 */
public interface RaindropService extends IProvider {

    /**
     * 注册
     */
    void register(Map<String, Raindrop> raindropMap);

    /**
     * 更新
     */
    void update(Map<String, Raindrop> raindropMap);

    /**
     * Resets the map to the registered raindrops, then merges data into it.
     */
    void set(Map<String, Raindrop> data);

    /**
     * 样本与缓存内容同步
     */
    void sync();

    /**
     * Returns null for an unknown name.
     */
    Raindrop current(String rainName);

    /**
     * 添加规则
     *
     * @param parent 父级名称
     * @param child  子级名称
     */
    void addRule(String parent, String child);

    /**
     * 点击时将CLICK策略的元素置为失效，若已无启用的子级则通知其观察者
     *
     * @return true 如果元素及其子级均已失效
     */
    boolean inversion(String articleTag);

    /**
     * @return 元素存在、未过期，且自身启用或存在启用的子级时返回true
     */
    boolean isEnable(String articleTag, OnChildDismiss onChildDismiss);


    /**
     * 遍历起点及其子孙，判断是否存在已启用、CASCADE且CLICK策略的节点，谨慎使用
     */
    boolean hasChildEnable(final String start, OnChildDismiss onChildDismiss);
}

/*
 * Contract for a registry of named raindrops linked by parent-child rules, exposed to ARouter as a
 * provider. Views call isEnable, passing themselves as observers, and dismiss through inversion.
 * register, set and update load, replace or merge the map, and sync persists it.
 */
package com.alibaba.aliyun.uikit.raindrop.service;

import com.alibaba.aliyun.uikit.raindrop.bean.Raindrop;
import com.alibaba.aliyun.uikit.raindrop.callback.OnChildDismiss;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface RaindropService extends IProvider {
  /**
   * 添加父子级联关系
   */
  void addRule(String parent, String child);

  Raindrop current(String name);

  /**
   * 寻找RaindropType是CASCADE，RaindropPolicy是CLICK，且子节点enable == true，的这样一条通路
   *
   * @param observer 变化回调，置灰恢复可见等
   */
  boolean hasChildEnable(String name, OnChildDismiss observer);

  /**
   * 取反
   * 1.自身
   * 2.and节点
   */
  boolean inversion(String name);

  /**
   * 1.检查自身enable
   * 2.级联节点enable
   */
  boolean isEnable(String name, OnChildDismiss observer);

  void register(Map<String, Raindrop> map);

  void set(Map<String, Raindrop> map);

  void sync();

  void update(Map<String, Raindrop> map);
}

package com.alibaba.aliyun.biz.home.yunqi;

/**
 * Lets a view decide through canGoBack whether it takes the back event; doGoBack then performs it.
 */
public interface BackPressHandler {

  /**
   * 是否能处理点返回事件
   *
   * @return true处理 ，false不处理
   */
  boolean canGoBack();

  /**
   * 处理物理点击事件
   */
  void doGoBack();
}

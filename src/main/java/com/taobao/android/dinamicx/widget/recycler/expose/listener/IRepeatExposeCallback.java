package com.taobao.android.dinamicx.widget.recycler.expose.listener;

/**
 * 控制曝光允许重复上报的时候，需要提供对应的重复上报的方式
 */
public interface IRepeatExposeCallback {

  /**
   * 重复曝光回调
   */
  void repeatExpose(int index);
}

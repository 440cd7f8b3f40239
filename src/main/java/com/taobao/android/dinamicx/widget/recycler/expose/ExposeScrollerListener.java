/*
 * Throttles scroll events into calls to the shared child-attach listener's addExposeStayTag, at
 * most once per 500 ms.
 */
package com.taobao.android.dinamicx.widget.recycler.expose;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 曝光滚动事件监听类
 */
public class ExposeScrollerListener extends RecyclerView.OnScrollListener {

  public final ExposeChildAttachListener attachListener;

  public long lastExposeTime = 0L;

  public ExposeScrollerListener(ExposeChildAttachListener attachListener) {
    this.attachListener = attachListener;
  }

  @Override
  public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    // lastExposeTime starts at 0, so the first scroll passes. After a tag at 1000 ms, scrolls at
    // 1300 and 1600 ms yield one more tag, at 1600, because only a gap over 500 ms counts.
    long current = System.currentTimeMillis();

    // 保证每隔500ms进行检查
    if (current - lastExposeTime > 500L) {

      if (attachListener != null) {
        attachListener.addExposeStayTag();
        lastExposeTime = current;
      }
    }

  }
}

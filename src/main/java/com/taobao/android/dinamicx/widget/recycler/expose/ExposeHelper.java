/*
 * Ties exposure tracking to one RecyclerView, using settings read from an ExposeHelperBuilder.
 * attach starts the cache and, only when a stay callback was given, creates a child-attach
 * listener plus a scroll listener that forwards to it, and registers both on the view. detach
 * undoes this, clears the listener's cache, drops the stored source data and stops the cache. The
 * attached flag makes repeated attach or detach calls no-ops, and the stay methods do nothing
 * while detached.
 */
package com.taobao.android.dinamicx.widget.recycler.expose;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.dinamicx.widget.recycler.expose.listener.IExposeStayCallback;
import com.taobao.android.dinamicx.widget.recycler.expose.listener.IExposeViewVisibleCallback;

import expose.ExposeCache;

import java.util.List;

public class ExposeHelper {
  public final RecyclerView recyclerView;

  public final IExposeStayCallback stayCallback;

  public final IExposeViewVisibleCallback visibleCallback;

  public final long delay;

  public boolean attached;

  public ExposeScrollerListener scrollerListener;

  public ExposeChildAttachListener childAttachListener;

  public final ExposeCache cache;

  public List<Object> sourceData;

  public ExposeHelper(@NonNull RecyclerView recyclerView, @NonNull ExposeHelperBuilder builder) {
    this.recyclerView = recyclerView;
    this.stayCallback = builder.getStayCallback();
    this.visibleCallback = builder.getVisibleCallback();
    this.delay = builder.getDelay();
    // The cache is built here rather than in attach, so exposeCache and refreshCache can reach it
    // before attach or after detach, since neither of them checks the attached flag.
    this.cache = new ExposeCache(this.recyclerView, builder);
  }

  public void attach() {
    if (attached) {
      return;
    }

    attached = true;

    if (cache != null) {
      this.cache.start();
    }

    if (stayCallback != null) {
      // Both listeners share one ExposeChildAttachListener, so scroll events and child attach
      // events act on the same state.
      this.childAttachListener = new ExposeChildAttachListener(recyclerView, stayCallback, visibleCallback, delay);
      this.scrollerListener = new ExposeScrollerListener(this.childAttachListener);
      recyclerView.addOnScrollListener(scrollerListener);
      recyclerView.addOnChildAttachStateChangeListener(this.childAttachListener);
    }
  }

  public void detach() {
    if (!attached) {
      return;
    }
    attached = false;
    // The listeners stay null when no stay callback was given, hence these checks. The fields are
    // not reset here, and a later attach builds fresh listeners.
    if (childAttachListener != null) {
      this.childAttachListener.clearCache();
      this.recyclerView.removeOnChildAttachStateChangeListener(childAttachListener);
    }
    if (scrollerListener != null) {
      this.recyclerView.removeOnScrollListener(scrollerListener);
    }
    if (sourceData != null) {
      sourceData = null;
    }
    if (cache != null) {
      cache.stop();
    }
  }

  public void exposeCache() {
    if (this.cache != null) {
      this.cache.exposeCache();
    }
  }

  /**
   * 强制滞留上报
   */
  public void forceExposeStay() {
    if (!attached) {
      return;
    }

    if (childAttachListener != null) {
      this.childAttachListener.forceExposeStay();
    }
  }

  public List<Object> getSourceData() {
    return sourceData;
  }

  /**
   * 刷新曝光缓存
   */
  public void refreshCache() {
    if (this.cache != null) {
      this.cache.refresh();
    }
  }

  /**
   * 重新滞留上报
   */
  public void resumeExposeStay() {
    if (!attached) {
      return;
    }

    if (childAttachListener != null) {
      this.childAttachListener.resumeExposeStay();
    }
  }

  /**
   * 存储数据源
   */
  public void setSourceData(List<Object> sourceData) {
    this.sourceData = sourceData;
  }

  public void addVisibleStayTag(){
    if (!attached) {
      return;
    }

    if (childAttachListener != null) {
      this.childAttachListener.addExposeStayTag();
    }
  }
}

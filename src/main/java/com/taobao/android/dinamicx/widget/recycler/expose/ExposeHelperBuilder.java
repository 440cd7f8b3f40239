/*
 * Collects exposure settings for one RecyclerView through chained setters that each return the
 * builder. build passes the builder itself to a new ExposeHelper, which reads the values through
 * the getters. The RecyclerView and the expose callback are fixed at construction and every other
 * setting is optional, with a 500 ms delay and REPEAT_MODE.NONE as defaults.
 */
package com.taobao.android.dinamicx.widget.recycler.expose;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.dinamicx.widget.recycler.expose.listener.IExposeCallback;
import com.taobao.android.dinamicx.widget.recycler.expose.listener.IExposeDistinctCallback;
import com.taobao.android.dinamicx.widget.recycler.expose.listener.IExposeFilterCallback;
import com.taobao.android.dinamicx.widget.recycler.expose.listener.IExposeStayCallback;
import com.taobao.android.dinamicx.widget.recycler.expose.listener.IExposeViewVisibleCallback;
import com.taobao.android.dinamicx.widget.recycler.expose.listener.IRepeatExposeCallback;

public class ExposeHelperBuilder {
  public final RecyclerView recyclerView;

  public IExposeDistinctCallback distinctCallback;

  public final IExposeCallback exposeCallback;

  public IExposeFilterCallback filterCallback;

  /**
   * Default of 500 ms. timeFactor replaces it, and ExposeHelper passes it on to the child-attach
   * listener.
   */
  public long delay = 500L;

  public REPEAT_MODE repeatMode = REPEAT_MODE.NONE;

  public IRepeatExposeCallback repeatCallback;

  public IExposeStayCallback stayCallback;

  public IExposeViewVisibleCallback visibleCallback;

  public ExposeHelperBuilder(RecyclerView recyclerView, IExposeCallback exposeCallback) {
    this.recyclerView = recyclerView;
    this.exposeCallback = exposeCallback;
  }

  public ExposeHelper build() {
    return new ExposeHelper(this.recyclerView, this);
  }

  public ExposeHelperBuilder distinct(IExposeDistinctCallback distinctCallback) {
    this.distinctCallback = distinctCallback;
    return this;
  }

  public ExposeHelperBuilder exposeStay(IExposeStayCallback callback) {
    this.stayCallback = callback;
    return this;
  }

  public ExposeHelperBuilder filter(IExposeFilterCallback filterCallback) {
    this.filterCallback = filterCallback;
    return this;
  }

  public long getDelay() {
    return delay;
  }

  public IExposeDistinctCallback getDistinctCallback() {
    return distinctCallback;
  }

  public IExposeCallback getExposeCallback() {
    return exposeCallback;
  }

  public IExposeFilterCallback getFilterCallback() {
    return filterCallback;
  }

  public IRepeatExposeCallback getRepeatExposeCallback() {
    return repeatCallback;
  }

  public REPEAT_MODE getRepeatMode() {
    return repeatMode;
  }

  public IExposeStayCallback getStayCallback() {
    return stayCallback;
  }

  public IExposeViewVisibleCallback getVisibleCallback() {
    return visibleCallback;
  }

  public ExposeHelperBuilder repeatExposeCallback(REPEAT_MODE mode,
      IRepeatExposeCallback callback) {
    this.repeatMode = mode;
    // With NONE the callback argument is ignored and any earlier repeat callback is kept, so
    // repeatExposeCallback(NONE, cb) leaves repeatCallback unchanged.
    if (this.repeatMode != REPEAT_MODE.NONE) {
      this.repeatCallback = callback;
    }
    return this;
  }

  public ExposeHelperBuilder spaceFactor(float spaceFactor) {
    // This is the only setter for visibleCallback, which otherwise stays null. It replaces any
    // earlier callback with one that always returns this factor, so spaceFactor(0.5f) makes
    // visiblePercent() return 0.5.
    this.visibleCallback = new IExposeViewVisibleCallback() {
      @Override
      public float visiblePercent() {
        return spaceFactor;
      }
    };
    return this;
  }

  public ExposeHelperBuilder timeFactor(long delayTime) {
    this.delay = delayTime;
    return this;
  }

  /**
   * Only a mode other than NONE lets repeatExposeCallback store its callback.
   */
  public enum REPEAT_MODE {
    NONE, // 不允许重复曝光
    CELL_REPEAT // 按照Cell维度进行重复上报
  }
}

/*
 * Weex slider component that hosts a circular ViewPager inside a FrameLayout, feeds child views
 * into a circle page adapter and keeps an optional indicator in step with the current page.
 * Attributes arrive through setProperty and are routed to setters such as setIndex, setInterval
 * and setAutoPlay. An index set before enough pages exist is parked in initIndex and applied by
 * addSubView or addIndicator once it fits. Page selection reports a 'change' event with the real,
 * unwrapped index, and a separate listener added on demand reports scrollstart, scroll and
 * scrollend. With infinite mode on and exactly two pages, a gesture detector turns flings into
 * direct page jumps.
 */
package com.alibaba.aliyun.weex;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.aliyun.weex.component.ALYBaseWXIndicator;
import com.alibaba.aliyun.weex.component.ALYWXIndicator;
import com.alibaba.aliyun.weex.view.ALYWXBaseCircleIndicator;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXCirclePageAdapter;
import com.taobao.weex.ui.view.WXCircleViewPager;
import com.taobao.weex.ui.view.gesture.WXGestureType;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.Map;

@Component(lazyload = false)
public class ALYWXSlider extends WXVContainer<FrameLayout> {

  public static final String INDEX = "index";
  public static final String INFINITE = "infinite";

  /**
   * Read from the 'infinite' attribute in initComponentHostView and handed to both the pager and
   * the adapter at construction; defaults to circular paging.
   */
  private boolean isInfinite = true;
  protected ALYBaseWXIndicator mIndicator;
  protected boolean mShowIndicators;
  protected WXCircleViewPager mViewPager;
  protected WXCirclePageAdapter mAdapter;
  /**
   * Reused payload for 'change' events; only the index key is written, so each fire overwrites the
   * previous value.
   */
  Map<String, Object> params = new HashMap<>();
  /**
   * Minimum change in positionOffset between two onPageScrolled calls before a 'scroll' event is
   * fired; 0.1 is about a tenth of a page width.
   */
  private float offsetXAccuracy = 0.1f;// 用于标记是否触发火scroll事件
  /**
   * Index requested while out of range for the current page count; -1 means nothing is pending.
   */
  private int initIndex = -1;

  /**
   * Attached in initComponentHostView; setIndex also calls it directly to force a 'change' when
   * the indicator was out of step.
   */
  protected ViewPager.OnPageChangeListener mPageChangeListener = new SliderPageChangeListener();

  public ALYWXSlider(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }


  /**
   * Factory passed to the engine's component holder at registration to build each slider instance.
   */
  public static class Creator implements ComponentCreator {

    @Override
    public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
      return new ALYWXSlider(instance,parent,basicComponentData);
    }

  }

  /**
   * The infinite flag must be read before the pager and adapter are created, because both take it
   * at construction. The page change listener and activity state listener are registered here so
   * the pager reports selections and follows activity resume and stop.
   */
  @Override
  public FrameLayout initComponentHostView(@NonNull Context context) {
    FrameLayout container = new FrameLayout(context);
    if (getAttrs() != null) {
      isInfinite = WXUtils.getBoolean(getAttrs().get(INFINITE), true);
    }
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    mViewPager = new WXCircleViewPager(context);
    mViewPager.setCircle(isInfinite);
    mViewPager.setLayoutParams(lp);

    mAdapter = new WXCirclePageAdapter(isInfinite);
    mViewPager.setAdapter(mAdapter);
    container.addView(mViewPager);
    mViewPager.addOnPageChangeListener(mPageChangeListener);
    registerActivityStateListener();

    return container;
  }


  /**
   * Children are laid out into the pager, not into the outer FrameLayout that also holds the
   * indicator.
   */
  @Override
  public ViewGroup getRealView() {
    return mViewPager;
  }

  /**
   * Put child component within slider.
   */
  @Override
  public void addSubView(View view, int index) {
    if (view == null || mAdapter == null) {
      return;
    }

    // Indicator views are not pages; they reach the container through addIndicator instead.
    if (view instanceof ALYWXBaseCircleIndicator) {
      return;
    }

    // The page count just changed, so the two-item fling handling is re-evaluated, then a parked
    // index is applied if it now fits; e.g. index 2 requested with one page stays parked until the
    // third page arrives.
    mAdapter.addPageView(view);
    hackTwoItemsInfiniteScroll();
    if (initIndex >= 0 && initIndex < mAdapter.getRealCount()) {
      setIndex(initIndex);
      initIndex = -1;
    }

    // Forces the indicator to re-measure after the page count changes.
    if (mIndicator != null) {
      mIndicator.getHostView().forceLayout();
      mIndicator.getHostView().requestLayout();

    }
  }

  @Override
  public boolean containsGesture(WXGestureType gestureType) {
    return super.containsGesture(gestureType);
  }

  @Override
  public void addEvent(String type) {
    super.addEvent(type);
    if ("scroll".equals(type)) {
      if (mViewPager == null) {
        return;
      }
      // Each 'scroll' registration adds a new listener, which takes the pager's current raw item
      // as its starting position.
      mViewPager.addOnPageChangeListener(new SliderOnScrollListener(this));

    }
  }

  public void addIndicator(ALYBaseWXIndicator indicator) {
    FrameLayout container = getHostView();
    if (container == null) {
      return;
    }

    ALYWXBaseCircleIndicator view;
    this.mIndicator = indicator;
    view = indicator.getHostView();
    // Applies a parked index directly to the pager; unlike addSubView, initIndex is not cleared
    // here.
    if (initIndex >= 0 && initIndex < mAdapter.getRealCount()) {
      mViewPager.setCurrentItem(initIndex);
    }
    if (view != null) {
      // The indicator is bound to the pager before being added to the container.
      view.setCircleViewPager(mViewPager);
      container.addView(view);
    }
  }

  @Override
  public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height,
                                                        int left, int right, int top, int bottom) {
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp == null) {
      lp = new FrameLayout.LayoutParams(width, height);
    } else {
      lp.width = width;
      lp.height = height;
    }

    // Only indicator children keep their computed margins; page views get zero margins.
    if (lp instanceof ViewGroup.MarginLayoutParams) {
      if (child instanceof ALYWXIndicator) {
        ((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
      } else {
        ((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
      }
    }
    return lp;
  }

  @Override
  public void destroy() {
    super.destroy();
    // Auto scroll is stopped first, then the pages are detached and the pager released.
    if (mViewPager != null) {
      mViewPager.stopAutoScroll();
      mViewPager.removeAllViews();
      mViewPager.destory();
    }
  }

  @Override
  public void onActivityResume() {
    // Resumes only if auto scroll was switched on; pairs with pauseAutoScroll in onActivityStop.
    if (mViewPager != null && mViewPager.isAutoScroll()) {
      mViewPager.startAutoScroll();
    }
  }

  @Override
  public void onActivityStop() {
    if (mViewPager != null) {
      mViewPager.pauseAutoScroll();
    }
  }

  @Override
  public boolean setProperty(String key, Object param) {
    // Each handled key returns true even when its value cannot be converted and is dropped;
    // unknown keys go to the base class.
    switch (key) {
      case "scrollable":
        setScrollable(WXUtils.getBoolean(param, true));
        return true;
      case INDEX:
        Integer index = WXUtils.getInteger(param, null);
        if (index != null) {
          setIndex(index);
        }
        return true;
      case "value":
        String value = WXUtils.getString(param, null);
        if (value != null) {
          setValue(value);
        }
        return true;
      case "interval":
        Integer interval = WXUtils.getInteger(param, null);
        if (interval != null) {
          setInterval(interval);
        }
        return true;
      case "showIndicators":
        String showIndicators = WXUtils.getString(param, null);
        if (showIndicators != null) {
          setShowIndicators(showIndicators);
        }
        return true;
      case "autoPlay":
        String autoPlay = WXUtils.getString(param, null);
        if (null != autoPlay) {
          setAutoPlay(autoPlay);
        }
        return true;
      case "offsetXAccuracy":
        // A non-numeric value falls back to 0.1, and 0 is ignored so the previous accuracy is
        // kept.
        Float accuracy = WXUtils.getFloat(param, 0.1f);
        if (accuracy != 0) {
          setOffsetXAccuracy(accuracy);
        }
        return true;

      default:
        return super.setProperty(key, param);
    }
  }

  /**
   * Set current position
   */
  @WXComponentProp(name = INDEX)
  public void setIndex(int index) {
    if (mViewPager == null || mAdapter == null) {
      return;
    }

    // Out-of-range indices are parked rather than dropped; e.g. with 3 pages, index 5 is stored
    // and applied once a sixth page is added.
    if (index >= mAdapter.getRealCount() ||
            index < 0) {
      initIndex = index;
      return;
    }

    mViewPager.setCurrentItem(index);
    // If the indicator still shows another page, it is corrected and onPageSelected is replayed
    // with the adapter position (index plus getFirst()), which the listener maps back to the real
    // index so a 'change' event can fire.
    if (mIndicator != null
            && mIndicator.getHostView() != null
            && mIndicator.getHostView().getRealCurrentItem() != index) {
      WXLogUtils.d("setIndex >>>> correction indicator to " + index);
      mIndicator.getHostView().setRealCurrentItem(index);
      mIndicator.getHostView().invalidate();
      if (mPageChangeListener != null && mAdapter != null) {
        mPageChangeListener.onPageSelected(index + mAdapter.getFirst());
      }
    }
  }

  /**
   * Whether the slider is scrollable.
   */
  @WXComponentProp(name = "scrollable")
  public void setScrollable(boolean scrollable) {
    if (mViewPager == null || mAdapter == null) {
      return;
    }
    // With no pages the request is ignored, so a scrollable value set before any child arrives has
    // no effect.
    if (mAdapter.getRealCount() > 0) {
      mViewPager.setScrollable(scrollable);
    }
  }

  /**
   * @deprecated use {@link #setIndex(int)} instead
   */
  @Deprecated
  @WXComponentProp(name = "value")
  public void setValue(String value) {
    String index = value;
    if (index == null || getHostView() == null) {
      return;
    }

    int indexInt;
    // Non-numeric strings are logged and ignored; e.g. "2" leads to setIndex(2).
    try {
      indexInt = Integer.parseInt(index);
    } catch (NumberFormatException e) {
      WXLogUtils.e("", e);
      return;
    }
    setIndex(indexInt);
  }

  /**
   * The time interval of auto slider.
   */
  @WXComponentProp(name = "interval")
  public void setInterval(int intervalTime) {
    if (mViewPager == null) {
      return;
    }
    // Zero or negative intervals are ignored, leaving the pager's current interval.
    if(intervalTime>0){
      mViewPager.setIntervalTime(intervalTime);
    }
  }

  /**
   * Read by SliderOnScrollListener on every scroll callback.
   */
  public static float getOffsetXAccuracy(ALYWXSlider slider) {
    return slider.offsetXAccuracy;
  }

  /**
   * Whether indicators should be shown.
   */
  @WXComponentProp(name = "showIndicators")
  public void setShowIndicators(String showIndicators) {
    // Only an empty string or the literal "false" hides indicators; any other text, such as "0",
    // shows them. The flag is stored even when no indicator exists yet.
    if (TextUtils.isEmpty(showIndicators) || showIndicators.equals("false")) {
      mShowIndicators = false;
    } else {
      mShowIndicators = true;
    }

    if (mIndicator == null) {
      return;
    }
    mIndicator.setShowIndicators(mShowIndicators);
  }

  /**
   * Start autoplay or not
   */
  @WXComponentProp(name = "autoPlay")
  public void setAutoPlay(String autoPlay) {
    // Same rule as showIndicators; stopping first makes a repeated true value restart auto scroll.
    if (!TextUtils.isEmpty(autoPlay) && !autoPlay.equals("false")) {
      mViewPager.stopAutoScroll();
      mViewPager.startAutoScroll();
    } else {
      mViewPager.stopAutoScroll();
    }
  }

  /**
   * Set the accuracy of offsetXRatio in the scroll event
   */
  @WXComponentProp(name = "offsetXAccuracy")
  public void setOffsetXAccuracy(float offsetXAccuracy) {
    this.offsetXAccuracy = offsetXAccuracy;
  }

  /**
   * Turns raw ViewPager scroll callbacks into throttled 'scroll' events whose offsetXRatio sign
   * depends on the swipe direction.
   */
  public static class SliderOnScrollListener implements ViewPager.OnPageChangeListener {

    public ALYWXSlider slider;
    /**
     * 99 lies outside the 0..1 offset range and means no baseline yet; it is reset on idle so each
     * drag starts a fresh baseline.
     */
    public float lastOffsetRatio = 99f;
    public int lastPosition;

    public SliderOnScrollListener(ALYWXSlider slider) {
      this.slider = slider;
      lastPosition = slider.mViewPager.superGetCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      switch (state) {
        case ViewPager.SCROLL_STATE_DRAGGING:
          slider.fireEvent("scrollstart");
          break;
        case ViewPager.SCROLL_STATE_IDLE:
          lastOffsetRatio = 99f;
          slider.fireEvent("scrollend");
          break;
      }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      if (lastOffsetRatio == 99f) {// 初始化
        lastOffsetRatio = positionOffset;
        return;
      }

      if (Math.abs(positionOffset - lastOffsetRatio) < getOffsetXAccuracy(slider)) {
        // 变化幅度比较小不处理
        return;
      }
      // Example with lastPosition 3: moving toward page 4 reports position 3 with offset 0.3,
      // giving -0.3; moving toward page 2 reports position 2 with offset 0.7, giving 1 - 0.7 =
      // 0.3.
      if (position == lastPosition) {
        // 同一个的position取反
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("offsetXRatio", -positionOffset);
        slider.fireEvent("scroll", params);
        lastOffsetRatio = positionOffset;
      } else if (position < lastPosition) {
        // 与初始position的变化
        // 统一处理为起始位置到终端位为0到1的变化比率
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("offsetXRatio", 1 - positionOffset);
        slider.fireEvent("scroll", params);
        lastOffsetRatio = positionOffset;
      } else {
        // A position above lastPosition fires nothing; only the baseline moves.
        lastOffsetRatio = positionOffset;
      }

    }

    /**
     * Later offsets are measured from the newly selected page.
     */
    @Override
    public void onPageSelected(int position) {
      lastPosition = position;
    }
  }


  /**
   * Fires the component's 'change' event once per distinct real page, sending the index both as
   * event data and as an attrs update.
   */
  public class SliderPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Starts at -1 so the first selection always passes the duplicate check.
     */
    public int lastPosition = -1;

    public SliderPageChangeListener() {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPageSelected(int originPosition) {
      // The check uses the real index, so different raw positions that map to the same page are
      // suppressed.
      if (mAdapter.getRealPosition(originPosition) == lastPosition) {
        return;
      }
      if (WXEnvironment.isApkDebugable()) {
        WXLogUtils.d("onPageSelected >>>>" + mAdapter.getRealPosition(originPosition) + " lastPos: " + lastPosition);
      }
      if (mAdapter == null || mAdapter.getRealCount() == 0) {
        return;
      }

      int position = mAdapter.getRealPosition(originPosition);
      // Positions beyond the known children are skipped.
      if (mChildren == null || position >= mChildren.size()) {
        return;
      }

      if (getEvents().size() == 0) {
        return;
      }

      AbstractCollection<String> events = getEvents();
      String ref = getRef();

      // The event is sent only while the slider is on screen; domChanges carries the new index
      // attribute.
      if (events.contains("change")
              && WXViewUtils.onScreenArea(getHostView())) {
        params.put(INDEX, position);
        Map<String, Object> domChanges = new HashMap<>();
        Map<String, Object> attrsChanges = new HashMap<>();
        attrsChanges.put(INDEX, position);
        domChanges.put("attrs", attrsChanges);
        WXSDKManager.getInstance().fireEvent(getInstanceId(), ref,
                "change", params, domChanges);
      }
      mViewPager.requestLayout();
      getHostView().invalidate();
      // Recorded even when 'change' was not sent, e.g. while off screen, so the same page is not
      // reported again later.
      lastPosition = mAdapter.getRealPosition(originPosition);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
      // Invalidates the host container, which also holds the indicator view, on each scroll state
      // change.
      final FrameLayout container = getHostView();
      if (container != null) {
        container.invalidate();
      }
    }
  }


  /**
   * Turns flings into page switches when the infinite slider holds exactly two items.
   */
  public static class TwoItemFlingListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Pixel thresholds converted from dp once, when the class loads.
     */
    public final static int MIN_SWIPE_DISTANCE = WXViewUtils.dip2px(50);
    public final static int MAX_VERTICAL_OFFSET = WXViewUtils.dip2px(250);
    public final static int MIN_FLING_VELOCITY = WXViewUtils.dip2px(200);

    /**
     * Weak so this listener does not keep the pager alive.
     */
    public WeakReference<WXCircleViewPager> pagerRef;

    public TwoItemFlingListener(WXCircleViewPager pager) {
      this.pagerRef = new WeakReference<>(pager);
    }

    @Override
    public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
      WXCircleViewPager pager = this.pagerRef.get();
      if (pager == null) {
        return false;
      }

      try {
        // Gestures that move far vertically are left to the pager. A leftward fling of over 50dp
        // at over 200dp/s on raw item 1 jumps to item 0 without animation; a rightward one on item
        // 0 jumps to item 1.
        if (Math.abs(startEvent.getY() - endEvent.getY()) > MAX_VERTICAL_OFFSET) {
          return false;
        }

        if (startEvent.getX() - endEvent.getX() > MIN_SWIPE_DISTANCE
                && Math.abs(velocityX) > MIN_FLING_VELOCITY
                && pager.superGetCurrentItem() == 1) {
          pager.setCurrentItem(0, false);
          return true;
        }

        if (endEvent.getX() - startEvent.getX() > MIN_SWIPE_DISTANCE
                && Math.abs(velocityX) > MIN_FLING_VELOCITY
                && pager.superGetCurrentItem() == 0) {
          pager.setCurrentItem(1, false);
          return true;
        }

      } catch (Exception ignore) {
        // Exception ignored
      }
      return false;
    }
  }

  /**
   * Called after every add and remove; installs the fling detector only for an infinite slider
   * with exactly two real pages and clears it at any other count.
   */
  private void hackTwoItemsInfiniteScroll() {
    if (mViewPager == null || mAdapter == null || !isInfinite) {
      return;
    }

    if (mAdapter.getRealCount() == 2) {
      final GestureDetector gestureDetector = new GestureDetector(getContext(), new TwoItemFlingListener(mViewPager));

      mViewPager.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          return gestureDetector.onTouchEvent(event);
        }
      });

    } else {
      mViewPager.setOnTouchListener(null);
    }
  }

  @Override
  public void remove(WXComponent child, boolean destroy) {
    if (child == null || child.getHostView() == null || mAdapter == null) {
      return;
    }

    // The page is removed before the two-item check so that check sees the new count; the base
    // class then removes the child component.
    mAdapter.removePageView(child.getHostView());
    hackTwoItemsInfiniteScroll();
    super.remove(child, destroy);
  }
}

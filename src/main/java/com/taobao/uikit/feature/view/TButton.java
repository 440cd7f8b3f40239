/*
 * Wraps a Button's measure, layout, draw, touch, focus and scroll hooks so that attached features
 * run code around the framework's own work. Each hook calls the matching "before" method on every
 * feature that implements that hook's callback interface, in list order. It then calls super, then
 * the "after" methods in reverse order, so the first feature encloses all the later ones. All
 * hooks read the same FeatureList, which the IFeatureList methods at the end add to, remove from,
 * search and clear by delegating straight to it.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.FocusCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.callback.MeasureCallback;
import com.taobao.uikit.feature.callback.ScrollCallback;
import com.taobao.uikit.feature.callback.TouchEventCallback;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.utils.FeatureList;
import com.taobao.uikit.utils.IFeatureList;
import com.taobao.verify.Verifier;

public class TButton extends Button implements ViewHelper, IFeatureList<Button>{
	/**
	 * Both constructors that call super assign this field, and every hook and feature method below
	 * dereferences it, so any new constructor must assign it too.
	 */
	private FeatureList<Button> mFeatureList;
	/**
	 * Passes defStyle 0 to init, so features read their attributes without a default style.
	 */
	public TButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFeatureList = new FeatureList<Button>(this);
		mFeatureList.init(context, attrs, 0);
	}

	public TButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
		mFeatureList = new FeatureList<Button>(this);
		mFeatureList.init(context, attrs, defStyle);
	}

	/**
	 * Delegates with null attrs, so features are initialised with no XML attributes.
	 */
	public TButton(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The count is read once and both loops use it, so the before and after passes walk the
		// same index range.
		int size = mFeatureList.size();
		for (int i = 0; i <size; i++) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof MeasureCallback) {
				((MeasureCallback)feature).beforeOnMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With features A then B this gives A.before, B.before, super, B.after, A.after, so each
		// feature's after step sees the state its before step left, after inner features have
		// undone theirs.
		for (int i = size -1; i>=0; i--) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof MeasureCallback) {
				((MeasureCallback)feature).afterOnMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int size = mFeatureList.size();
		for (int i = 0; i <size; i++) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof LayoutCallback) {
				((LayoutCallback)feature).beforeOnLayout(changed, left, top, right, bottom);
			}
		}
		super.onLayout(changed, left, top, right, bottom);
		for (int i = size -1; i>=0; i--) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof LayoutCallback) {
				((LayoutCallback)feature).afterOnLayout(changed, left, top, right, bottom);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		int size = mFeatureList.size();
		for (int i = 0; i <size; i++) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof CanvasCallback) {
				((CanvasCallback)feature).beforeDraw(canvas);
			}
		}
		// View.draw itself calls onDraw and dispatchDraw, so their before/after callbacks run
		// nested inside beforeDraw and afterDraw on the same features.
		super.draw(canvas);
		for (int i = size -1; i>=0; i--) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof CanvasCallback) {
				((CanvasCallback)feature).afterDraw(canvas);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int size = mFeatureList.size();
		for (int i = 0; i <size; i++) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof CanvasCallback) {
				((CanvasCallback)feature).beforeDispatchDraw(canvas);
			}
		}
		super.dispatchDraw(canvas);
		for (int i = size -1; i>=0; i--) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof CanvasCallback) {
				((CanvasCallback)feature).afterDispatchDraw(canvas);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = mFeatureList.size();
		for (int i = 0; i <size; i++) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof CanvasCallback) {
				((CanvasCallback)feature).beforeOnDraw(canvas);
			}
		}
		super.onDraw(canvas);
		for (int i = size -1; i>=0; i--) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof CanvasCallback) {
				((CanvasCallback)feature).afterOnDraw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int size = mFeatureList.size();
		for (int i = 0; i <size; i++) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof TouchEventCallback) {
				((TouchEventCallback)feature).beforeOnTouchEvent(event);
			}
		}
		// The result from super is returned unchanged; after-callbacks can observe the event but
		// cannot alter whether it was consumed.
		boolean ret = super.onTouchEvent(event);
		for (int i = size -1; i>=0; i--) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof TouchEventCallback) {
				((TouchEventCallback)feature).afterOnTouchEvent(event);
			}
		}
		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int size = mFeatureList.size();
		for (int i = 0; i <size; i++) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof TouchEventCallback) {
				((TouchEventCallback)feature).beforeDispatchTouchEvent(ev);
			}
		}
		// View.dispatchTouchEvent may call onTouchEvent, so onTouchEvent callbacks can run nested
		// inside these dispatch callbacks.
		boolean ret = super.dispatchTouchEvent(ev);
		for (int i = size -1; i>=0; i--) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof TouchEventCallback) {
				((TouchEventCallback)feature).afterDispatchTouchEvent(ev);
			}
		}
		return ret;
	}

	/**
	 * Casts both values to int by keeping the low 32 bits, e.g. a width of 4294967301 (2^32 + 5)
	 * becomes 5, then stores them with the framework's setter.
	 */
	@Override
	public void setMeasuredDimension(long w, long h) {
		super.setMeasuredDimension((int) w, (int) h);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		int size = mFeatureList.size();
		for (int i = 0; i <size; i++) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof FocusCallback) {
				((FocusCallback)feature).beforeOnFocusChanged(gainFocus, direction, previouslyFocusedRect);
			}
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		for (int i = size -1; i>=0; i--) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof FocusCallback) {
				((FocusCallback)feature).afterOnFocusChanged(gainFocus, direction, previouslyFocusedRect);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		int size = mFeatureList.size();
		for (int i = 0; i <size; i++) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof FocusCallback) {
				((FocusCallback)feature).beforeOnWindowFocusChanged(hasWindowFocus);
			}
		}
		super.onWindowFocusChanged(hasWindowFocus);
		for (int i = size -1; i>=0; i--) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof FocusCallback) {
				((FocusCallback)feature).afterOnWindowFocusChanged(hasWindowFocus);
			}
		}
	}

	/**
	 * The framework calls this from drawing, so scroll callbacks interleave with the draw
	 * callbacks above.
	 */
	@Override
	public void computeScroll() {
		int size = mFeatureList.size();
		for (int i = 0; i <size; i++) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof ScrollCallback) {
				((ScrollCallback)feature).beforeComputeScroll();
			}
		}
		super.computeScroll();
		for (int i = size -1; i>=0; i--) {
			AbsFeature feature = mFeatureList.get(i);
			if (feature instanceof ScrollCallback) {
				((ScrollCallback)feature).afterComputeScroll();
			}
		}
	}

	/**
	 * Returns whatever the shared feature list finds for the class; the hooks above see the same
	 * list.
	 */
	@Override
	public AbsFeature<? super Button> findFeature(
			Class<? extends AbsFeature<? super Button>> clazz) {
		return mFeatureList.findFeature(clazz);
	}

	@Override
	public boolean removeFeature(
			Class<? extends AbsFeature<? super Button>> clazz) {
		return mFeatureList.removeFeature(clazz);
	}

	@Override
	public void clearFeatures() {
		mFeatureList.clearFeatures();
	}

	/**
	 * The constructors already call the list's init; this forwards again with the given arguments.
	 */
	@Override
	public void init(Context context, AttributeSet attrs, int defStyle) {
		mFeatureList.init(context, attrs, defStyle);
	}

	/**
	 * Features added here take part in the next hook call, because each hook reads the list size
	 * on entry.
	 */
	@Override
	public boolean addFeature(AbsFeature<? super Button> feature) {
		return mFeatureList.addFeature(feature);
	}
	

}

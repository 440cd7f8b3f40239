/*
 * Walks a view tree depth-first and hands each reached view to a subclass through accumulate;
 * cleanup undoes that work. The root is always accumulated. Before descending, each child's local
 * visible rect is checked and the result is stored in ViewCache, and children that are not visible
 * are skipped along with everything under them. AddAccessibilityEventVisitor uses this walk to
 * wrap each view's accessibility delegate, so TYPE_VIEW_CLICKED events reach
 * AESAutoLogHelper.trackViewOnClick. It keeps the wrappers in a weak map so cleanup can unhook
 * them later.
 */
package com.alibaba.aes.autolog;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.alibaba.aes.autolog.cache.ViewCache;
import com.alibaba.aes.log.AESLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

@TargetApi(16)
public abstract class AESViewVisitor {

	public static final String TAG = "AESViewVisitor";

	public void visit(View rootView) {
		visitTree(rootView);
	}

	public final void visitTree(View root) {
		if (root == null) {
			return;
		}
		// The root is accumulated before its children and without a visibility check.
		accumulate(root);

		if (root instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) root;
			final int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = group.getChildAt(i);
				Rect rect = new Rect();
				// getLocalVisibleRect returns false when no part of the child is on screen; the
				// rect contents themselves are not used.
				boolean visible = child.getLocalVisibleRect(rect);
				// Visibility is stored for every direct child, visible or not, so later lookups
				// see the state from this walk.
				ViewCache.getInstance().setLocalVisibleRect(child, visible);
				if (visible) {
					visitTree(child);
				}
			}
		}
	}

	public abstract void cleanup();

	public abstract void accumulate(View v);

	public abstract String getDescription();

	public abstract static class ClickVisitor extends AESViewVisitor {

		public void trackClick(View v) {
			AESAutoLogHelper.trackViewOnClick(v);
		}

		public String getEventName() {
			return "Click";
		}
	}

	public static class AddAccessibilityEventVisitor extends ClickVisitor {

		@Override
		public void accumulate(View v) {
			final View.AccessibilityDelegate existingDelegate = getExistingDelegate(v);
			// matchesEvent walks the whole wrapper chain, so a view already wrapped for the
			// "Click" event is not wrapped a second time.
			if (existingDelegate instanceof DelegateWrapper
					&& ((DelegateWrapper) existingDelegate).matchesEvent(getEventName())) {
				// View is already instrumented
				return;
			}

			// The prior delegate, which may be null, becomes the wrapped one so its behaviour is
			// kept.
			final DelegateWrapper newDelegate = new DelegateWrapper(existingDelegate);
			v.setAccessibilityDelegate(newDelegate);
			// The weak map lets views that leave the hierarchy be collected without waiting for
			// cleanup.
			mDelegates.put(v, newDelegate);
		}

		// A {@link View.AccessibilityDelegate} that wraps a prior delegate.
		// WARNING - this class must interact carefully with other delegate wrappers.
		// In particular, we must handle removal of these delegates properly when restoring the prior delegate.
		public class DelegateWrapper extends View.AccessibilityDelegate {

			public View.AccessibilityDelegate wrappedDelegate;

			public DelegateWrapper(View.AccessibilityDelegate wrappedDelegate) {
				this.wrappedDelegate = wrappedDelegate;
			}

			public View.AccessibilityDelegate getWrappedDelegate() {
				return wrappedDelegate;
			}

			/**
			 * Splices toBeRemoved out of the chain below this wrapper by linking past it. If it is
			 * not found, the chain is left unchanged.
			 */
			public void removeDelegate(final DelegateWrapper toBeRemoved) {
				if (wrappedDelegate == toBeRemoved) {
					wrappedDelegate = toBeRemoved.getWrappedDelegate();
				} else if (wrappedDelegate instanceof DelegateWrapper) {
					((DelegateWrapper) wrappedDelegate).removeDelegate(toBeRemoved);
				}
			}

			public boolean matchesEvent(final String eventName) {
				// getEventName resolves on the enclosing visitor, since DelegateWrapper is an
				// inner class.
				if (getEventName().equals(eventName)) {
					return true;
				} else if (wrappedDelegate instanceof DelegateWrapper) {
					return ((DelegateWrapper) wrappedDelegate).matchesEvent(eventName);
				} else {
					return false;
				}
			}

			@Override
			public void sendAccessibilityEvent(View host, int eventType) {
				// Handle accesseability event
				if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
					// The click is logged first. Every event is still forwarded, so the previous
					// delegate or the default behaviour keeps working.
					trackClick(host);
				}
				// Forward event to wrapped delegate
				if (wrappedDelegate != null) {
					wrappedDelegate.sendAccessibilityEvent(host, eventType);
				} else {
					super.sendAccessibilityEvent(host, eventType);
				}
			}
		}

		public final View.AccessibilityDelegate getExistingDelegate(final View v) {
			try {
				// Looked up by reflection. A missing method or a failed call yields null, and the
				// new wrapper then falls back to the default behaviour.
				final Method m = v.getClass().getMethod("getAccessibilityDelegate");
				return (View.AccessibilityDelegate) m.invoke(v);
			} catch (final NoSuchMethodException e) {
				// Leave the delegate null, will be handled below
			} catch (final IllegalAccessException e) {
				// Leave the delegate null, will be handled below
			} catch (final InvocationTargetException e) {
				AESLog.i(TAG, "getAccessibilityDelegate threw an exception when called.", e);
			}

			return null;
		}

		@Override
		public String getDescription() {
			return getEventName() + " event when (1)";
		}

		@Override
		public void cleanup() {
			// For each view, restore what our wrapper held if it is on top, or splice it out if
			// another wrapper sits above it. A view whose top delegate is not a wrapper is left
			// alone.
			for (Map.Entry<View, DelegateWrapper> entry : mDelegates.entrySet()) {
				final View v = entry.getKey();
				final DelegateWrapper delegate = entry.getValue();

				View.AccessibilityDelegate wrappedDelegate = getExistingDelegate(v);

				if (wrappedDelegate == delegate) {
					// The current top is the one we wrapped, remove by returning our wrapped value
					v.setAccessibilityDelegate(delegate.getWrappedDelegate());
				} else if (wrappedDelegate instanceof DelegateWrapper) {
					// The wrapped value is a wrapper, remove by finding our wrapped value into it
					((DelegateWrapper) wrappedDelegate).removeDelegate(delegate);
				}
			}

			// Clearing the map after unhooking means a later visit wraps the views afresh.
			mDelegates.clear();
		}

		public final WeakHashMap<View, DelegateWrapper> mDelegates = new WeakHashMap<View, DelegateWrapper>();
	}
}

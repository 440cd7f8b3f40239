/*
 * Keeps a cache of ViewNode records for the views currently on screen and, when visual tracking
 * and the heat map are both enabled, draws hot views for tracked paths into a non-touchable
 * overlay window per activity. Layout, scroll and focus callbacks call traverse, which posts the
 * shared TraverseTask through Dispatcher with a 50 ms delay. The task rebuilds the cache from
 * every current window except the overlay, then visualizedBuild matches visible nodes against the
 * activity's track data and adds views on the UI thread. The two caches are replaced wholesale on
 * each rebuild, and a key lookup that misses rebuilds from one root view and tries again. Overlay
 * windows and their inner containers are kept per activity hashCode and dropped by
 * onDestroyWindow.
 */
package com.alibaba.aes.autolog.visual;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.aes.AES;
import com.alibaba.aes.R;
import com.alibaba.aes.autolog.AppStateManager;
import com.alibaba.aes.autolog.ViewNode;
import com.alibaba.aes.autolog.bean.AutologCommonBean;
import com.alibaba.aes.autolog.cache.ViewCache;
import com.alibaba.aes.autolog.util.AESUtil;
import com.alibaba.aes.autolog.util.Async;
import com.alibaba.aes.autolog.util.ViewUtil;
import com.alibaba.aes.autolog.util.WindowHelper;
import com.alibaba.aes.log.AESLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewTreeStatusObservable implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalFocusChangeListener {
    public static final String TAG = "ViewTreeStatusObservable";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    public volatile static ViewTreeStatusObservable viewTreeStatusObservable;
    /**
     * A single Runnable instance, so every traverse call posts this same object to Dispatcher.
     */
    public Runnable traverseTask = new TraverseTask();

    // 缓存当前页面view
    public SparseArray<ViewNode> viewNodes = new SparseArray<>();
    // 缓存当前页面view key
    public HashMap<String, ViewNode> viewNodesByKey = new HashMap<>();
    /**
     * Root FrameLayout of each overlay window added to WindowManager, keyed by the owning
     * activity's hashCode.
     */
    public HashMap<Integer, FrameLayout> windowContainers = new HashMap<>();
    /**
     * Inner FrameLayout that holds the hot views, a child of the window container under the same
     * activity hashCode key; clear empties this one, not the window root.
     */
    public HashMap<Integer, FrameLayout> containerViews = new HashMap<>();


    public static ViewTreeStatusObservable getInstance() {
        if (viewTreeStatusObservable == null) {
            synchronized (ViewTreeStatusObservable.class) {
                if (viewTreeStatusObservable == null) {
                    viewTreeStatusObservable = new ViewTreeStatusObservable();
                }
            }
        }

        return viewTreeStatusObservable;
    }

    /**
     * Plain concatenation with no separator, skipping an empty or null index or page: xpath
     * "/a/b", index "0", page "Main" gives "/a/b0Main", and "/a/b" with both others empty gives
     * "/a/b".
     */
    public final String buildCacheKey(String xpath, String index, String page) {
        StringBuilder builder = new StringBuilder();
        builder.append(xpath);
        if (!TextUtils.isEmpty(index)) {
            builder.append(index);
        }
        if (!TextUtils.isEmpty(page)) {
            builder.append(page);
        }
        return builder.toString();
    }

    public final void rebuildAll() {
        rebuildTree(null);
    }

    /**
     * A null view walks every current window; otherwise only the given subtree is walked. Results
     * go into fresh maps and replace the caches only after the walk, so an exception before the
     * swap leaves the previous caches in place.
     */
    public final void rebuildTree(View view) {
        try {
            SparseArray<ViewNode> allWeakRef = new SparseArray<>();
            HashMap<String, ViewNode> withIdDict = new HashMap<>();
            HashMap<String, ViewNode> webViewMap = new HashMap<>();

            if (view != null) {
                collectNodes(view, allWeakRef, withIdDict, webViewMap);
            } else {// 全局缓存
                AESLog.i(TAG, "被动缓存");
                final List<View> windowViews = WindowHelper.getCurrentWindowViews();

                for (View windowView : windowViews) {
                    // attachContainer tags its overlay window with this id, so skipping tagged
                    // windows keeps the drawn hot views out of the cache.
                    if (windowView.getTag(R.id.aes_tag_view_float_name) == null) {
                        collectNodes(windowView, allWeakRef, withIdDict, webViewMap);
                    }
                }
            }

            // The old maps are cleared before being dropped, so any code still holding a reference
            // to them sees them empty rather than stale.
            viewNodesByKey.clear();
            viewNodes.clear();

            viewNodesByKey = withIdDict;
            viewNodes = allWeakRef;

            // Must follow the swap because visualizedBuild reads viewNodes.
            visualizedBuild();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nodes are keyed by the view's hashCode, and in withIdDict by path, position and the current
     * page. The root is always recorded. A child is descended into only if part of it is visible
     * locally. An exception ends the walk of the remaining children at that level only.
     */
    public final void collectNodes(final View rootView, final SparseArray<ViewNode> allWeakRef,
                              final HashMap<String, ViewNode> withIdDict, final HashMap<String, ViewNode> webViewMap) {
        if (rootView == null) {
            return;
        }

        try {
            ViewNode node = ViewUtil.getViewPathAndPosition(rootView, true);
            if (node != null) {
                allWeakRef.put(rootView.hashCode(), node);
                // The current page name is read at collection time, so the same view gets a
                // different key on a different page.
                withIdDict.put(buildCacheKey(node.getViewOriginalPath(), node.getViewPosition(), AES.getCurrentPageName()), node);
            }

            if (rootView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) rootView;
                int childCount = viewGroup.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View childAt = viewGroup.getChildAt(i);
                    // False when the child is fully clipped or off screen; the result is stored in
                    // ViewCache for every child, whether or not it is then descended into.
                    boolean localVisibleRect = childAt.getLocalVisibleRect(new Rect());
                    ViewCache.getInstance().setLocalVisibleRect(childAt, localVisibleRect);

                    if (localVisibleRect) {
                        collectNodes(childAt, allWeakRef, withIdDict, webViewMap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached node for this view, or computes one with the single-argument path lookup
     * and caches it under the view's hashCode. A null view throws inside the try, so the method
     * returns null.
     */
    public ViewNode getViewNode(View view) {
        ViewNode viewNode = null;
        try {
            viewNode = viewNodes.get(view.hashCode());
            if (viewNode == null) {
                viewNode = ViewUtil.getViewPathAndPosition(view);

                if (viewNode != null) {
                    viewNodes.put(view.hashCode(), viewNode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewNode;
    }


    public void onDestroyWindow(final Activity activity) {
        if (activity == null) {
            return;
        }

        // Window removal runs on the UI thread; both map entries are removed only if
        // removeViewImmediate succeeds, so a failed removal keeps the entries.
        Async.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                FrameLayout frameLayout = windowContainers.get(activity.hashCode());

                if (frameLayout != null) {
                    try {
                        windowManager.removeViewImmediate(frameLayout);

                        windowContainers.remove(activity.hashCode());
                        containerViews.remove(activity.hashCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Ensures the foreground activity has an overlay window holding the inner container. It
     * creates whichever of the two is missing, adds a new window only once per activity, and
     * re-adds the container if the window exists but the container was detached from it.
     */
    public void attachContainer() {
        Activity activity = AppStateManager.getInstance().getForegroundActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        FrameLayout containerView = containerViews.get(activity.hashCode());
        FrameLayout frameLayout = windowContainers.get(activity.hashCode());
        if (containerView == null) {// 创建新的容器
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            containerView = new FrameLayout(activity);
            containerView.setLayoutParams(lp);
        }

        if (frameLayout == null) {
            frameLayout = new FrameLayout(activity);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            frameLayout.setLayoutParams(layoutParams);
            frameLayout.addView(containerView);
            // The tag carries the activity hashCode and is what rebuildTree checks to skip this
            // window.
            frameLayout.setTag(R.id.aes_tag_view_float_name, activity.hashCode());

            // 添加浮层window并布局
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // A panel window sits over the activity's own window; the flags below keep it from
            // taking focus or touches, so input still reaches the app underneath.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            params.format = PixelFormat.TRANSLUCENT;
            //设置window的flags
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |   //  不获取焦点
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            params.gravity = Gravity.START | Gravity.TOP;
            windowManager.addView(frameLayout, params);

            // 缓存容器
            windowContainers.put(activity.hashCode(), frameLayout);
            containerViews.put(activity.hashCode(), containerView);
        } else if (frameLayout.indexOfChild(containerView) == -1) {// 添加到cotainer中
            frameLayout.addView(containerView);
        }
    }


    /**
     * Looks the node up by path, index and page; on a miss it rebuilds from the root of the given
     * view, or from the decor view of an active foreground activity, then looks again. Such a
     * rebuild replaces both caches with that single tree, and null comes back if the key is still
     * absent.
     */
    public ViewNode getViewNode(WeakReference<View> currentView, String xpath, String idx, String page) {
        View rootView = null;
        ViewNode viewNode = null;
        try {
            viewNode = viewNodesByKey.get(buildCacheKey(xpath, idx, page));
            if (viewNode != null) {
                return viewNode;
            }

            if (currentView != null && currentView.get() != null) {
                rootView = currentView.get().getRootView();
            }

            if (rootView == null) {
                Activity activity = AppStateManager.getInstance().getForegroundActivity();
                if (activity != null && activity.getWindow() != null && activity.getWindow().isActive()) {
                    rootView = activity.getWindow().getDecorView();
                }
            }

            if (rootView != null) {
                rebuildTree(rootView);
            }
            return viewNodesByKey.get(buildCacheKey(xpath, idx, page));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewNode;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        traverse();
    }

    @Override
    public void onGlobalLayout() {
        traverse();
    }

    @Override
    public void onScrollChanged() {
        traverse();
    }

    /**
     * Every tree event funnels here, so layout, scroll and focus changes all lead to the same full
     * rebuild.
     */
    public void traverse() {
        try {
            Dispatcher.getInstance().postDelayed(traverseTask, 50L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class TraverseTask implements Runnable {

        @Override
        public void run() {
            AESLog.i(TAG, "start traverse...");
            rebuildAll();
            AESLog.i(TAG, "stop traverse...");
        }
    }

    /**
     * Removes the hot views from the foreground activity's inner container while leaving the
     * overlay window attached.
     */
    public void clear() {
        Activity activity = AppStateManager.getInstance().getForegroundActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        FrameLayout frameLayout = containerViews.get(activity.hashCode());

        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
    }

    /**
     * Runs at the end of each rebuild and returns early unless both switches are on, a live
     * foreground activity exists, it has track data, and the cache is non-empty. Visible nodes are
     * gathered on the calling thread; the overlay is filled on the UI thread.
     */
    public void visualizedBuild() {
        if (!AES.isVisualizedAutoTrackEnabled() || !AES.isHeatMapEnabled()) {
            return;
        }

        final Activity activity = AppStateManager.getInstance().getForegroundActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AESLog.d(TAG, "activity=" + activity);

        final List<AutologCommonBean> trackData = AESUtil.getTrackData(activity);
        if (trackData == null || trackData.size() == 0 || this.viewNodes.size() <= 0) {
            return;
        }

        final List<ViewNode> visibleNodes = new ArrayList<>();
        for (int i = 0; i < this.viewNodes.size(); i++) {
            try {
                int key = this.viewNodes.keyAt(i);

                ViewNode viewNode = this.viewNodes.get(key);
                if (viewNode == null) continue;

                Reference<?> viewRef = viewNode.getView();
                // Nodes hold the view only weakly, so a collected view is skipped here.
                if (viewRef == null || viewRef.get() == null) continue;

                // Only views visible themselves and through all ancestors are kept, so hidden
                // tracked views get no overlay.
                if (VisualUtil.isViewShown((View) viewRef.get())) {
                    visibleNodes.add(viewNode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (visibleNodes.size() > 0) {
            Async.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout containerLayout = containerViews.get(activity.hashCode());

                    boolean containerAttached = containerLayout != null;
                    if (!containerAttached) {
                        // 补充一次包含层级
                        attachContainer();
                        containerLayout = containerViews.get(activity.hashCode());
                    }

                    if (containerLayout == null) { // 依然为空，容器异常
                        AESLog.w(TAG, "container not attached!");
                        return;
                    }
                    // 清除view
                    clear();

                    // start update...
                    final FrameLayout containerLayout2 = containerLayout;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];

                            // The container's screen y, location[1], is handed to getHotView along
                            // with the target view.
                            containerLayout2.getLocationOnScreen(location);

                            int total = 0;

                            // Every visible node is compared with every track entry by exact path;
                            // a node matching two entries gets two hot views, so with three
                            // visible nodes and one matching entry total ends at 1.
                            for (int i = 0; i < visibleNodes.size(); i++) {
                                for (AutologCommonBean bean : trackData) {
                                    if (TextUtils.equals(bean.autolog_xpath_st, visibleNodes.get(i).getViewOriginalPath())) {
                                        View view = visibleNodes.get(i).getView().get();

                                        // A view already tagged with the visual-name id gets no
                                        // hot view.
                                        Object tag = view.getTag(R.id.aes_tag_view_visual_name);

                                        if (tag == null) {
                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                            containerLayout2.addView(ViewUtil.getHotView(activity, view, bean, location[1]), lp);
                                            total++;
                                        }
                                    }
                                }
                            }
                            AESLog.d(TAG, "view finished");
                            AESLog.d(TAG, "total=" + total);
                        }
                    };

                    // Runs immediately when the container already existed, otherwise after the 50
                    // ms layout delay.
                    if (!containerAttached) {
                        Async.runDelayedOnUiThread(runnable, 50L);
                    } else {
                        runnable.run();
                    }
                }
            });
        }
    }

}

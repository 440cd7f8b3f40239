/*
 * Overlays views on top of target views in the window, places them at each target's screen
 * position, keeps them aligned and takes them down when their targets disappear. A caller passes a
 * track controller or a PopLayer view plus an SOTask; the view goes into this AbsoluteLayout at
 * the target's screen coordinates. Each view gets a tag holding an AugmentedViewRecord, and its
 * controller is filed in visibleTrackers under the task's selector. updateAugmentedViews then
 * re-reads every target: moved targets drag their view along, and vanished ones are unaugmented
 * with their controllers parked in lostTrackers for reuse. Position changes, lost targets and
 * messages go to the web view as fired events, so setSandoContainer must be called before any
 * method that reaches sandoContainer.
 */
package com.alibaba.poplayer.view;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.alibaba.poplayer.R;
import com.alibaba.poplayer.impl.PopLayerTrackController;
import com.alibaba.poplayer.sando.ATrackController;
import com.alibaba.poplayer.sando.SandO;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增强层
 */
public class AugmentedLayer extends AbsoluteLayout {

    /**
     * Subtracted from every screen y before a child is placed or moved. For example, a target at
     * screen y 300 with a 60 px status bar is placed at y 240 in this layer.
     */
    public int statusBarHeight;

    //record map selector <-> trackers,useful for un-AugmentTargetView
    public final Map<String, Set<ATrackController>> visibleTrackers = new HashMap<String, Set<ATrackController>>();
    /**
     * Controllers whose target vanished during updateAugmentedViews, keyed by selector. They are
     * not destroyed, so findLostTCWithSameSelector can hand one back; destroy() still calls
     * destroyView on them.
     */
    public final Map<String, Set<ATrackController>> lostTrackers = new HashMap<String, Set<ATrackController>>();

    /**
     * A scratch buffer shared by every getLocationOnScreen call in this class, so each method
     * reads it right after filling it and cannot rely on it across another call.
     */
    public final int[] screenLocation = new int[2];
    /**
     * Null until setSandoContainer runs. The unaugment, notify, restart, touch-intercept and
     * message methods dereference it without a check.
     */
    public SandoContainer sandoContainer;

    public AugmentedLayer(Context context) {
        super(context);
        initStatusBarHeight(context);
    }

    public AugmentedLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStatusBarHeight(context);
    }

    public AugmentedLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStatusBarHeight(context);
    }

    /**
     * The height is read once per construction, so a later change is only picked up if this is
     * called again.
     */
    public final void initStatusBarHeight(Context context) {
        statusBarHeight = Utils.getStatusBarHeight(getResources());
    }

    /**
     * Wraps the controller's view in a PenetrateFrame, sizes it to the target's current width and
     * height, and files the controller under task.selector. If the controller has no view, nothing
     * is added or recorded.
     */
    public void augmentTargetViewByNormalView(final ATrackController trackController, final View targetView, final SandO.SOTask task) {
        final View getview = trackController.getView();
        if (getview == null) {
            PopLayerLog.Logi("AugmentedLayer.augmentTargetViewByNormalView:getview is empty;");
            return;
        }

        //外层嵌套上支持采样的FrameContainer
        final View viewContainer = wrapWithPenetrateFrame(getview, trackController.getModelThreshold());

        // The stored target view id is what findLostTCWithSameSelector later matches on to reuse
        // this controller for a new target with the same id.
        trackController.setViewContainer(viewContainer);
        trackController.setTargetViewId(targetView.getId());

        //viewContainer record  targetView's selector for unaugmentTargetView
        final AugmentedViewRecord viewRecord = new AugmentedViewRecord(targetView, task);
        // updateAugmentedViews reads this record to reach the target through its weak reference,
        // and the lost-target path reads it to get the task back.
        viewContainer.setTag(R.id.poplayer_augmentedview_record_tag_id, viewRecord);
        // Only containers carrying this tag have their position changes reported to the web view
        // by notifyH5PositionUpdated.
        if (trackController.isKeepAlive()) {
            viewContainer.setTag(R.id.poplayer_augmentedview_keepalive_tag_id, new KeepAliveTag(trackController.getGroupId()));
        }

        // This position is a snapshot taken when the view is added; later movement is handled by
        // updateAugmentedViews.
        targetView.getLocationOnScreen(screenLocation);
        addView(viewContainer,
                new AbsoluteLayout.LayoutParams(targetView.getWidth(), targetView.getHeight(), screenLocation[0], screenLocation[1] - statusBarHeight));

        // A failing onViewAdded is only logged, so the view stays added and the controller is
        // still recorded below.
        try {
            trackController.onViewAdded(viewContainer.getContext());
        } catch (Throwable e) {
            PopLayerLog.dealException("AugmentedLayer,augmentTargetViewByNormalView.trackController.onViewAdded error", e);
        }

        // LinkedHashSet keeps insertion order and ignores a controller added twice; one selector
        // can hold several controllers.
        Set<ATrackController> trackControllerSet = visibleTrackers.get(task.selector);
        if (trackControllerSet == null) {
            trackControllerSet = new LinkedHashSet<ATrackController>();
            visibleTrackers.put(task.selector, trackControllerSet);
        }
        trackControllerSet.add(trackController);
    }

    /**
     * Moves the given view into this layer over targetViewToAug, with size and offset taken from
     * task.operation. The view must have no parent at this point, since addView rejects a child
     * that already has one.
     */
    public void augmentTargetViewByPopLayer(final View targetView, final String action, final View targetViewToAug, final SandO.SOTask task) {

        //check source
        final AugmentedViewRecord viewRecord = (AugmentedViewRecord) targetView.getTag(R.id.poplayer_augmentedview_record_tag_id);
        // If the view was augmented before, its old controller is dropped from the old selector's
        // set so it is not tracked under two selectors.
        if (viewRecord != null) {
            final String viewRecordSelector = viewRecord.getSelector(viewRecord);
            final Set<ATrackController> trackControllerSet = visibleTrackers.get(viewRecordSelector);
            if (trackControllerSet != null) {
                trackControllerSet.remove(targetView.getTag(R.id.poplayer_augmentedview_trackcontroller_tag_id));
            }
        }

        // Replacing the record makes updateAugmentedViews follow the new target from now on.
        targetView.setTag(R.id.poplayer_augmentedview_record_tag_id, new AugmentedViewRecord(targetViewToAug, task));

        targetViewToAug.getLocationOnScreen(this.screenLocation);

        // stays invisible until it has been laid out at its new place
        targetView.setVisibility(View.INVISIBLE);

        // Operation values override the target's size, and missing keys fall back to it. Example:
        // with {"offsetX":10}, a 200x100 target at screen (50,400) and a 60 px status bar, the
        // params become width 200, height 100, x 60, y 340.
        int wPixes = task.operation.optInt("width", targetViewToAug.getWidth());
        int hPixes = task.operation.optInt("height", targetViewToAug.getHeight());
        int offsetX = task.operation.optInt("offsetX", 0);
        int offsetY = task.operation.optInt("offsetY", 0);

        addView(targetView, new AbsoluteLayout.LayoutParams(wPixes, hPixes,
                screenLocation[0] + offsetX, screenLocation[1] - statusBarHeight + offsetY));

        // The Runnable is queued on the UI thread, so visibility is restored only after the layout
        // request from addView has had a chance to run.
        post(new Runnable() {
            @Override
            public void run() {
                targetView.setVisibility(View.VISIBLE);
            }
        });

        Set<ATrackController> trackControllerSet = visibleTrackers.get(task.selector);
        if (trackControllerSet == null) {
            trackControllerSet = new LinkedHashSet<ATrackController>();
            visibleTrackers.put(task.selector, trackControllerSet);
        }

        // Each call creates a fresh controller and stores it on the view's tag, so the next
        // augment or unaugmentTargetViewWithPopLayer can find it and remove it from its set.
        ATrackController trackController = new PopLayerTrackController();
        trackController.setViewContainer(targetView);
        targetView.setTag(R.id.poplayer_augmentedview_trackcontroller_tag_id, trackController);
        trackControllerSet.add(trackController);
    }

    /**
     * Passes isLost false, so every controller under the selector is destroyed rather than parked.
     */
    public void unaugmentTargetViewWithNormalView(String selector) {
        internalUnaugmentTargetView(selector, false);
    }

    /**
     * Reverses augmentTargetViewByPopLayer: it re-hosts the PopLayer view full-size in its frame,
     * clears its record and drops its controller from the visible set.
     */
    public void unaugmentTargetViewWithPopLayer() {
        //remove
        final View popupView = sandoContainer.getPopLayerContainer().getPopLayerView();
        ViewGroup parent = (ViewGroup) popupView.getParent();
        // Detaching first is required because addView below rejects a view that still has a
        // parent.
        if (parent != null) {
            parent.removeView(popupView);
        }

        // put the popView back into the full-screen frame of the PopLayer container
        final ViewGroup pureLayout = (ViewGroup) sandoContainer.getPopLayerContainer().findViewById(R.id.poplayer_view_frame);
        popupView.setVisibility(View.INVISIBLE);
        pureLayout.addView(popupView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Posting lets pureLayout's width and height be read after layout. It then clears the x/y
        // set in this layer and stretches the bounds to the frame.
        pureLayout.post(new Runnable() {
            @Override
            public void run() {
                popupView.setX(0);
                popupView.setY(0);
                popupView.setRight(pureLayout.getWidth());
                popupView.setBottom(pureLayout.getHeight());
                popupView.setVisibility(View.VISIBLE);
            }
        });

        final AugmentedViewRecord viewRecord = (AugmentedViewRecord) popupView.getTag(R.id.poplayer_augmentedview_record_tag_id);
        // No record means the view is not currently augmented, for example on a second call. The
        // layout is still restored, but the bookkeeping is skipped.
        if (viewRecord == null) {
            return;
        }

        popupView.setTag(R.id.poplayer_augmentedview_record_tag_id, null);

        final String selector = viewRecord.getSelector(viewRecord);

        final Set<ATrackController> trackControllerSet = visibleTrackers.get(selector);

        if (trackControllerSet == null) {
            return;
        }
        final PopLayerTrackController trackController = (PopLayerTrackController) popupView.getTag(R.id.poplayer_augmentedview_trackcontroller_tag_id);
        if (trackController != null) {
            trackControllerSet.remove(trackController);
        }
    }

    /**
     * Removes the whole selector entry at once, so every controller under it is taken down. The
     * selector's query cache is cleared even when nothing was registered. With isLost false each
     * controller is destroyed; with true each one is kept, its task is restarted and it is parked
     * in lostTrackers.
     */
    public final void internalUnaugmentTargetView(String selector, boolean isLost) {
        final Set<ATrackController> tcSetToRemove = visibleTrackers.remove(selector);
        //remove cache of that selector's query
        sandoContainer.getPopLayerContainer().sando.getSelector().removeCache(selector);
        if (tcSetToRemove == null) {
            return;
        }
        PopLayerLog.Logi("AugmentedLayer.internalUnaugmentTargetView.OfSelector{%s}.withView{%s}", tcSetToRemove, tcSetToRemove.size());
        for (ATrackController tcToRemove : tcSetToRemove) {
            // This goes through the removeView override below, which releases a PenetrateFrame and
            // clears the layout transition.
            removeView(tcToRemove.getViewContainer());
            try {
                // Errors are caught per controller so one failure does not stop the rest of the
                // loop.
                tcToRemove.onViewRemoved(tcToRemove.getView().getContext());
            } catch (Throwable e) {
                PopLayerLog.dealException("AugmentedLayer.internalUnaugmentTargetView.tcToRemove.onViewRemoved() error", e);
            }

            if (!isLost) {
                try {
                    tcToRemove.destroyView();
                } catch (Throwable e) {
                    PopLayerLog.dealException("AugmentedLayer.internalUnaugmentTargetView.tcToRemove.destroyView() error", e);
                }
                PopLayerLog.Logi("AugmentedLayer.internalUnaugmentTargetView.{%s} destroy;", tcToRemove.toString());
            } else {
                //when trackee disappeared, restart selector & auto-start soTask
                AugmentedViewRecord viewRecord = (AugmentedViewRecord) tcToRemove.getViewContainer().getTag(R.id.poplayer_augmentedview_record_tag_id);
                final SandO.SOTask task = AugmentedViewRecord.getTask(viewRecord);
                restartSOTaskAndNotifyTrackeeLost(task);

                //here reuse ATrackController
                Set<ATrackController> tcRestore = lostTrackers.get(selector);
                if (tcRestore == null) {
                    tcRestore = new LinkedHashSet<ATrackController>();
                    lostTrackers.put(selector, tcRestore);
                }
                tcRestore.add(tcToRemove);
            }
        }
    }

    /**
     * Walks up the parents until one is not a View, which is the root's non-View parent or null
     * for a detached tree. It returns true only if some ancestor, not the view itself, has the id
     * android.R.id.content.
     */
    public final boolean isUnderContentView(View rawView) {
        ViewParent parent;
        while ((parent = rawView.getParent()) instanceof View) {
            if (android.R.id.content == ((View) parent).getId()) {
                return true;
            }
            rawView = (View) parent;
        }
        return false;
    }

    public final boolean hasBoundsChanged(
            int oldAugX, int oldAugY, int oldAugW, int oldAugH,
            int newAugX, int newAugY, int newAugW, int newAugH) {
        // True if any one of the four values differs. For example, (60,340,200,100) against
        // (60,320,200,100) is true because y changed.
        return oldAugX != newAugX || oldAugY != newAugY ||
                oldAugW != newAugW || oldAugH != newAugH;
    }

    /*
     * follow the target views' positions;
     * unaugment those whose target view is gone, hidden or detached.
     */
    public void updateAugmentedViews() {
        View augImageView;
        List<String> augRecordsToRemove = null;
        // The count is taken once, and no child is removed inside the loop; removal is deferred to
        // the end so indices don't shift while iterating.
        final int augCnt = getChildCount();
        for (int idx = 0; idx < augCnt; ++idx) {
            augImageView = getChildAt(idx);
            final AugmentedViewRecord viewRecord = (AugmentedViewRecord)
                    augImageView.getTag(R.id.poplayer_augmentedview_record_tag_id);
            View rawView = (View) Utils.getObjectFromWeak(AugmentedViewRecord.getViewRef(viewRecord));

            // A target counts as gone if it was collected, is not VISIBLE, or is no longer under
            // the content view. Keep-alive children then report (-1,-1) to the web view.
            if (rawView == null || View.VISIBLE != rawView.getVisibility() || !isUnderContentView(rawView)) {
                if (augRecordsToRemove == null) {
                    augRecordsToRemove = new ArrayList<String>();
                }
                String selector = AugmentedViewRecord.getSelector(viewRecord);
                // Several children can share a selector, so duplicates are possible here. The
                // later call finds the entry already removed and returns after clearing the cache.
                augRecordsToRemove.add(selector);
                notifyH5PositionUpdated(augImageView, -1, -1);
                continue;
            }

            rawView.getLocationOnScreen(this.screenLocation);
            // Old bounds come from the child's current x/y and size; new ones come from the
            // target, with y shifted by the status bar.
            int oldAugX = (int) augImageView.getX();
            int oldAugY = (int) augImageView.getY();
            int oldAugW = augImageView.getWidth();
            int oldAugH = augImageView.getHeight();
            int newAugX = this.screenLocation[0];
            int newAugY = this.screenLocation[1] - statusBarHeight;
            int newAugW = rawView.getWidth();
            int newAugH = rawView.getHeight();

            // Example: a target moving from screen y 400 to 380 with a 60 px status bar gives old
            // y 340 and new y 320, so the child is moved to 320.
            if (hasBoundsChanged(oldAugX, oldAugY, oldAugW, oldAugH, newAugX, newAugY, newAugW, newAugH)) {
                augImageView.setX(this.screenLocation[0]);
                augImageView.setY(this.screenLocation[1] - statusBarHeight);
                // Width and height are set directly from the current left/top so they match the
                // target without waiting for a layout pass.
                augImageView.setRight(augImageView.getLeft() + newAugW);
                augImageView.setBottom(augImageView.getTop() + newAugH);
                // The reported y is the raw screen y, without the status bar subtracted.
                notifyH5PositionUpdated(augImageView, this.screenLocation[0], this.screenLocation[1]);
            }
        }

        if (augRecordsToRemove == null) {
            return;
        }

        for (String selector : augRecordsToRemove) {
            internalUnaugmentTargetView(selector, true);
        }
    }

    /**
     * Does nothing for views without a keep-alive tag. If building the JSON fails, the event is
     * still fired with an empty params string. A lost target sends {"groupId":…,"x":-1,"y":-1}.
     */
    public final void notifyH5PositionUpdated(View view, int x, int y) {
        KeepAliveTag tag = (KeepAliveTag) view.getTag(R.id.poplayer_augmentedview_keepalive_tag_id);
        if (tag == null) {
            return;
        }

        IWVWebView webView = sandoContainer.getPopLayerContainer().getWebView();
        String params = "";
        try {
            params = new JSONObject().put("groupId", KeepAliveTag.getGroupId(tag)).put("x", x).put("y", y).toString();
        } catch (JSONException e) {
            PopLayerLog.dealException("AugmentedLayer.notifyH5TrackerPositionUpdatedIfKeepAlive.error", e);
        }
        webView.fireEvent("PopLayer.Tracker.PositionUpdated", params);
    }

    /**
     * Clears the selector's query cache and sets continuousSelect before rescheduling the same
     * task object. It then tells the web view, with remainTrackeeSize fixed at 0.
     */
    public final void restartSOTaskAndNotifyTrackeeLost(SandO.SOTask task) {
        SandO so = sandoContainer.getPopLayerContainer().sando;
        String selector = task.selector;
        so.getSelector().removeCache(selector);
        String taskHandle = task.taskHandle;
        task.continuousSelect = true;
        so.scheduleSOTask(task, false);

        IWVWebView webView = sandoContainer.getPopLayerContainer().getWebView();
        String params = "";
        try {
            params = new JSONObject().put("taskHandle", taskHandle).put("info", "Trackee.Lost").put("remainTrackeeSize", 0).toString();
        } catch (JSONException e) {
            PopLayerLog.dealException("AugmentedLayer.restartSOTaskAndNotifyH5TrackeeLost.error", e);
        }
        webView.fireEvent("PopLayer.SOTask.SilentAutoStart", params);
    }

    /**
     * Returns the first parked controller, in insertion order, whose target view id matches, and
     * removes it so it cannot be handed out twice. Returns null when there is no set or no match.
     */
    public ATrackController findLostTCWithSameSelector(final String selector, int targetViewId) {
        final Set<ATrackController> lostTCS = lostTrackers.get(selector);
        if (lostTCS == null || lostTCS.size() == 0) {
            return null;
        }
        for (ATrackController actrlToQuery : lostTCS) {
            if (actrlToQuery.getTargetViewId() == targetViewId) {
                PopLayerLog.Logi("AugmentedLayer.findLostTCWithSameSelector.find lostView.ATrackController{%s},viewId{%s}",
                        actrlToQuery.toString(), targetViewId);
                // Removing inside the for-each is followed at once by return, so the iterator is
                // never advanced after the change.
                lostTCS.remove(actrlToQuery);
                return actrlToQuery;
            }
        }
        PopLayerLog.Logi("AugmentedLayer.findLostTCWithSameSelector fail");
        return null;
    }

    /**
     * The 0..1 threshold is scaled to a 0..255 alpha and truncated, so 0.5 gives 127. The
     * WRAP_CONTENT params are replaced when augmentTargetViewByNormalView adds the frame with its
     * own params.
     */
    public final View wrapWithPenetrateFrame(View getView, double threshold) {
        PenetrateFrame resultWrap = new PenetrateFrame(getView.getContext());
        resultWrap.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        int penetrateAlpha = (int) (255 * threshold);
        resultWrap.setPenetrateAlpha(penetrateAlpha);
        resultWrap.addView(getView);
        return resultWrap;
    }

    /**
     * intercept touch events where the mirror layer asks for it
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The decision is left to the mirror layer, using coordinates in this layer's space.
        return sandoContainer.getMirrorLayer().shouldIntercept(ev.getX(), ev.getY());
    }

    // 移除前禁止子ViewGroup的布局动画
    @Override
    public void removeView(View child) {

        // PopLayer's own view is removed directly
        if (R.id.poplayer_view == child.getId()) {
            super.removeView(child);
            return;
        }

        // A PenetrateFrame is released before it is detached.
        if (child instanceof PenetrateFrame) {
            ((PenetrateFrame) child).release();
        }
        if (child instanceof ViewGroup) {
            ((ViewGroup) child).setLayoutTransition(null);
        }
        super.removeView(child);
    }

    /**
     * Must be called before any unaugment, notify, restart, touch or message call, all of which
     * dereference this field.
     */
    public void setSandoContainer(SandoContainer sandoContainer) {
        this.sandoContainer = sandoContainer;
    }

    // just msgs to H5
    public void sendMessageToH5(final String groupId, final String event, final String params) {
        // fire h5 event
        try {
            // The whole call sits in a try, so a missing container or web view is only logged.
            // params is added as a string value, not as a nested JSON object.
            PopLayerLog.Logi("AugmentedLayer.sendMessageToH5:{groupId:%s-eventName:%s-params:%s}", groupId, event, params);
            JSONObject json = new JSONObject();
            json.put("groupId", groupId);
            json.put("eventName", event);
            json.put("params", params);
            sandoContainer.getPopLayerContainer().getWebView().fireEvent("PopLayer.TrackingView.Event", json.toString());
        } catch (Throwable e) {
            PopLayerLog.dealException("AugmentedLayer.sendMessage.error.", e);
        }
    }

    // 将消息分发给 groupId 相同的跟踪态
    public void sendMessageToTracker(final String groupId, final String eventName, final String params) {
        try {
            PopLayerLog.Logi("AugmentedLayer.sendMessageToTracker:{groupId:%s-operationName:%s-params:%s}", groupId, eventName, params);
            // Messages with an empty group id or event name are dropped. Only visible controllers
            // are searched; parked lost ones are not.
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(eventName)) {
                PopLayerLog.Logi("AugmentedLayer.sendMessageToH5:groupId or operationName is empty.");
                return;
            }

            //查找所有的跟踪态
            Collection<Set<ATrackController>> valuesSetOfTC = visibleTrackers.values();
            for (Set<ATrackController> TCSet : valuesSetOfTC) {
                for (ATrackController TC : TCSet) {
                    if (!groupId.equals(TC.getGroupId())) {
                        continue;
                    }
                    //跟踪态允许失败
                    try {
                        // Each controller's failure is logged and the loop moves on to the next
                        // one.
                        TC.onReceiveEvent(getContext(), eventName, params);
                    } catch (Throwable e) {
                        PopLayerLog.Logi("AugmentedLayer.sendMessage.error.ATrackController{%s}", TC.toString());
                    }
                }
            }
        } catch (Throwable e) {
            PopLayerLog.dealException("AugmentedLayer.sendMessage.error.", e);
        }
    }

    public void destroy() {
        // Children are removed first, then destroyView is called on every controller in both maps,
        // each in its own try so one failure doesn't stop the others.
        removeAllViews();
        try {
            PopLayerLog.Logi("AugmentedLayer.destroy.notify all tc:destroyView.");
            Collection<Set<ATrackController>> valuesVisible = visibleTrackers.values();
            for (Set<ATrackController> TCSet : valuesVisible) {
                for (ATrackController TC : TCSet) {
                    try {
                        TC.destroyView();
                    } catch (Throwable e) {
                        PopLayerLog.dealException("AugmentedLayer.destroy fail.", e);
                    }
                }
            }
            Collection<Set<ATrackController>> valuesLost = lostTrackers.values();
            for (Set<ATrackController> TCSet : valuesLost) {
                for (ATrackController TC : TCSet) {
                    try {
                        TC.destroyView();
                    } catch (Throwable e) {
                        PopLayerLog.dealException("AugmentedLayer.destroy fail.", e);
                    }
                }
            }
        } catch (Throwable e) {
            PopLayerLog.dealException("AugmentedLayer.destroy fail.", e);
        }
    }

    /**
     * 使用弱引用记录View
     */
    public static class AugmentedViewRecord {
        /**
         * These static accessors take the record as an argument; a null record throws
         * NullPointerException.
         */
        public static String getSelector(AugmentedViewRecord r) {
            return r.selector;
        }

        public static WeakReference getViewRef(AugmentedViewRecord r) {
            return r.viewRef;
        }

        public static SandO.SOTask getTask(AugmentedViewRecord r) {
            return r.task;
        }


        public final String selector;
        /**
         * A weak reference, so the record does not keep the target alive; once collected,
         * updateAugmentedViews treats the target as gone.
         */
        public final WeakReference<View> viewRef;
        public final SandO.SOTask task;

        public AugmentedViewRecord(View v, SandO.SOTask t) {
            // The selector is copied from the task when the record is built, so it is fixed for
            // the record's life.
            this.selector = t.selector;
            this.viewRef = new WeakReference<View>(v);
            this.task = t;
        }
    }

    /**
     * Holds the group id sent with PopLayer.Tracker.PositionUpdated events for keep-alive
     * containers.
     */
    public static class KeepAliveTag {
        public static String getGroupId(KeepAliveTag t) {
            return t.groupId;
        }

        public final String groupId;

        public KeepAliveTag(String gId) {
            groupId = gId;
        }
    }
}

/*
 * Carries out a task's operations on its target views: reporting screen bounds, mirroring,
 * augmenting the first view with the pop layer, and tracking views with controllers. trackViews
 * either reuses a lost controller held by the AugmentedLayer or creates one through TCFactory. A
 * newly created controller finishes asynchronously through TrackViewListener, which later attaches
 * it to the view. Removal is delegated to the layers, keyed by group id for tracked views.
 */
package com.alibaba.poplayer.sando;

import android.view.View;

import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.AugmentedLayer;
import com.alibaba.poplayer.view.MirrorLayer;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 通过TrackController对View进行追踪的Operator
 *
 */
public final class TrackOperator {
    /**
     * Scratch buffer reused by every reportViewBounds call; getLocationOnScreen fills it with
     * screen coordinates, not window-relative ones.
     */
    public final int[] posInWindow = new int[2];

    public void updateLayers(MirrorLayer mirrorLayer, AugmentedLayer augmentedLayer) {
        mirrorLayer.updateMirrorViewsIfNeed();
        augmentedLayer.updateAugmentedViews();
    }

    /**
     * Only the first view is measured, so the array must be non-empty. Example: a view at screen
     * (10, 200) sized 300x150 sends {"x":10,"y":200,"width":300,"height":150}.
     */
    public void reportViewBounds(String targetGroupId, View[] targetViewSet, SandO.SOTask task) {
        View view = targetViewSet[0];
        view.getLocationOnScreen(this.posInWindow);
        int x = this.posInWindow[0];
        int y = this.posInWindow[1];
        int width = view.getWidth();
        int height = view.getHeight();
        try {
            task.sendResult(targetGroupId, true, new JSONObject().put("x", x).put("y", y).put("width", width).put("height", height));
        } catch (JSONException e) {
            // On this path the failure is only printed and no result is sent to the task.
            e.printStackTrace();
        }
    }


    public void mirrorViews(View[] targetViewSet, MirrorLayer mirrorLayer, boolean mirrorChildViews) {
        PopLayerLog.Logi("Oper.operMirror.mirrorViews{%s}", targetViewSet.length);
        mirrorLayer.addMirrorViewIfNotExist(mirrorChildViews, targetViewSet);
    }

    /**
     * An empty view set does nothing; otherwise only the first view is augmented.
     */
    public void augmentView(
        View touchOriginView, View[] targetViewSet, String targetGroupId,
        AugmentedLayer augmentedLayer, PenetrateWebViewContainer webViewContainer, SandO.SOTask task) {
        if (targetViewSet.length != 0) {
            augmentedLayer.augmentTargetViewByPopLayer(touchOriginView, targetGroupId,
                targetViewSet[0], task);
        }
    }

    public void trackViews(SandO.SOTask task, PenetrateWebViewContainer webViewContainer, View[] targetViewSet, AugmentedLayer augmentedLayer, String targetGroupId, JSONObject webViewJsonRep) {
        // Missing keys fall back to threshold 0, keepAlive false and a null type; a null type
        // makes TCFactory use its default controller class.
        double modalThreshold = webViewJsonRep.optDouble("modalThreshold", 0.0d);
        boolean keepAlive = webViewJsonRep.optBoolean("keepAlive", false);
        String type = webViewJsonRep.optString("type", null);
        PopLayerLog.Logi("Oper.operTrack:trackViews{%s},modelThreshold{%s},keepAlive{%s},type{%s}", targetViewSet.length, modalThreshold, keepAlive, type);
        for (View view : targetViewSet) {
            // A controller lost earlier with the same selector and view id is reattached instead
            // of being recreated.
            ATrackController lostTC = augmentedLayer.findLostTCWithSameSelector(task.selector, view.getId());
            if (lostTC != null) {
                augmentedLayer.augmentTargetViewByNormalView(lostTC, view, task);
                PopLayerLog.Logi("Oper.operTrack:augmentTargetViewByNormalView by find trackController{%s}", lostTC.toString());
                // Returning here ends the loop, so views after the first reused match get no
                // controller.
                return;
            }
            ATrackController trackController = TCFactory.instance().createView(type);
            // A null controller means no class matched and there is no default, so this view is
            // skipped.
            if (trackController != null) {
                trackController.setGroupId(targetGroupId);
                trackController.setModelThreshold(modalThreshold);
                trackController.setKeepAlive(keepAlive);
                // The listener is registered before createView so that a callback fired from
                // inside createView is still received.
                trackController.registerCreateViewListener(new TrackViewListener(this, augmentedLayer, view, task));
                // The controller is sized to the target view's current width and height.
                trackController.createView(webViewContainer.getContext(), webViewJsonRep, view.getWidth(), view.getHeight());
            }
        }
    }

    public void unmirrorViews(View[] targetViewSet, MirrorLayer mirrorLayer) {
        PopLayerLog.Logi("Operator.operUnmirror.mirrorViews{%s}", targetViewSet.length);
    }

    public void unaugmentView(AugmentedLayer augmentedLayer) {
        augmentedLayer.unaugmentTargetViewWithPopLayer();
    }

    public void untrackViews(String targetGroupId, AugmentedLayer augmentedLayer) {
        PopLayerLog.Logi("Operator.operUntrack.untrackViews{%s}", targetGroupId);
        // Removes every tracked view of the group by its id.
        augmentedLayer.unaugmentTargetViewWithNormalView(targetGroupId);
    }
}

package com.alibaba.poplayer.sando;

import android.view.View;

import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.AugmentedLayer;

/**
 * Receives a controller's creation result for one target view during trackViews. On success it
 * posts a ViewAugmentRunnable to the layer, which attaches the controller to the view later
 * instead of inside the callback. A controller that reports success without a created view, or
 * reports an exception, is only logged.
 */
public class TrackViewListener implements ATrackController.CreateViewListener {
    public final AugmentedLayer layer;
    public final SandO.SOTask task;
    public final TrackOperator trackOperator;
    public final View view;

    public TrackViewListener(TrackOperator trackOperator, AugmentedLayer layer, View view, SandO.SOTask task) {
        this.trackOperator = trackOperator;
        this.layer = layer;
        this.view = view;
        this.task = task;
    }

    @Override
    public void onViewCreated(ATrackController trackController) {
        if (trackController.isViewCreated()) {
            this.layer.post(new ViewAugmentRunnable(this, trackController));
        } else {
            PopLayerLog.Logi("Oper.operTrack.onViewCreated: fail. view is not created.you should call 'onViewCreated(View view)' after create.");
        }
        // Both callbacks unregister this listener, so further callbacks from the same controller
        // no longer reach it.
        trackController.registerCreateViewListener(null);
    }

    @Override
    public void onException(ATrackController trackController, String errMsg) {
        PopLayerLog.Logi("Oper.operTrack.onViewCreated fail.errMessage{%s}.", errMsg);
        trackController.registerCreateViewListener(null);
    }
}

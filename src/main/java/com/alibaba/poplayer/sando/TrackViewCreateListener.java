/*
 * One-shot callback for an ATrackController's view creation. On success it posts
 * augmentTargetViewByNormalView onto augmentedLayer's queue with the stored trackView and soTask.
 * When no view was created, or on an exception, it only logs. Both callbacks unregister the
 * listener by passing null, so it fires at most once per registration.
 */
package com.alibaba.poplayer.sando;

import android.view.View;

import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.AugmentedLayer;

/**
 * 创建目标元素的监听
 */
final class TrackViewCreateListener implements ATrackController.CreateViewListener {

    final Operator operator;
    final AugmentedLayer augmentedLayer;
    final View trackView;
    final SandO.SOTask soTask;

    TrackViewCreateListener(Operator operator, AugmentedLayer augmentedLayer, View trackView, SandO.SOTask soTask) {
        this.operator = operator;
        this.augmentedLayer = augmentedLayer;
        this.trackView = trackView;
        this.soTask = soTask;
    }

    /**
     * 创建监听成功
     * @param trackController
     */
    @Override
    public final void onViewCreated(final ATrackController trackController) {

        if (trackController.isViewCreated()) {
            // Posting runs the augmentation on the layer's thread after the current message, not
            // inside the controller's callback.
            augmentedLayer.post(new Runnable() {
                @Override
                public final void run() {
                    augmentedLayer.augmentTargetViewByNormalView(trackController, trackView, soTask);
                }
            });
        } else {
            PopLayerLog.Logi("Oper.operTrack.onViewCreated: fail. view is not created.you should call 'onViewCreated(View view)' after create.");
        }
        //取消监听
        trackController.registerCreateViewListener(null);
    }

    /**
     * 创建监听失败
     * @param trackController
     * @param errMessage
     */
    @Override
    public final void onException(ATrackController trackController, String errMessage) {

        PopLayerLog.Logi("Oper.operTrack.onViewCreated fail.errMessage{%s}.", errMessage);

        //取消监听
        trackController.registerCreateViewListener(null);
    }
}

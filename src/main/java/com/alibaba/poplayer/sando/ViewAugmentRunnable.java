package com.alibaba.poplayer.sando;

/**
 * Deferred step that attaches a created controller to its target view, taking the layer, view and
 * task from the listener that posted it.
 */
public class ViewAugmentRunnable implements Runnable {
    public final ATrackController controller;
    public final TrackViewListener listener;

    public ViewAugmentRunnable(TrackViewListener trackViewListener, ATrackController controller) {
        this.listener = trackViewListener;
        this.controller = controller;
    }

    @Override
    public void run() {
        this.listener.layer.augmentTargetViewByNormalView(this.controller, this.listener.view, this.listener.task);
    }
}

// Stand-in for the pop-layer SDK's track controller base: a view made for a tracked target view, the container it
// is shown in, its group, threshold and keep-alive settings, and the listener told once the view is made.
package com.alibaba.poplayer.sando;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

public abstract class ATrackController<T extends View> {
    /** Told once the controller's view is made, or that it could not be. */
    public interface CreateViewListener {
        void onViewCreated(ATrackController trackController);

        void onException(ATrackController trackController, String errMsg);
    }

    /** The view the subclass made (the SDK's short name). */
    protected T c;
    private View viewContainer;
    private int targetViewId;
    private String groupId;
    private double modelThreshold;
    private boolean keepAlive;
    private CreateViewListener createViewListener;

    public abstract void createView(Context context, JSONObject extra, int width, int height);

    public abstract void onReceiveEvent(Context context, String eventName, String eventData);

    public abstract void onViewAdded(Context context);

    public abstract void onViewRemoved(Context context);

    public abstract void destroyView();

    /** A subclass hands over the view it made (null when it could not make one). */
    public void b(T createdView) {
        this.c = createdView;
        CreateViewListener listener = createViewListener;
        if (listener == null) {
            return;
        }
        if (createdView != null) {
            listener.onViewCreated(this);
        } else {
            listener.onException(this, "view is null");
        }
    }

    public boolean isViewCreated() {
        return c != null;
    }

    public T getView() {
        return c;
    }

    public void registerCreateViewListener(CreateViewListener listener) {
        this.createViewListener = listener;
    }

    public View getViewContainer() {
        return viewContainer;
    }

    public void setViewContainer(View viewContainer) {
        this.viewContainer = viewContainer;
    }

    public int getTargetViewId() {
        return targetViewId;
    }

    public void setTargetViewId(int targetViewId) {
        this.targetViewId = targetViewId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public double getModelThreshold() {
        return modelThreshold;
    }

    public void setModelThreshold(double modelThreshold) {
        this.modelThreshold = modelThreshold;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /** Sends an event of this controller's group to the layer page shown now (nothing when none is). */
    public void a(Context context, String eventName, String data) {
        com.alibaba.poplayer.view.PenetrateWebViewContainer container = com.alibaba.poplayer.InternalEventManager.getCurrentWebViewContainer();
        if (container != null && container.getSandoContainer() != null) {
            container.getSandoContainer().getAugmentedLayer().sendMessageToH5(groupId, eventName, data);
        }
    }
}

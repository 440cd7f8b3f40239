/*
 * Implements every tracking-view lifecycle callback of ATrackController as an empty method, so
 * creating, adding, removing or destroying the view and receiving events has no effect here.
 */
package com.alibaba.poplayer.impl;

import android.content.Context;
import android.view.View;

import com.alibaba.poplayer.sando.ATrackController;

import org.json.JSONObject;

public class PopLayerTrackController extends ATrackController<View> {
    public PopLayerTrackController() {
        super();
    }

    @Override
    public void createView(Context context, JSONObject extra, int popLayerWidth,int popLayerHeight) {
    }

    @Override
    public void onReceiveEvent(Context context, String eventName, String eventData) {
    }

    @Override
    public void onViewAdded(Context context) {
    }

    @Override
    public void onViewRemoved(Context context) {
    }

    @Override
    public void destroyView() {
    }

}

// Stand-in for the mini-app engine's page renderer: it takes the events pushed to the page and shows them in its view.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.fastjson.JSONObject;

public interface Render {
    /** Loads an address in the page's view; without a web view nothing loads. */
    default void load(com.alibaba.ariver.engine.api.bridge.model.LoadParams params) {
    }

    void sendToRender(String event, JSONObject data, SendToWorkerCallback callback);

    /** The view the page shows in; a renderer without a view of its own gives null. */
    default android.view.View getView() {
        return null;
    }

    /** A picture of the page's view as it shows now (the kind of capture is not told apart here); null without a laid-out view. */
    default android.graphics.Bitmap getCapture(int type) {
        android.view.View view = getView();
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** The user agent the page's web view sends; none without a web view. */
    default String getUserAgent() {
        return null;
    }

    /** The address the page shows now; none without a web view. */
    default String getCurrentUri() {
        return null;
    }

    /** The engine the page runs in; a renderer here runs in a plain engine with no workers. */
    /** The page the renderer shows; none outside a container. */
    default com.alibaba.ariver.app.api.Page getPage() {
        return null;
    }

    default RVEngine getEngine() {
        return new RVEngine() {};
    }

    /** The activity the page shows in; none for a renderer without a screen. */
    default android.app.Activity getActivity() {
        return null;
    }
}

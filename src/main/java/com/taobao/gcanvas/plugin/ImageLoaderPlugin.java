package com.taobao.gcanvas.plugin;

import android.graphics.Bitmap;

/**
 * Subclasses supply loadImage and must report every outcome, success or failure, through
 * triggerLoadImageCallback so the registered listener hears about it.
 */
public abstract class ImageLoaderPlugin implements BasePlugin {
    public Listener listener;

    /**
     * Load an image; the result is reported through triggerLoadImageCallback
     * @param url image url
     * @param textureId texture Id
     * @param type image type
     */
    public abstract void loadImage(String url, final long textureId, String type);

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void triggerLoadImageCallback(long texId, boolean succ, Bitmap bmp, String type){
        // With no listener registered, the result is dropped silently.
        if(listener != null){
            listener.onLoadImageCallback(texId, succ, bmp, type);
        }
    }

    public interface Listener {
        void onLoadImageCallback(long texId, boolean succ, Bitmap bmp, String type);
    }
}

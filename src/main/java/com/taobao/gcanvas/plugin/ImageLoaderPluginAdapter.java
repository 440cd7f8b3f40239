/*
 * Lets an ImageLoaderPlugin act as a CanvasNativeImagePlugin. loadImage requests go to the wrapped
 * plugin, and its results come back through a listener that the constructor installs on that
 * plugin, replacing any listener it already had.
 */
package com.taobao.gcanvas.plugin;

import android.graphics.Bitmap;

import com.alibaba.mobile.canvas.plugin.CanvasNativeImagePlugin;

public class ImageLoaderPluginAdapter extends CanvasNativeImagePlugin{
    public ImageLoaderPlugin plugin;

    public ImageLoaderPluginAdapter(ImageLoaderPlugin plugin) {
        this.plugin = plugin;
        this.plugin.setListener(new ImageLoaderPlugin.Listener() {
            @Override
            public void onLoadImageCallback(long texId, boolean succ, Bitmap bmp, String type) {
                // This resolves to the adapter's own inherited triggerLoadImageCallback, so
                // results reach the canvas side and do not loop back into the wrapped plugin.
                triggerLoadImageCallback(texId, succ, bmp, type);
            }
        });
    }

    @Override
    public void loadImage(String url, long textureId, String type) {
        if(null != plugin) {
            plugin.loadImage(url, textureId, type);
        }
    }
}

// Stand-in for Weex's image-loading options (placeholder, clipping, sharpening, blur, load listener); the app's
// subclass adds its own flag.
package com.taobao.weex.common;

import android.widget.ImageView;
import java.util.Map;

public class WXImageStrategy {
    public boolean isClipping;
    public boolean isSharpen;
    public int blurRadius;
    public String placeHolder;
    private ImageListener imageListener;

    public interface ImageListener {
        void onImageFinish(String url, ImageView imageView, boolean result, Map extra);
    }

    public ImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(ImageListener listener) {
        imageListener = listener;
    }
}

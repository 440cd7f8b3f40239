/*
 * Defines the image loading contract. loadImage hands the result to an ImageListener as a
 * Drawable, while setImageUrl loads straight into an ImageView. Both take the same ImageOptions.
 */
package com.alibaba.triver.kit.api.proxy;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * Image service, containing basic image APIs
 */
public interface IImageProxy extends Proxiable {

    void loadImage(String url, ImageOptions imageOptions, ImageListener listener);

    void setImageUrl(ImageView imageView, String url, ImageOptions imageOptions);

    /**
     * A new ImageOptions has zero corner and blur radii, a null size limit type and sharpening off
     * until the caller sets fields.
     */
    public class ImageOptions {
        public int roundCornerRadius;
        public int blurRadius;
        public String sizeLimitType;
        public boolean isSharpen;

        public ImageOptions() {

        }
    }

    public interface ImageListener {

        void onImageFinish(Drawable drawable);
    }
}

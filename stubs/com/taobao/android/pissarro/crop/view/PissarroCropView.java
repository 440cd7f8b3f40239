// Stand-in for the picker's crop view (com.taobao.android.pissarro.crop.view.PissarroCropView): shows the picture
// fitted in the view, turns it by quarter turns, and crops the centred area of the target ratio (the whole picture
// for a free crop).
package com.taobao.android.pissarro.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PissarroCropView extends FrameLayout {
    public static class OverlayView {
        private int freestyleCropMode = 1;

        /** 0 keeps the crop at the target ratio. */
        public void setFreestyleCropMode(int mode) {
            freestyleCropMode = mode;
        }

        public int getFreestyleCropMode() {
            return freestyleCropMode;
        }
    }

    public class CropImageView {
        private float targetAspectRatio;
        private boolean wrapCropBounds = true;

        public void setTargetAspectRatio(float ratio) {
            targetAspectRatio = ratio;
        }

        public void setImageToWrapCropBounds(boolean wrap) {
            wrapCropBounds = wrap;
        }

        public void setImageBitmap(Bitmap bitmap) {
            source = bitmap;
            angle = 0;
            show();
        }
    }

    private final ImageView imageView;
    private final OverlayView overlayView = new OverlayView();
    private final CropImageView cropImageView = new CropImageView();
    private Bitmap source;
    private int angle;

    public PissarroCropView(Context context) {
        this(context, null);
    }

    public PissarroCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    public CropImageView getCropImageView() {
        return cropImageView;
    }

    public void rotateByAngle(int degrees) {
        angle = ((angle + degrees) % 360 + 360) % 360;
        show();
    }

    public void reset() {
        angle = 0;
        show();
    }

    private Bitmap rotated() {
        if (source == null || angle == 0) {
            return source;
        }
        Matrix m = new Matrix();
        m.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    private void show() {
        imageView.setImageBitmap(rotated());
    }

    /** The cropped picture, or null when there is none. */
    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = rotated();
        if (bitmap == null) {
            return null;
        }
        float ratio = overlayView.getFreestyleCropMode() == 0 ? cropImageView.targetAspectRatio : 0;
        if (ratio <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        int ch = Math.round(w / ratio);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * ratio);
        }
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }
}

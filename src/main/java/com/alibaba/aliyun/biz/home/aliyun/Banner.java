package com.alibaba.aliyun.biz.home.aliyun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

/**
 * A banner of images, one shown at a time. A tap reports the shown image's position to the
 * listener; {@link #showNext()} moves on to the next image, back to the first after the last.
 */
public class Banner extends FrameLayout {

    public interface OnBannerClickListener {
        void OnBannerClick(View view, int position);
    }

    private final AliyunImageView imageView;
    private String[] imageUrls = new String[0];
    private int current;
    private OnBannerClickListener listener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new AliyunImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(v -> {
            if (listener != null && imageUrls.length > 0) {
                listener.OnBannerClick(v, current);
            }
        });
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    /** The images to show, by URL; titles may be null. Starts again at the first image. */
    public void setImageArray(String[] imageUrls, String[] titles) {
        this.imageUrls = imageUrls == null ? new String[0] : imageUrls;
        current = 0;
        show();
    }

    public void showNext() {
        if (imageUrls.length > 0) {
            current = (current + 1) % imageUrls.length;
            show();
        }
    }

    public int getCurrentPosition() {
        return current;
    }

    private void show() {
        if (imageUrls.length > 0) {
            imageView.setImageUrl(imageUrls[current]);
        }
    }
}

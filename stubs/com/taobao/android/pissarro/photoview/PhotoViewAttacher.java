// Stand-in for the image preview's zoom helper (com.taobao.android.pissarro.photoview.PhotoViewAttacher): reports taps
// on the attached image view with the tap's relative position.
package com.taobao.android.pissarro.photoview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private OnViewTapListener onViewTapListener;

    public PhotoViewAttacher(final ImageView view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && onViewTapListener != null && v.getWidth() > 0
                        && v.getHeight() > 0) {
                    // Gives x and y as fractions of the view's size, whereas the library's tap
                    // listener receives view pixels.
                    onViewTapListener.onViewTap(v, event.getX() / v.getWidth(), event.getY() / v.getHeight());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }
}

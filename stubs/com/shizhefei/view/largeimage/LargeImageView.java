// Stand-in for the large-image viewer (com.shizhefei.view.largeimage.LargeImageView), which is served by no
// registry: an image view that shows the whole drawable it is given at once (no tiled decoding, no zoom).
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LargeImageView extends ImageView {
    public LargeImageView(Context context) {
        super(context);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

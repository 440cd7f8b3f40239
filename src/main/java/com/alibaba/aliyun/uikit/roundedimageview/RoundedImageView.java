package com.alibaba.aliyun.uikit.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The toolkit's rounded-corner image view: the served RoundedImageView library's view under the
 * toolkit's package, where its callers look for it.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

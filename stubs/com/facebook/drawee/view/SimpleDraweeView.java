// Stand-in for the Fresco image view (com.facebook.drawee.view.SimpleDraweeView; Fresco is not served here), as the older
// MVVM binder binds it: an ImageView that takes its picture's address. There is no image pipeline, so nothing is
// fetched.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
    }
}

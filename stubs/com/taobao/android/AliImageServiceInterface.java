// Stand-in for the image adapter's service: the loader for a context and a new URL image view.
package com.taobao.android;

import android.content.Context;

public interface AliImageServiceInterface {
    AliImageInterface getAliImageInterface(Context context);

    android.widget.ImageView newUrlImageView(Context context);
}

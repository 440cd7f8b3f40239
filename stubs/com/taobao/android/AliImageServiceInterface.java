// Stand-in for the image adapter's service: the loader for a context.
package com.taobao.android;

import android.content.Context;

public interface AliImageServiceInterface {
    AliImageInterface getAliImageInterface(Context context);
}

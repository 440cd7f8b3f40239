/*
 * Declares a single method that returns a utdid string for an Android Context.
 */
package com.taobao.android;

import android.content.Context;

public interface AliUtdidInterface {
    String getUtdid(Context context);
}

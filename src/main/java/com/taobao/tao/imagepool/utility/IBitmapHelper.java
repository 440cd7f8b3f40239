/*
 * Declares a support check for a byte array with an encoding name, and a conversion of that array
 * into an Android Bitmap.
 */
package com.taobao.tao.imagepool.utility;

import android.graphics.Bitmap;

public interface IBitmapHelper {
    public boolean isSupport(byte[] bytes, String encode);
    public Bitmap Bytes2Bimap(byte[] bytes, String encode);
}

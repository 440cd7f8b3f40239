// Stand-in for the Phenix image library's bitmap factory holder (com.taobao.phenix.decode.NewBitmapFactoryProvider): plain Bitmap.createBitmap unless one is set.
package com.taobao.phenix.decode;

import android.graphics.Bitmap;

import com.taobao.phenix.animate.NewBitmapFactory;

public class NewBitmapFactoryProvider {
    private static NewBitmapFactory factory;

    public static synchronized void setFactory(NewBitmapFactory f) {
        factory = f;
    }

    public static synchronized NewBitmapFactory instance() {
        if (factory == null) {
            factory = new NewBitmapFactory() {
                @Override
                public Bitmap newBitmap(int width, int height, Bitmap.Config config) {
                    return Bitmap.createBitmap(width, height, config);
                }

                @Override
                public Bitmap newBitmapWithPin(int width, int height, Bitmap.Config config) {
                    return Bitmap.createBitmap(width, height, config);
                }
            };
        }
        return factory;
    }
}

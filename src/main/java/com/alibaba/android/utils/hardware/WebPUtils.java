/*
 * Decides whether the platform can decode WebP by trying to decode a small embedded sample image,
 * and caches the answer in a static field. Later calls return the cached result without decoding
 * again. A decode failure and an exception both count as unsupported.
 */
package com.alibaba.android.utils.hardware;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 是否支持 WEBP 格式
 */
public class WebPUtils {

  public static final int STATE_UNKNOWN = -1;
  public static final int STATE_SUPPORTED = 1;
  public static final int STATE_UNSUPPORTED = 0;

  /**
   * Holds STATE_UNKNOWN until isWebPSupported first runs, then one of the other two states.
   */
  public static int supportState = STATE_UNKNOWN;

  public static boolean isWebPSupported() {
    if (supportState == STATE_UNKNOWN) {
      try {
        byte[] web = new byte[]{(byte) 0x52, (byte) 0x49, (byte) 0x46, (byte) 0x46, (byte) 0x1A, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x57, (byte) 0x45, (byte) 0x42, (byte) 0x50, (byte) 0x56, (byte) 0x50, (byte) 0x38, (byte) 0x4C, (byte) 0x0D, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x2F, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x10, (byte) 0x07, (byte) 0x10, (byte) 0x11, (byte) 0x11, (byte) 0x88, (byte) 0x88, (byte) 0xFE, (byte) 0x07, (byte) 0x00};
        Bitmap web_bitmap = BitmapFactory.decodeByteArray(web, 0, web.length);
        // A null bitmap means the decoder rejected the sample. A decoded bitmap is recycled at
        // once because only success matters.
        if (web_bitmap != null) {
          supportState = STATE_SUPPORTED;
          web_bitmap.recycle();
        } else {
          supportState = STATE_UNSUPPORTED;
        }
      } catch (Exception e) {
        supportState = STATE_UNSUPPORTED;
        e.printStackTrace();
      }
    }

    return supportState == STATE_SUPPORTED;
  }

}

// Stand-in for the image library's bitmap supplier handed to a bitmap processor (no pooled bitmaps: the processor makes its own).
package com.taobao.phenix.bitmap;

public class BitmapSupplier {
}

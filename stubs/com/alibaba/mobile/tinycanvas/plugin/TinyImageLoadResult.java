// Stand-in for the mini-app canvas SDK's TinyImageLoadResult: the image loaded for a path, or the failure.
package com.alibaba.mobile.tinycanvas.plugin;

import android.graphics.Bitmap;

public class TinyImageLoadResult {
    public String path;
    public boolean success;
    public Bitmap bitmap;
}

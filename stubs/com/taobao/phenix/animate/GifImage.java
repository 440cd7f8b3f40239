// Stand-in for the image library's animated GIF support: there is no GIF decoder here.
package com.taobao.phenix.animate;

public class GifImage {
    public static boolean isSupported() {
        return false;
    }
}

// Stand-in for the image picker's bitmap size (com.taobao.android.pissarro.external.BitmapSize).
package com.taobao.android.pissarro.external;

public class BitmapSize {
    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}

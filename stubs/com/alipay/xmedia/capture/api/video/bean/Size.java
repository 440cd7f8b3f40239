// Stand-in for the media capture SDK's size bean.
package com.alipay.xmedia.capture.api.video.bean;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

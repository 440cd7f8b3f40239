// Stand-in for the liveness SDK's camera frame size: a width and a height in pixels.
package com.alibaba.security.biometrics.build;

public class FrameSize {
    private final int width;
    private final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

// Stand-in for the mini-app camera kit's aspect ratio: x by y.
package com.alibaba.triver.embed.camera.base;

public final class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}

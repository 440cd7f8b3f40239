package com.alibaba.aliyun.component.qrcode.scan.util;

import android.graphics.Point;

/**
 * Maps points found in a camera frame onto the preview view.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Turns a point of a camera frame (frameWidth x frameHeight) by the display orientation
     * (0, 90, 180 or 270 degrees, clockwise) and scales it to a view of viewWidth x viewHeight.
     */
    public static Point transformYuvCoordinates(int x, int y, int frameHeight, int frameWidth,
            int orientation, int viewHeight, int viewWidth) {
        int rx;
        int ry;
        int rotatedWidth;
        int rotatedHeight;
        switch (((orientation % 360) + 360) % 360) {
            case 90:
                rx = frameHeight - y;
                ry = x;
                rotatedWidth = frameHeight;
                rotatedHeight = frameWidth;
                break;
            case 180:
                rx = frameWidth - x;
                ry = frameHeight - y;
                rotatedWidth = frameWidth;
                rotatedHeight = frameHeight;
                break;
            case 270:
                rx = y;
                ry = frameWidth - x;
                rotatedWidth = frameHeight;
                rotatedHeight = frameWidth;
                break;
            default:
                rx = x;
                ry = y;
                rotatedWidth = frameWidth;
                rotatedHeight = frameHeight;
                break;
        }
        if (rotatedWidth <= 0 || rotatedHeight <= 0) {
            return new Point(0, 0);
        }
        return new Point((int) ((long) rx * viewWidth / rotatedWidth),
                (int) ((long) ry * viewHeight / rotatedHeight));
    }
}

/*
 * Rotates an NV21 frame clockwise by 90, 180 or 270 degrees into a new buffer of the same length.
 * The luma plane is moved pixel by pixel, then the half-size chroma plane is moved as byte pairs,
 * and turn maps each coordinate into the rotated grid for both. At 90 and 270 the output's width
 * and height are swapped.
 */
package com.alibaba.aliyun.record.utils;

/** Turns a camera preview frame (NV21: a luma plane, then interleaved V/U at half size) clockwise. */
public class RotaterUtil {

    public static byte[] rotate(byte[] data, int width, int height, int angle) {
        // Brings any angle into 0..359, so -90 becomes 270 and 450 becomes 90; at 0 the input
        // array itself is returned, not a copy.
        angle = ((angle % 360) + 360) % 360;
        if (angle == 0) {
            return data;
        }
        byte[] out = new byte[data.length];
        boolean swap = angle == 90 || angle == 270;
        int outWidth = swap ? height : width;
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] p = turn(x, y, width, height, angle);
                // Example: width 4, height 2, angle 90 gives outWidth 2; pixel (0,0) maps to (1,0)
                // and lands at index 1.
                out[p[1] * outWidth + p[0]] = data[y * width + x];
            }
        }
        int cw = width / 2;
        int ch = height / 2;
        int outCw = swap ? ch : cw;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int[] p = turn(x, y, cw, ch, angle);
                // Chroma starts after the width*height luma bytes, and each chroma cell is two
                // bytes wide, hence the factor 2.
                int src = frame + (y * cw + x) * 2;
                int dst = frame + (p[1] * outCw + p[0]) * 2;
                // V and U are copied as a pair, so their order is kept.
                out[dst] = data[src];
                out[dst + 1] = data[src + 1];
            }
        }
        return out;
    }

    private static int[] turn(int x, int y, int width, int height, int angle) {
        switch (angle) {
            case 90:
                return new int[]{height - 1 - y, x};
            case 180:
                return new int[]{width - 1 - x, height - 1 - y};
            default:
                // The 270 case: (x, y) goes to (y, width-1-x).
                return new int[]{y, width - 1 - x};
        }
    }
}

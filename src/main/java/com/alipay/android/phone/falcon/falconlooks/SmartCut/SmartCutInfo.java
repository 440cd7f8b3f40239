package com.alipay.android.phone.falcon.falconlooks.SmartCut;

import android.graphics.Bitmap;

/**
 * A smart cut's answer: the picture it was asked about (as a bitmap or
 * a Y plane) and, when {@code isUseSmartCut}, the crop rectangle in its pixels.
 */
public class SmartCutInfo {
    public Bitmap bitmap;
    public byte[] data;
    public boolean isUseSmartCut;
    public int coordinate_x;
    public int coordinate_y;
    public int width;
    public int height;
}

/*
 * Scores how alike two RGBA pixel buffers are, stored four bytes per pixel row by row. compare
 * delegates to diffRGBA, which combines an alpha score with a premultiplied-colour score.
 * compareNcc scores a single channel, and the remaining helpers read or write one channel byte or
 * one float by pixel index.
 */
package com.alipay.canvas.renderdetect;

public class NCCPixelsCompare {

    /**
     * Maps a signed byte to 0..255, so the byte 0xFF reads as 255 instead of -1.
     */
    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public static float compare(byte[] pic1, byte[] pic2, int width, int height) {
        return diffRGBA(pic1, pic2, width , height);
    }

    /**
     * 比较两张 RGBA 图像的相似度，结果越接近 1.0 表示越相似。
     *
     * dv1 : alpha 不同的像素的 alpha 差值平方之和，按 A1 * 255^2 归一化
     * dv2 : 按 alpha 预乘后的 RGB 差值平方之和，按 P1 * 255^2 * 3 归一化
     *
     * 两个相似度中较小者占 0.8 的权重，较大者占其余部分。
     * 注意：完全透明的像素点对颜色没有贡献，所以不计入 dv2。
     */
    public static float diffRGBA(byte [] pixels1 ,
                                 byte [] pixels2,
                              int width, int height) {
        long dv1 = 0;
        long dv2 = 0;
        // Both counters start at 1 so the divisions below never hit zero. They then count only
        // differing-alpha and non-transparent pixels, so one pixel with alpha 255 against 0
        // already gives ss = 1 - 65025 / (2 * 65025) = 0.5, however large the image.
        long A1 = 1;
        long P1 = 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Both buffers need at least width * height * 4 bytes, or indexing throws.
                int i = y * width * 4 + x * 4;
                // A
                int diffA = toUnsigned(pixels1[i + 3]) - toUnsigned(pixels2[i + 3]);
                int a1 = toUnsigned(pixels1[i + 3]);
                int a2 = toUnsigned(pixels2[i + 3]);
                if (a1 != a2) {
                    A1++;
                    dv1 += diffA * diffA;
                }
                // alpha 都为 0 需要跳过
                if (a1 <= 0 && a2 <= 0) {
                    continue;
                }
                // 叠加 RGB 颜色
                P1++;
                for (int k = 0; k < 3; k++) {
                    float diffRGB = toUnsigned(pixels1[i + k])  * (a1 / 255.0F) - toUnsigned(pixels2[i + k]) * ( a2/ 255.0F);
                    // Each channel's squared difference is truncated to a whole number before it
                    // is added.
                    dv2 += (long) (diffRGB  * diffRGB);
                }
            }
        }
        float ss = (1.0F - (dv1/(A1 * 255.0F * 255.0F)));
        float xx = (1.0F - (dv2/(P1 * 255.0F * 255.0F * 3.0f)));

        // Identical images give ss = xx = 1 and a score of about 1.0. The pixel above, coloured
        // (255,0,0) against transparent, gives xx = 1 - 1/6 ≈ 0.83 and a score of 0.5 * 0.8 + 0.83
        // * 0.2 ≈ 0.57.
        return Math.min(ss, xx) * 0.8F + Math.max(ss, xx) * 0.19999999F;
    }

    public static float compareNcc(byte[] pic1, byte[] pic2, int width, int height, int channel) {
        int dv1 = 0;
        int dv2 = 0;
        int i = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v1 = getChannel(pic1, i, channel);
                int v2 = getChannel(pic2, i, channel);
                v1 = v1 * v1;
                v2 = v2 * v2;
                // Compound assignment narrows each running sum back to int. For v1 = 3 and v2 = 4
                // the terms are sqrt(7) ≈ 2.65 and 5, stored as 2 and 5, so the result is 1 - 2/5
                // = 0.6.
                dv1 += Math.sqrt(Math.abs(v1 - v2));
                dv2 += Math.sqrt(Math.abs(v1 + v2));
                i ++;
            }
        }

        // If the channel is zero everywhere in both images, dv2 is 0 and the float division yields
        // NaN.
        return 1 - (dv1 * 1.0f / dv2);
    }


    public static int getChannel(byte[] pixels, int i , int channel) {
        return pixels[i * 4 + channel] & 0xFF;
    }

    public static void setChannel(byte[] pixels, int i , int channel , int v) {
        pixels[i * 4 + channel] = (byte)(v & 0xFF);
    }

    public static float getFloatAt(float[] values, int i , float channel) {
        return values[i];
    }

    public static void setFloatAt(float[] values, int i , float v) {
        values[i] = v;
    }


    public static void centerChannel(byte[] pixels , int width , int height , int channel , float[]values) {
        int total = 0;

        {
            int i = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int v = getChannel(pixels, i, channel);
                    total += v;
                    i ++;
                }
            }
        }

        // This is the channel mean over all pixels. values needs width * height slots, and channel
        // values 10, 20 and 30 are stored as -10, 0 and 10.
        float average = total * 1.0F / (width * height) ;

        {
            int i = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int v = getChannel(pixels, i, channel);
                    float centerV = v - average;
                    setFloatAt(values, i , centerV);
                    i++;
                }
            }
        }
    }
}

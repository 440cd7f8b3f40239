/*
 * Chooses a crop rectangle that keeps detected faces in view when an image must be cut to a
 * different target aspect ratio. The Bitmap and YUV entry points validate their input and run
 * native face detection through getFaceRectFromYUV. getKeyPoint averages the face points,
 * getCutType picks a width or height cut, and getRect places it. Detection needs initRes == 1, set
 * by the constructor or retried on the cut paths. The static lock serializes native calls, and the
 * field res carries the latest detection result from getFaceRectFromYUV back to its caller.
 */
package com.alipay.android.phone.falcon.falconlooks.SmartCut;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.falcon.falconlooks.FaceInitSingleton;
import com.alipay.android.phone.falcon.falconlooks.FaceWaterMarkJNI;
import com.alipay.android.phone.falcon.falconlooks.GL2JNILib;
import com.alipay.android.phone.falcon.falconlooks.Util.ConfigUtil;
import com.alipay.android.phone.falcon.falconlooks.Util.SwitchManager;
import com.alipay.android.phone.falcon.falconlooks.faceData;
import com.alipay.android.phone.falcon.falconlooks.falconLog;

public class SmartImgCutter {

    /**
     * 1 once native face initialization succeeded, -1 otherwise; both cut paths retry
     * initialization while it is not 1.
     */
    int initRes = -1;
    /**
     * Static String literal used as a monitor; because literals are interned, every instance and
     * any other code synchronizing on the same literal share this one lock.
     */
    public static final String lock = "lock";
    /**
     * Last result of algo_faceDetectNew, written under lock by getFaceRectFromYUV and read right
     * after by its callers for the face count.
     */
    faceData res=null;
    /**
     * Multiplies the averaged key point; left at 1, so coordinates stay in the pixel space of the
     * detected image.
     */
    int downSamplingRatio=1;

    /**
     * Initializes detection only when the device level is at least 2 and the remote switch is on;
     * otherwise initRes stays -1, though both cut paths later retry initialization without
     * consulting the switch.
     */
    public SmartImgCutter() {
        synchronized (lock){
            if (ConfigUtil.level >= 2) {

                if (getCutSwitch()) {
                    initRes = FaceInitSingleton.getInstance(ConfigUtil.level).init() ? 1 : -1;
                    falconLog.a("ImgCutterforrecordpoints result" + initRes);
                } else {
                    falconLog.a("switch off");
                    initRes = -1;
                }
            } else {
                falconLog.a("SmartImgCutter isdeviceOk:false");
            }
        }

    }

    /**
     * Holds the static lock for the whole Bitmap path so detection and the shared res field are
     * not interleaved with other calls.
     */
    public SmartCutInfo getCutRectFromBitmap(Bitmap rgbabitmap, int targetWidth, int targetHeight, int backCamera) {
        synchronized (lock){
            return _getCutRectFromBitmap(rgbabitmap, targetWidth, targetHeight, backCamera);
        }
    }

    /**
     * Same locking as the Bitmap variant; isUseSmartCut is set true only when a face-based crop is
     * chosen.
     */
    public SmartCutInfo getCutRectFromYuv(byte[] data, int width, int height,
                                          int targetWidth,
                                          int targetHeight,
                                          int backCamera) {
        synchronized (lock){
            return  _getCutRectFromYuv(data,width,height,targetWidth,targetHeight,backCamera);
        }
    }

    /**
     * Returns raw landmarks for an ARGB_8888 bitmap, or null when the device level is below 2,
     * initialization failed, input is invalid or anything throws. It does not retry initialization
     * and keeps its result in a local, leaving the res field untouched.
     */
    public faceData getFaceLandMarks(Bitmap bitmap, int targetWidth, int targetHeight, int backCamera) {
        try {
           falconLog.a("SmartImgCutter getCutRectFromBitmap inputparams:" + targetWidth + "," + targetHeight + "," + backCamera);
            long starttime = System.currentTimeMillis();
            if (ConfigUtil.level < 2) {
                falconLog.a("device not support");
                return null;
            }
            falconLog.a("人脸初始化:" + initRes);
            if (initRes != 1) {
                falconLog.a("人脸初始化失败 返回null");
                return null;
            }
            if (bitmap == null) {
                return null;
            }
            if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Native conversion to a luminance buffer; the check below accepts it only if it holds
            // exactly one byte per pixel.
            byte[] data = GL2JNILib.getResizeYData(bitmap);
             falconLog.a("falcon SmartImgCutter getResizeYData:" + (System.currentTimeMillis() - starttime));
            if (data == null || height * width != data.length || width <= 0 || height <= 0) {
                return null;
            }
            faceData res;
            // Only the native detection call is held under the lock; the bitmap conversion above
            // runs unlocked.
            synchronized (lock) {
                res = FaceWaterMarkJNI.algo_faceDetectforIn(data, width, height, 0);
            }
            falconLog.a("falcon SmartImgCutter faceDetectforIn:" + (System.currentTimeMillis() - starttime));
            return res;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns a result carrying the bitmap on every exit; only front camera input (backCamera ==
     * 0) is analysed further.
     */
    private SmartCutInfo _getCutRectFromBitmap(Bitmap rgbabitmap, int targetWidth, int targetHeight, int backCamera) {
        falconLog.a("SmartImgCutter getCutRectFromBitmap inputparams1:" + targetWidth + "," + targetHeight + "," + backCamera);
        long starttime = System.currentTimeMillis();
        SmartCutInfo rst = new SmartCutInfo();
        rst.bitmap = rgbabitmap;
        if (ConfigUtil.level < 2) {
             falconLog.a("device not support");
            return rst;
        }
        if (rgbabitmap == null) {
            return rst;
        }
        // Only ARGB_8888 bitmaps are handled; any other config returns the uncut result.
        if (rgbabitmap != null && rgbabitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            return rst;
        }
        if (backCamera != 0) {
            return rst;
        }
        byte[] data = GL2JNILib.getResizeYData(rgbabitmap);
         falconLog.a("falcon SmartImgCutter getResizeYData:" + (System.currentTimeMillis() - starttime));
        int width = rgbabitmap.getWidth();
        int height = rgbabitmap.getHeight();

        // Rejects a missing buffer, non-positive sizes, or a conversion that does not yield one
        // byte per pixel.
        if (data == null || height * width != data.length || width <= 0 || height <= 0) {
            return rst;
        }
        // Passes the single-plane luminance buffer to the inner YUV routine, which has no
        // width*height*1.5 size check; only the rectangle fields are copied back, so rst keeps the
        // bitmap rather than the byte data.
        SmartCutInfo rst1 = getCutRectFromYuvInner(data, rgbabitmap.getWidth(),
                rgbabitmap.getHeight(), targetWidth, targetHeight, backCamera);
        rst.isUseSmartCut = rst1.isUseSmartCut;
        rst.coordinate_x = rst1.coordinate_x;
        rst.coordinate_y = rst1.coordinate_y;
        rst.width = rst1.width;
        rst.height = rst1.height;
         falconLog.a("SmartImgCutter getCutRectFromBitmap rst:" + rst.isUseSmartCut + "," + rst.coordinate_x + "," + rst.coordinate_y + "," + rst.width + "," + rst.height);
         falconLog.a("SmartImgCutter getCutRectFromBitmap costtime:" + (System.currentTimeMillis() - starttime));
        return rst;
    }

     /**
      * Expects a buffer of width*height*1.5 bytes, the size of a 4:2:0 YUV frame, e.g. 1,500,000
      * bytes for 1000x1000.
      */
     private SmartCutInfo _getCutRectFromYuv(byte[] data, int width, int height,
                                            int targetWidth,
                                            int targetHeight,
                                            int backCamera) {
        falconLog.a("SmartImgCutter getCutRectFromYuv inputparams:" + width + "," + height + "," + targetWidth + "," + targetHeight + "," + backCamera);
        long starttime = System.currentTimeMillis();
        SmartCutInfo rst = new SmartCutInfo();
        rst.data = data;



        try {
            if (ConfigUtil.level < 2) {
               falconLog.a("device not support");
                return rst;
            }

            // Retries native initialization on each call until it succeeds, independent of the
            // remote switch read in the constructor.
            if (initRes != 1) {
                initRes = FaceInitSingleton.getInstance(ConfigUtil.level).init() ? 1 : -1;
                falconLog.a("SmartImgCutter _getCutRectFromYuv initRes: " + initRes);
            }
            if (!idNeedSmartCut(width,height,targetWidth,targetHeight)|| initRes != 1) {

                falconLog.a("SmartImgCutter getCutRectFromYuv 不符合smartcut 图片");
                return rst;
            }

            // Ratios are height over width; e.g. target 300x400 gives 1.333 and a 1000x1000 frame
            // gives 1.0.
            float ratio = targetHeight * 1.0f / targetWidth;
            float ratioincoming = height * 1.0f / width;
            int level = -1;
            if (data != null) {
                level = data.length;
            }
             falconLog.a("getFaceRectFromYUV info:" + level + "," + width + "," + height);
            // level is reused as the buffer length and compared with a float product, so a frame
            // whose width*height is odd can never match.
            if (data == null || width <= 0 || height <= 0 || level != width * height * 1.5f) {
                return rst;
            }
            float[][] res = null;
            // Detection runs before the ratio test, so it also happens for frames that getCutType
            // then leaves uncut.
            res = getFaceRectFromYUV(data, width, height, backCamera);
            int type = getCutType(ratioincoming, ratio);
            if (type == 0) {
                falconLog.a("和目标图比例一致，无需裁剪");
                return rst;
            }

            // Requires both the copied points and the res field written by that detection; with no
            // faces the result is returned without a rectangle.
            if (res == null || this.res == null || this.res.nFace <= 0) {
            } else {



                int[] keypoint = getKeyPoint(res, this.res.nFace);
                // Example: type 1 on 1000x1000 toward target 300x400 with key point x=600 yields a
                // 750-wide full-height crop starting at x=225.
                SmartCutInfo q = getRect(type, width, height, ratio, keypoint);
                rst.isUseSmartCut = true;
                rst.coordinate_x = q.coordinate_x;
                rst.coordinate_y = q.coordinate_y;
                rst.width = q.width;
                rst.height = q.height;
                // When the crop is wider than the target it is rescaled into target pixels:
                // 750/300 gives ratio2 2.5, so the size becomes 300x400 and x=225 becomes 90; a
                // zero offset stays zero.
                float ratio2 = (float) rst.width / (targetWidth * 1.0f);
                if (ratio2 > 1) {
                    rst.width = targetWidth;
                    rst.height = targetHeight;
                    if (rst.coordinate_x != 0) {
                        rst.coordinate_x = (int) (rst.coordinate_x / ratio2);
                    }
                    if (rst.coordinate_y != 0) {
                        rst.coordinate_y = (int) (rst.coordinate_y / ratio2);
                    }

                }
            }
             falconLog.a("SmartImgCutter getCutRectFromYuv 1rst:" + rst.isUseSmartCut + "," + rst.coordinate_x + "," + rst.coordinate_y + "," + rst.width + "," + rst.height);
             falconLog.a("SmartImgCutter getCutRectFromYuv 1costtime:" + (System.currentTimeMillis() - starttime) + "," + width + "," + height);

        } catch (Exception e) {
            falconLog.b("err:" + e.getMessage());
        }
        return rst;
    }

    /**
     * Bitmap-path variant of _getCutRectFromYuv without the device-level and buffer-size checks;
     * it runs with the static lock held and also locks this instance, so the lock order is static
     * lock, then instance.
     */
    private synchronized SmartCutInfo getCutRectFromYuvInner(byte[] data, int width, int height,
                                            int targetWidth,
                                            int targetHeight,
                                            int backCamera) {
        falconLog.a("SmartImgCutter getCutRectFromYuv inputparams:" + width + "," + height + "," + targetWidth + "," + targetHeight + "," + backCamera);
        long starttime = System.currentTimeMillis();
        SmartCutInfo rst = new SmartCutInfo();
        rst.data = data;



        try {
            if (initRes != 1) {
                initRes = FaceInitSingleton.getInstance(ConfigUtil.level).init() ? 1 : -1;
                falconLog.a("SmartImgCutter getCutRectFromYuvInner initRes: " + initRes);
            }
            if (!idNeedSmartCut(width,height,targetWidth,targetHeight)|| initRes != 1) {

                falconLog.a("SmartImgCutter getCutRectFromYuv 不符合smartcut 图片");
                return rst;
            }

            float ratio = targetHeight * 1.0f / targetWidth;
            float ratioincoming = height * 1.0f / width;
            // Same detection, key point and rectangle steps as _getCutRectFromYuv; see the worked
            // numbers there.
            float[][] res = getFaceRectFromYUV(data, width, height, backCamera);
            int type = getCutType(ratioincoming, ratio);
            if (type == 0) {
                falconLog.a("和目标图比例一致，无需裁剪");
                return rst;
            }

            if (res == null || this.res == null || this.res.nFace <= 0) {
            } else {



                int[] keypoint = getKeyPoint(res, this.res.nFace);
                SmartCutInfo q = getRect(type, width, height, ratio, keypoint);
                rst.isUseSmartCut = true;
                rst.coordinate_x = q.coordinate_x;
                rst.coordinate_y = q.coordinate_y;
                rst.width = q.width;
                rst.height = q.height;
                float ratio2 = (float) rst.width / (targetWidth * 1.0f);
                if (ratio2 > 1) {
                    rst.width = targetWidth;
                    rst.height = targetHeight;
                    if (rst.coordinate_x != 0) {
                        rst.coordinate_x = (int) (rst.coordinate_x / ratio2);
                    }
                    if (rst.coordinate_y != 0) {
                        rst.coordinate_y = (int) (rst.coordinate_y / ratio2);
                    }

                }
            }
             falconLog.a("SmartImgCutter getCutRectFromYuv 1rst:" + rst.isUseSmartCut + "," + rst.coordinate_x + "," + rst.coordinate_y + "," + rst.width + "," + rst.height);
             falconLog.a("SmartImgCutter getCutRectFromYuv 1costtime:" + (System.currentTimeMillis() - starttime) + "," + width + "," + height);

        } catch (Exception e) {
            falconLog.b("err:" + e.getMessage());
        }
        return rst;
    }



    /**
     * Type 1 keeps full height and cuts width; otherwise full width is kept and height is cut,
     * centring the window on the key point and clamping it to the image.
     */
    private synchronized SmartCutInfo getRect(int type, int width, int height, float ratio, int[] keypoint) {
        SmartCutInfo rst = new SmartCutInfo();
        if (type == 1) {
            rst.coordinate_y = 0;
            rst.height = height;
            // cropwidth = height / ratio is the width with the target aspect; the result width is
            // clamped to the image, but positioning uses the unclamped value.
            int cropwidth = (int) (height * 1.0f / ratio);
            int tmpCoordinatex = cropwidth / 2;
            rst.coordinate_x = keypoint[0] - tmpCoordinatex;
            rst.width = (cropwidth < width) ? cropwidth : width;
            if (rst.coordinate_x < 0) {
                rst.coordinate_x = 0;
            }
            // A window running past the right edge is pinned to width - cropwidth - 1, e.g. key
            // point 900 with cropwidth 750 on width 1000 gives x=249; this runs after the left
            // clamp, so it wins when both apply.
            if (keypoint[0] + tmpCoordinatex > width) {
                rst.coordinate_x = (width - cropwidth - 1) <= 0 ? 0 : width - cropwidth - 1;
            }
        } else {
            rst.coordinate_x = 0;
            rst.width = width;

            // cropheight = width * ratio; e.g. target 400x300 (ratio 0.75) on a 1000x1000 frame
            // gives 750, centred on the key point's y.
            int cropheight = (int) (width * ratio);
            int tmpCoordinatey = cropheight / 2;
            rst.coordinate_y = keypoint[1] - tmpCoordinatey;
            rst.height = (cropheight < height) ? cropheight : height;

            if (rst.coordinate_y < 0) {
                rst.coordinate_y = 0;
            }
            // Bottom overflow pins the window to height - cropheight - 1, or 0 when the cut fills
            // the height; it overrides the top clamp above.
            if (keypoint[1] + tmpCoordinatey > height) {
                rst.coordinate_y = (height - cropheight - 1) <= 0 ? 0 : height - cropheight - 1;
            }
        }
        return rst;
    }

    /**
     * Averages the first nFace face points, so res must hold at least nFace rows.
     */
    private synchronized int[] getKeyPoint(float[][] res, int nFace) {
            falconLog.a("SmartImgCutter getKeyPoint nFace:" + nFace);
            int[] coordinates = new int[2];
            float x = 0f;
            float y = 0f;
            for (int i = 0; i < nFace; i++) {
                x += res[i][0];
                y += res[i][1];
            }
            // The cast binds before the division, so the sum is truncated and then
            // integer-divided: x values 601.7 and 400.2 give 1001 / 2 = 500.
            coordinates[0] = ((int) x / nFace) * downSamplingRatio;
            coordinates[1] = ((int) y / nFace) * downSamplingRatio;

            return coordinates;
    }

    /**
     * Returns null when data is null, initialization failed or no face is found; otherwise one row
     * per face holding the first two facepoint values.
     */
    private float[][] getFaceRectFromYUV(byte[] data, int width, int height, int backCamera) {
        float[][] coordinates = null;
        synchronized (lock){
          falconLog.a("getFaceRectFromYUV lock1218");
            if (data != null && initRes == 1) {
                res = FaceWaterMarkJNI.algo_faceDetectNew(data, width, height,  3);
                if (res == null||res.nFace<=0) {

                } else {

                    coordinates = new float[res.nFace][2];
                        for (int i = 0; i < res.nFace; i++) {
                            // For backCamera other than 0 the rows stay 0, placing the key point
                            // at the origin; the Bitmap path returns before reaching here with
                            // such input.
                            if (backCamera == 0) {
                                coordinates[i][0] = res.facepoint[i][0];
                                coordinates[i][1] = res.facepoint[i][1];
                            }
                    }

                }
            } else {
                falconLog.b("face track :data null");
            }
        }
        return coordinates;
    }

    /**
     * Public and usable alone: rejects height/width of at least 3 or at most 0.333, any side of
     * 6000 or more, an exactly equal target ratio and non-positive sizes.
     */
    public synchronized boolean idNeedSmartCut(int width, int height, int targetWidth, int targetHeight) {
        boolean needCut = true;
        float incomingRati = height * 1.0f / width;
        // A zero width with positive height makes the float ratio infinite, which this first test
        // rejects; zero width and height give NaN, which falls through to the size check.
        if ((incomingRati >= 3) || (incomingRati <= 0.333)
                || (width >= 6000) || (height >= 6000)) {
            needCut = false;
        } else if (incomingRati == (targetHeight * 1.0f / targetWidth)) {
            needCut = false;
        } else if (width <= 0 || height <= 0) {
            needCut = false;
        } else if (targetWidth<=0||targetHeight<=0) {
            needCut = false;
        }
        if (!needCut) {
            falconLog.a("need not smartCut");
        }
        return needCut;
    }

    /**
     * Reads the remote FALCON_IMG_SMARTCUT switch: on when the config is missing or lacks
     * smartCut, off when smartCut is 0 or less, and off if reading throws.
     */
    private boolean getCutSwitch() {
        try {
            JSONObject value = SwitchManager.a("FALCON_IMG_SMARTCUT");
            boolean cutSwitch = true;
            if (value != null) {
                falconLog.a(value.toString());
                if (value.containsKey("smartCut")) {
                    int tmp = value.getIntValue("smartCut");
                    if (tmp <= 0) {
                        cutSwitch = false;
                    }
                }
            } else {
                falconLog.a("FALCON_IMG_SMARTCUT null");
            }
            return cutSwitch;
        } catch (Throwable e) {
            falconLog.b("getCutSwtich error");
        }
        return false;
    }

    /**
     * Returns 0 when the two height/width ratios differ by less than 1e-4, 2 when the target is
     * relatively wider (cut height) and 1 when it is taller (cut width).
     */
    private synchronized int getCutType(float incomingRati, float ratio) {
        int type = 0;
        // The tolerance catches float noise that the exact equality test in idNeedSmartCut lets
        // through.
        if (!((ratio - incomingRati) < 1e-4 && (ratio - incomingRati) > -1e-4)) {
            if (ratio < incomingRati) {
                type = 2;
            } else if (ratio > incomingRati) {
                type = 1;
            } else {
                type = 0;
            }
        }
        return type;
    }
}

/*
 * Static camera helpers for a QR scan screen. They build a square decode region around the preview
 * centre, compute camera 0's display orientation for the current screen rotation, open the system
 * image picker, and show a dialog that offers to copy scanned text. The orientation and album
 * helpers log errors instead of throwing. On failure, the orientation helper returns
 * Integer.MAX_VALUE.
 */
package com.alibaba.aliyun.component.qrcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.ui.UiKitUtils;

/**
 * 摄像头操作元素
 *
 */

public class CameraUtil {
    public static final String TAG = "CameraUtil";

    private CameraUtil() {
    }

    /**
     * 扫码时，默认扫码区域大小
     *
     * @param scanLayer 扫码虚化层
     * @param w         相机宽度
     * @param h         相机高度
     * @return 扫码区域
     */
    public static Rect buildDefaultDecodeRegion(Context context, View scanLayer, int w, int h) {
        final int centreX = w / 2;
        final int centreY = h / 2;
        // The layer's size is converted from px to dp, while w and h are used as given.
        int viewWidth = UiKitUtils.px2dp(context, scanLayer.getWidth());
        int viewHeight = UiKitUtils.px2dp(context, scanLayer.getHeight());
        // 扫码区域边长取宽高中的较大者
        final int length = viewWidth > viewHeight ? viewWidth : viewHeight;
        final int size = length / 2;
        double offset = length * 0.2d;

        // The region's top-left corner sits half the side plus a 20% margin above and to the left
        // of the centre.
        int centreX2 = centreX - size - (int) offset;
        int centreY2 = centreY - size - (int) offset;

        // Example: w=1000, h=800 and a 600x400 dp layer give length 600, size 300 and offset 120.
        // That puts the corner at (80, -20) with width 840, giving Rect(80, -20, 920, 820). Edges
        // can fall outside the camera bounds.
        int width = length + (int) (offset * 2);

        // The same width is added for the right and bottom edges, so the region is square.
        return new Rect(centreX2, centreY2, centreX2 + width, centreY2 + width);
    }


    public static int getDisplayOrientation(Activity activity) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera id 0 is queried, and info.orientation is that sensor's mounting angle.
            Camera.getCameraInfo(0, info);
            int degrees = 0;
            int rotation = activity.getWindowManager()
                    .getDefaultDisplay()
                    .getRotation();
            // ROTATION_0 and any unmatched value leave degrees at 0.
            switch (rotation) {
                case Surface.ROTATION_90: {
                    degrees = 90;
                    break;
                }
                case Surface.ROTATION_180: {
                    degrees = 180;
                    break;
                }
                case Surface.ROTATION_270: {
                    degrees = 270;
                    break;
                }
            }
            // compute the display orientation relative to the natural orientation of the device
            int result = (info.orientation - degrees + 360) % 360;
            // Example: sensor 90 with rotation 270 gives (90 - 270 + 360) % 360 = 180. Adding 360
            // keeps the operand non-negative before the modulo.
            return result;
        } catch (Exception e) {
            Logger.error(TAG, "correct camera orientation err: " + e.getMessage());
        }
        // Integer.MAX_VALUE marks failure, so callers must check for it before treating the value
        // as degrees.
        return Integer.MAX_VALUE;
    }

    public static void openImageAlbum(Activity activity, int requestCode) {
        try {
            Intent albumIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // If no picker app exists, the exception is logged and no result arrives for
            // requestCode.
            activity.startActivityForResult(albumIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "[openImageAlbum] " + e.getMessage());
        }
    }

    public static CommonDialog showCopyContentDialog(final Activity activity, final String text) {
        final CommonDialog commonDialog = CommonDialog.create(activity,
                null,
                activity.getString(R.string.text_tip), // 标题
                activity.getString(R.string.scan_content_tips_ignore_content), // 说明
                "取消", // 左侧按钮
                null, // 无更多按钮
                activity.getString(R.string.scan_copy_content), // 右侧按钮
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonLClick() {
                        super.buttonLClick();
                        // The left button closes the whole activity, not just the dialog.
                        activity.finish();
                    }

                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The text is trimmed before copying, and the activity closes after the
                        // toast.
                        cmb.setText(text.trim());
                        AliyunUI.showToast(activity.getString(R.string.msg_copy_done));
                        activity.finish();
                    }
                });
        commonDialog.show();
        // The dialog is returned already shown, so the caller can dismiss it later.
        return commonDialog;
    }

}

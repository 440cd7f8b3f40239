/*
 * Abstract overlay of the scan screen. Subclasses supply the finder geometry, scan region and
 * result hooks, and this base handles two shared paths. A pick among several codes is forwarded to
 * onResultMa with isMulti true. A picture chosen from the album is read downsampled and decoded on
 * ScanExecutor's worker. The outcome is then posted back to the view's thread, where it goes to
 * the callback field.
 */
package com.alibaba.aliyun.component.qrcode.scan.widget.ma;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.qrcode.AlipayScanQrActivity;
import com.alibaba.aliyun.component.qrcode.scan.executor.ScanExecutor;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaPictureDecoder;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import java.io.InputStream;

/**
 * The overlay above the camera preview of the scan screen. Subclasses draw the finder and show
 * results; this base decodes a picture picked from the album.
 */
public abstract class BaseScanTopView extends FrameLayout {

    /** Longest side a picked picture is read at. */
    private static final int MAX_PICTURE_SIDE = 1600;

    protected AlipayScanQrActivity activity;
    protected ToolScanTopView.TopViewCallback callback;
    /** 0 while the user has not zoomed; subclasses record the last zoom operation. */
    protected int zoomState;

    public BaseScanTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void attachActivity(AlipayScanQrActivity activity);

    public abstract void detachActivity();

    public abstract void setTopViewCallback(ToolScanTopView.TopViewCallback callback);

    public abstract Rect getScanRect(Camera camera, int cameraWidth, int cameraHeight);

    public abstract Rect getScanRect(int cameraWidth, int cameraHeight, int screenWidth,
            int screenHeight, int previewHeightCompensation, int previewWidthCompensation);

    public abstract Rect getScanRegion();

    public abstract void onGetAvgGray(int avgGray);

    public abstract void onGetMaProportion(float proportion);

    public abstract void onGetMaProportionAndSource(float proportion, int source,
            boolean isSupportZoom);

    public abstract void onResultMa(BQCScanResult result, boolean isMulti);

    public abstract void onStartScan();

    /** True when the view used the back press. */
    public abstract boolean onBackPressed();

    /** The user picked one of several codes found together. */
    public void showAlertText(BQCScanResult[] results) {
        // Only the first result is used. A null or empty array, or a null first element, is
        // ignored.
        if (results == null || results.length == 0 || results[0] == null) {
            return;
        }
        onResultMa(results[0], true);
    }

    /**
     * Decodes the picked picture off the main thread. A code found goes to the screen as an album
     * result; otherwise the user is told nothing was recognised.
     */
    public void onPictureSelected(final Uri uri) {
        if (uri == null) {
            return;
        }
        final Context context = getContext();
        ScanExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Reading and decoding both run here, off the main thread.
                MultiMaScanResult decoded = MaPictureDecoder.decode(readPicture(context, uri));
                // A null result, a null array or an empty array all count as nothing found. When
                // several codes are found, only the first is kept.
                final MaScanResult first = decoded == null || decoded.maScanResults == null
                        || decoded.maScanResults.length == 0 ? null : decoded.maScanResults[0];
                // post moves the outcome to the view's UI thread, because the callback and the
                // toast touch the screen.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // If no callback is set by the time decoding ends, the outcome is dropped.
                        if (callback == null) {
                            return;
                        }
                        // A found code is delivered first, then the album flag is set true. With
                        // none, the flag is set false and a not-recognised toast is shown.
                        if (first != null) {
                            callback.onAlbumResult(first);
                            callback.setOnAlbumRecognized(true);
                        } else {
                            callback.setOnAlbumRecognized(false);
                            AliyunUI.showNewToast(getContext().getString(R.string.scan_unknown_qr), 3);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap readPicture(Context context, Uri uri) {
        try {
            // The first pass reads only the picture's size, so no pixels are loaded. A second
            // stream is opened for the real decode because the first has been consumed.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            int side = Math.max(bounds.outWidth, bounds.outHeight);
            options.inSampleSize = 1;
            // inSampleSize doubles until the longer side fits MAX_PICTURE_SIDE. For a 4000x3000
            // picture, 2 still gives 2000, too big, and 4 gives 1000, so the picture is read at
            // 1000x750.
            while (side / options.inSampleSize > MAX_PICTURE_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure opening or decoding the stream yields null instead of an exception on
            // the worker.
            return null;
        }
    }
}

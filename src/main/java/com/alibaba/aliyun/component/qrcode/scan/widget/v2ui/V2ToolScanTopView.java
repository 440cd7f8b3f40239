/*
 * Draws the scan screen's overlay controls and turns scan engine events into UI changes and calls
 * on the attached activity and callback. initViews inflates the layout and wires up the finder,
 * ray, torch, album, close and multi-code views. onStartScan starts the ray, brightness reports
 * show or hide the torch, zoom hints change the camera zoom, and results are sent to the callback
 * from posted runnables. getScanRect maps this view's window area into camera frame coordinates
 * and also stores the centered focus region that getScanRegion later returns. Several handlers
 * check the activity for null because attachActivity and detachActivity set and clear it.
 */
package com.alibaba.aliyun.component.qrcode.scan.widget.v2ui;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.qrcode.AlipayScanQrActivity;
import com.alibaba.aliyun.component.qrcode.scan.widget.ScaleFinderView;
import com.alibaba.aliyun.component.qrcode.scan.widget.TorchView;
import com.alibaba.aliyun.component.qrcode.scan.widget.ma.BaseScanTopView;
import com.alibaba.aliyun.component.qrcode.scan.widget.ma.ToolScanTopView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

public class V2ToolScanTopView extends BaseScanTopView
        implements ScaleFinderView.OnZoomOperatedListener, TorchView.OnTorchClickListener {
    public static final String TAG = "V2ToolScanTopView";

    /**
     * Created in onGetAvgGray the first time it is needed, then reused for later brightness
     * reports.
     */
    public Runnable showTorchTask;
    public Runnable hideTorchTask;

    public int previewWidth;
    public int previewHeight;
    public int viewWidth;
    public int viewHeight;
    public int displayRotation;
    /**
     * Focus region in camera frame coordinates; getScanRect writes it, and it is null until that
     * has run.
     */
    public Rect scanRegion;
    /**
     * An average gray below 50 shows the torch and one above 90 hides it. Values from 50 to 90
     * leave the torch as it is, so brightness near one threshold does not flip it back and forth.
     */
    public int torchOnThreshold = 50;
    public int torchOffThreshold = 90;

    public ScaleFinderView scaleFinderView;
    public V2ScanRayView scanRayView;
    public ImageView albumButton;
    public ImageView closeButton;
    public TextView reminderText;
    public TorchView torchView;
    public MultiCodesGuideContainer multiCodesContainer;

    public V2ToolScanTopView(Context context) {
        this(context, null);
    }

    public V2ToolScanTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V2ToolScanTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void attachActivity(AlipayScanQrActivity activity) {
        this.activity = activity;
    }

    public void clickAlbum() {
        String permission;
        // API level 33 and later check the image media permission; earlier levels check the
        // external storage read permission.
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permission = "android.permission.READ_EXTERNAL_STORAGE";
        }

        if (PermissionChecker.checkSelfPermission(activity,
                permission) != PermissionChecker.PERMISSION_GRANTED) {
            // Without the permission, only a short toast is shown and the picker is not opened.
            Toast.makeText(activity, "未赋予权限", Toast.LENGTH_SHORT).show();
            return;
        }
        if (callback != null) {
            callback.selectPic();
        }
    }

    @Override
    public void detachActivity() {
        this.activity = null;
    }

    @Override
    public Rect getScanRect(Camera camera, int cameraWidth, int cameraHeight) {
        // Logs an error and returns null; the area comes from the six-argument overload instead.
        Log.e(TAG, "getScanRect error called");
        return null;
    }

    @Override
    public Rect getScanRegion() {
        if (scanRegion == null) {
            return null;
        }
        // A region whose left or top edge is at 0, or whose width or height is zero or negative,
        // is reported as absent.
        if (scanRegion.left <= 0 || scanRegion.top <= 0
                || scanRegion.right <= scanRegion.left
                || scanRegion.bottom <= scanRegion.top) {
            return null;
        }
        return scanRegion;
    }

    public void hideTorch() {
        // While the torch is on, the reset and the reminder are skipped and the torch control is
        // left as it is.
        if (activity != null && activity.isTorchOn()) {
            return;
        }
        if (torchView != null) {
            torchView.resetState();
        }
        if (reminderText != null) {
            reminderText.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds a square whose side is 70% of the shorter side of actualRect. It is centered in a box
     * with actualRect's size but with its origin at 0,0, not at actualRect's position. The sides
     * are swapped when actualRect is wider than tall, so the box is always portrait. For 1080 by
     * 2000 the side is 756, which gives (162, 622, 918, 1378).
     */
    public final Rect calculateFocusArea(Rect actualRect) throws Throwable {
        if (actualRect == null) {
            return null;
        }
        int areaWidth;
        int areaHeight;
        int previewWidth = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect
                .width(actualRect);
        int previewHeight = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect
                .height(actualRect);

        if (previewWidth > previewHeight) {
            int i = previewWidth;
            previewWidth = previewHeight;
            previewHeight = i;
        }
        areaWidth = (int) (previewWidth * 0.7);
        areaHeight = areaWidth;

        int left = (previewWidth - areaWidth) / 2;
        if (left <= 0) {
            left = 0;
        }
        int top = (previewHeight - areaHeight) / 2;
        if (top <= 0) {
            top = 0;
        }
        Rect ret = new Rect(left, top, left + areaWidth, top + areaHeight);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("calculateDefaultFocusAreaForUI ")
                .append(" Rect(left:").append(ret.left)
                .append(", top:").append(ret.top)
                .append(", right:").append(ret.right)
                .append(", bottom:").append(ret.bottom)
                .append(",areaWidth=").append(areaWidth);
        return ret;
    }

    public final void handleResult(BQCScanResult bqcScanResult) {
        if (callback != null && bqcScanResult != null) {
            try {
                MaScanResult result;
                // For a multi-code result only the first code goes to the callback; a null or
                // empty array sends nothing.
                if (bqcScanResult instanceof MultiMaScanResult) {
                    MultiMaScanResult multiMaScanResult = (MultiMaScanResult) bqcScanResult;
                    MaScanResult[] maSimpleResults = multiMaScanResult.maScanResults;
                    if (maSimpleResults != null && maSimpleResults.length > 0) {
                        result = maSimpleResults[0];
                        callback.maResult(result);
                    }
                } else if (bqcScanResult instanceof MaScanResult) {
                    result = (MaScanResult) bqcScanResult;
                    callback.maResult(result);
                } else {
                    // Any other result type shows an unknown-code toast instead.
                    AliyunUI.showNewToast(activity.getString(R.string.scan_unknown_qr), 3);
                }
            } catch (Exception err) {}
        }
    }

    @Override
    public void onGetAvgGray(int avgGray) {
        int offThresholdConstant = torchOffThreshold;
        int onThresholdConstant = torchOnThreshold;

        // Both branches switch to the activity's UI thread before touching the torch views.
        if (avgGray < onThresholdConstant) {
            if (showTorchTask == null) {
                showTorchTask = new Runnable() {
                    @Override
                    public void run() {
                        showTorch();
                    }
                };
            }
            activity.runOnUiThread(showTorchTask);
        } else if (avgGray > offThresholdConstant) {
            if (hideTorchTask == null) {
                hideTorchTask = new Runnable() {
                    @Override
                    public void run() {
                        hideTorch();
                    }
                };
            }
            activity.runOnUiThread(hideTorchTask);
        }
    }

    @Override
    public void onGetMaProportion(float proportion) {}

    @Override
    public void onGetMaProportionAndSource(float proportion, int source, boolean isSupportZoom) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A proportion of 1 or less asks for no zoom and is ignored.
        if (proportion <= 1) {
            return;
        }
        // With zoom support, the exact ratio goes to the activity; otherwise a fixed zoom step is
        // used.
        if (isSupportZoom) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.setActualZoomRatio(proportion, true);
                    }
                }
            });
            return;
        }
        // For example, 1.5 gives zoom 10 and 2.3 gives 20.
        final int zoom = proportion >= 2 ? 20 : 10;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    new StringBuilder()
                            .append("onGetMaProportionAndSource setZoom zoom=")
                            .append(zoom)
                            .append(",v=")
                            .append(proportion);
                    activity.setZoom(zoom);
                }
            }
        });
    }

    @Override
    public void onResultMa(final BQCScanResult bqcScanResult, boolean isMulti) {
        // A single result ends the scan view: the ray stops, and the reminder, album button and
        // torch are hidden before the result goes out. Multiple results only pass through
        // handleResult, and only if an activity is attached when the event arrives.
        if (!isMulti) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (scanRayView != null) {
                        scanRayView.stopScaleAnimation();
                    }

                    if (reminderText != null) {
                        reminderText.setVisibility(GONE);
                    }
                    if (albumButton != null) {
                        albumButton.setVisibility(GONE);
                    }
                    if (torchView != null) {
                        torchView.setVisibility(GONE);
                    }
                    handleResult(bqcScanResult);
                }
            });
        } else {
            if (activity != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(bqcScanResult);
                    }
                });
            }
        }
    }

    @Override
    public void onStartScan() {
        if (scanRayView != null) {
            scanRayView.startScaleAnimation();
        }
    }

    @Override
    public void onTorchStateSwitch() {
        if (callback != null) {
            // The torch state that turnTorch returns updates the torch icon.
            applyTorchState(callback.turnTorch());
        }
    }

    @Override
    public void onZoomReverted() {
        // A zoomState of 0 is left as it is; any other value becomes 3.
        if (zoomState != 0) {
            zoomState = 3;
        }
        if (activity != null) {
            activity.revertZoom();
        }
    }

    public final void initViews() {
        View content = LayoutInflater.from(getContext())
                .inflate(R.layout.ma_tool_top_v2, this, true);

        scaleFinderView = (ScaleFinderView) content.findViewById(R.id.scale_finder_view_v2);
        scaleFinderView.setOnZoomOperatedListener(this);
        scaleFinderView.setShowScanRect(false);
        scanRayView = (V2ScanRayView) content.findViewById(R.id.scan_ray_view_v2);

        reminderText = (TextView) content.findViewById(R.id.v2_reminder_txt);
        torchView = (TorchView) content.findViewById(R.id.torch_view_v2);
        torchView.setOnTorchClickListener(this);

        // The container gets this view so that tapping one of its markers calls showAlertText
        // here.
        multiCodesContainer = content.findViewById(R.id.v2_multi_codes_container);
        multiCodesContainer.setToolScanTopView(this);

        albumButton = (ImageView) findViewById(R.id.v2_album);
        albumButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAlbum();
            }
        });
        closeButton = (ImageView) findViewById(R.id.v2_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private void applyTorchState(boolean isOn) {
        if (torchView != null) {
            torchView.showTorchState(isOn);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setTopViewCallback(ToolScanTopView.TopViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setZoom(float value) {
        if (zoomState != 0) {
            // A zoomState of 0 is left as it is; any other value becomes 4.
            zoomState = 4;
        }
        if (activity != null) {
            // The fraction is dropped, so 2.9 becomes 2.
            activity.setZoom((int) value);
        }
    }

    public void showTorch() {
        if (torchView != null) {
            torchView.showTorch();
        }

        if (reminderText != null) {
            reminderText.setVisibility(GONE);
        }
    }

    @Override
    public void startContinuousZoom(float level) {
        if (activity != null) {
            activity.startContinueZoom((int) level);
        }
    }

    @Override
    public Rect getScanRect(int cameraWidth, int cameraHeight, int screenWidth, int screenHeight,
            int previewHeightCompensation, int previewWidthCompensation) {
        try {
            // Non-positive camera sizes skip the mapping, log an error and return null.
            if (cameraWidth > 0 && cameraHeight > 0) {
                previewWidth = cameraWidth;
                previewHeight = cameraHeight;
                viewWidth = screenWidth;
                viewHeight = screenHeight;
                // The last argument is stored as the display rotation.
                displayRotation = previewWidthCompensation;

                int[] locationOnScreen = new int[2];
                getLocationInWindow(locationOnScreen);

                Rect actualRect = new Rect(locationOnScreen[0], locationOnScreen[1],
                        locationOnScreen[0] + getWidth(), locationOnScreen[1] + getHeight());

                // The mapping swaps axes: screen y scaled by cameraWidth/screenHeight becomes
                // frame x, and screen x scaled by cameraHeight/screenWidth becomes frame y.
                double previewScaleX = (double) cameraHeight / screenWidth;
                double previewScaleY = (double) cameraWidth / screenHeight;

                Rect mappedRect = new Rect((int) (actualRect.top * previewScaleY),
                        (int) (actualRect.left * previewScaleX),
                        (int) (actualRect.bottom * previewScaleY),
                        (int) (actualRect.right * previewScaleX));

                // Example with camera 1920 by 1080 and screen 1080 by 1920, so both scales are 1:
                // a view at (0, 100, 1080, 2020) maps to (100, 0, 2020, 1080), and the right edge
                // is clamped to 1920.
                int mappedLeft = mappedRect.left < 0 ? 0 : mappedRect.left;
                int mappedTop = mappedRect.top < 0 ? 0 : mappedRect.top;
                int mappedRight = mappedRect.right > cameraWidth ? cameraWidth : mappedRect.right;
                int mappedBottom = mappedRect.bottom > cameraHeight ? cameraHeight
                        : mappedRect.bottom;
                Rect finalRect = new Rect(mappedLeft, mappedTop, mappedRight, mappedBottom);

                // align every edge down to a multiple of 4
                int aligned4Left = finalRect.left / 4 * 4;
                int aligned4Top = finalRect.top / 4 * 4;
                int aligned4Right = finalRect.right / 4 * 4;
                int aligned4Bottom = finalRect.bottom / 4 * 4;

                finalRect = new Rect(aligned4Left, aligned4Top, aligned4Right, aligned4Bottom);

                // The stored scan region comes from the centered focus square, not from the full
                // area returned below. In the example above, the focus square (162, 622, 918,
                // 1378) maps to (622, 162, 1378, 918).
                actualRect = calculateFocusArea(actualRect);
                if (actualRect != null) {
                    mappedRect = new Rect((int) (actualRect.top * previewScaleY),
                            (int) (actualRect.left * previewScaleX),
                            (int) (actualRect.bottom * previewScaleY),
                            (int) (actualRect.right * previewScaleX));

                    mappedLeft = mappedRect.left < 0 ? 0 : mappedRect.left;
                    mappedTop = mappedRect.top < 0 ? 0 : mappedRect.top;
                    mappedRight = mappedRect.right > cameraWidth ? cameraWidth : mappedRect.right;
                    mappedBottom = mappedRect.bottom > cameraHeight ? cameraHeight
                            : mappedRect.bottom;

                    scanRegion = new Rect(mappedLeft, mappedTop, mappedRight, mappedBottom);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("ScanRectCalculate")
                            .append(" Final ScanRegion(left:").append(scanRegion.left)
                            .append(", top:").append(scanRegion.top)
                            .append(", right:").append(scanRegion.right)
                            .append(", bottom:")
                            .append(scanRegion.bottom);
                }
                return finalRect;
            }
            Log.e(TAG, "cameraPreviewSize is invalid");
        } catch (Throwable th) {
            // rethrow never returns; the throw keyword only lets Java's flow checks treat this
            // path as ending here.
            throw rethrow(th);
        }
        return null;
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Scans both sides of an ID card from the camera preview, uploads the two cropped images and
 * returns the server's identifiers to the caller as the activity result. Preview frames arrive in
 * onPreviewFrame and go into a one-slot queue. A background detection thread takes each frame,
 * maps the indicator's region onto frame pixels and asks the quality assessor to check it against
 * the side it currently expects. A passing front flips the expected side to back, and a passing
 * back stops the camera and starts the upload on the UI thread. The camera is opened in onResume
 * and released in onPause, and the preview starts only once both the camera and the texture
 * surface are ready.
 */
package com.alibaba.aliyun.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;
import com.alibaba.aliyun.record.entity.BaseEntity;
import com.alibaba.aliyun.record.entity.NewUploadResponseEntity;
import com.alibaba.aliyun.record.requester.NewRecordUploadRequest;
import com.alibaba.aliyun.record.requester.RecordUploadRequest;
import com.alibaba.aliyun.record.utils.DialogUtil;
import com.alibaba.aliyun.record.utils.RotaterUtil;
import com.alibaba.aliyun.record.utils.Util;
import com.alibaba.aliyun.record.widget.IDCardIndicator;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.megvii.idcardquality.IDCardQualityAssessment;
import com.megvii.idcardquality.IDCardQualityResult;
import com.megvii.idcardquality.IDCardQualityResult.IDCardFailedType;
import com.megvii.idcardquality.bean.IDCardAttr.IDCardSide;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

@SuppressLint("NewApi")
public class IDCardScanActivity extends Activity implements TextureView.SurfaceTextureListener, PreviewCallback {
    public static final String TAG = "IDCardScanActivity";

    /**
     * Created in onCreate and called from the detection thread for every frame; onDestroy releases
     * it only after that thread has been joined.
     */
    private IDCardQualityAssessment qualityAssessment = null;
    private Camera camera;
    /**
     * Degrees from getCameraAngle, set only in vertical mode when the preview starts; the
     * detection thread reuses it to rotate each frame.
     */
    private int cameraAngle;

    private TextView fpsText;
    private TextView errorText;
    private IDCardIndicator indicator;
    private View progressBar;
    private View contentLayout;

    /**
     * Hands preview frames from the camera callback to the detection thread; its capacity is set
     * to one in initViews.
     */
    private BlockingQueue<byte[]> frameQueue;

    private DetectThread detectThread = null;
    /**
     * Chosen in adjustPreviewLayout; the detection thread reads its width and height for every
     * frame.
     */
    private Size previewSize = null;

    /**
     * When true, the layout uses swapped preview dimensions, the display orientation is set, and
     * frames are rotated before detection.
     */
    private boolean vertical = false;
    private boolean surfaceReady = false;
    /**
     * The side the detection thread expects next. It starts as front in initViews and switches to
     * back once a front passes.
     */
    private IDCardSide side;
    /**
     * Index 0 holds the front crop and index 1 the back crop; handleResult fills them and
     * uploadImages reads them.
     */
    private Bitmap[] croppedImages;

    private TextureView textureView;

    /**
     * Supplies the extras read by the uploadRecord path, because a non-empty "icpNumber" selects
     * that path in uploadImages.
     */
    public static void launch(Activity activity, int requestCode, String type, String icpNumber, String ispId) {
        Intent intent = new Intent(activity, IDCardScanActivity.class);
        intent.putExtra("isvertical", false);
        intent.putExtra("icpNumber", icpNumber);
        intent.putExtra("ispId", ispId);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Intent.putExtras runs after "isvertical" is set, so a bundle carrying its own "isvertical"
     * replaces the false. This form also carries the extras read by uploadWithOrderCode.
     */
    public static void launch(Activity activity, int requestCode, Bundle extras) {
        Intent intent = new Intent(activity, IDCardScanActivity.class);
        intent.putExtra("isvertical", false);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("deprecation")
    public int getCameraAngle() {
        CameraInfo cameraInfo = new CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
        int screenAngle = 0;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                screenAngle = 0;
                break;
            case Surface.ROTATION_90:
                screenAngle = 90;
                break;
            case Surface.ROTATION_180:
                screenAngle = 180;
                break;
            case Surface.ROTATION_270:
                screenAngle = 270;
                break;
        }

        int cameraAngle = 0;
        // A front camera mirrors the preview, so the sum is taken and then reversed. Example:
        // orientation 270 on a display rotated 0 gives 270, then (360 - 270) % 360 = 90.
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            cameraAngle = (cameraInfo.orientation + screenAngle) % 360;
            cameraAngle = (360 - cameraAngle) % 360;
        } else {
            cameraAngle = (cameraInfo.orientation - screenAngle + 360) % 360;
        }

        return cameraAngle;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.idcardscan_layout);
        initViews();

        qualityAssessment = new IDCardQualityAssessment();
        boolean success = qualityAssessment.init(this, Util.readModel(this, R.raw.idcardquality_model));
        if (!success) {
            new DialogUtil(this).showDialog("检测器初始化失败");
            return;
        }
        croppedImages = new Bitmap[2];
    }

    /**
     * Used to snap the region-of-interest edges to even pixel coordinates.
     */
    public boolean isEven01(int input) {
        return input % 2 == 0;
    }

    /**
     * Runs when the preview is tapped. It cancels any focus in progress, switches to auto mode and
     * starts a single autofocus pass with no callback. This replaces the continuous-video mode set
     * in adjustPreviewLayout until the camera is reopened. Failures are only logged.
     */
    private void focusCamera() {
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
                Camera.Parameters params = camera.getParameters();
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(params);
                camera.autoFocus(null);
            } catch (Exception e) {
                Logger.error(TAG, "camera focus failed. " + e.getMessage());
            }

        }
    }

    private void initViews() {

        vertical = getIntent().getBooleanExtra("isvertical", false);
        textureView = findViewById(R.id.idcardscan_layout_surface);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusCamera();
            }
        });
        fpsText = findViewById(R.id.idcardscan_layout_fps);
        errorText = findViewById(R.id.idcardscan_layout_error_type);

        // With capacity one, offer in onPreviewFrame drops a new frame while an earlier one is
        // still waiting, so frames never pile up behind a slow detection pass.
        frameQueue = new LinkedBlockingDeque<>(1);
        indicator = findViewById(R.id.idcardscan_layout_indicator);
        progressBar = findViewById(R.id.idcardscan_layout_progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        contentLayout = findViewById(R.id.content_layout);

        // The thread blocks on the queue until the first frame arrives.
        detectThread = new DetectThread();
        detectThread.start();

        side = IDCardSide.IDCARD_SIDE_FRONT;
    }

    /**
     * Picks the preview size closest to the screen ratio and turns on continuous-video focus where
     * supported. It then sizes the preview and indicator to the largest box of the preview's
     * aspect ratio that fits the screen, centered.
     */
    private void adjustPreviewLayout() {
        if (camera == null) {
            return;
        }
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        try {
            Camera.Parameters parameters = camera.getParameters();
            previewSize = Util.getNearestRatioSize(parameters, screenWidth, screenHeight);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            List<String> focusModes = parameters.getSupportedFocusModes();

            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            Logger.warning(TAG, e.getMessage());
        }

        // Neither the layout nor the detection thread can work without a preview size, so the
        // activity closes.
        if (previewSize == null) {
            finish();
            return;
        }

        float layoutWidth = screenWidth;
        float layoutHeight = screenHeight;
        float widthPercent = layoutWidth * 1.0f / previewSize.width;
        float heightPercent = layoutHeight * 1.0f / previewSize.height;
        // The smaller scale keeps the whole preview on screen. Example: a 2340x1080 screen with a
        // 1920x1080 preview gives 1.21875 and 1.0, so the scale is 1.0 and the layout is
        // 1920x1080.
        float amplifyFactor = Math.min(widthPercent, heightPercent);
        layoutWidth = previewSize.width * amplifyFactor;
        layoutHeight = previewSize.height * amplifyFactor;

        // A rotated display shows the frame on its side, so width and height of the preview swap
        // places in the fit.
        if (vertical) {
            widthPercent = screenWidth * 1.0f / previewSize.height;
            heightPercent = screenHeight * 1.0f / previewSize.width;
            amplifyFactor = Math.min(widthPercent, heightPercent);
            layoutWidth = previewSize.height * amplifyFactor;
            layoutHeight = previewSize.width * amplifyFactor;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) layoutWidth, (int) layoutHeight);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView.setLayoutParams(params);
        // The indicator shares the preview's size and position, so its fractional position maps
        // onto the same area as the frame the detection thread reads.
        indicator.setLayoutParams(params);
    }

    /**
     * Called from both onResume and onSurfaceTextureAvailable. Only the later of the two starts
     * the preview, because both the surface and the camera are needed. An IOException is logged
     * and setup continues; any other exception closes the activity.
     */
    private void startPreview() {
        if (!surfaceReady || camera == null) {
            return;
        }

        try {
            camera.setPreviewTexture(textureView.getSurfaceTexture());
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            finish();
            return;
        }
        // Routes every frame to onPreviewFrame.
        camera.setPreviewCallback(this);
        camera.startPreview();

        if (vertical) {
            cameraAngle = getCameraAngle();
            camera.setDisplayOrientation(cameraAngle);
        }
    }

    @SuppressLint("Override")
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                          int width, int height) {
        // The surface can become ready after onResume has already tried to start the preview.
        surfaceReady = true;
        startPreview();
    }

    @SuppressLint("Override")
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {

    }

    @SuppressLint("Override")
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        return true;
    }

    @SuppressLint("Override")
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        detectThread.interrupt();
        try {
            detectThread.join();
            detectThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        qualityAssessment.release();
        qualityAssessment = null;
        frameQueue.clear();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {
        super.onPause();

        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        // If Camera.open throws, camera stays null and both following calls return without doing
        // anything.
        super.onResume();
        try {
            camera = Camera.open(0);
        } catch (Exception e) {
            Logger.warning(TAG, e.getMessage());
        }

        adjustPreviewLayout();
        startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frameQueue.offer(data);
    }

    /**
     * The single consumer of frameQueue. It runs until the back side passes or the thread is
     * interrupted.
     */
    private class DetectThread extends Thread {

        /**
         * Set when handleResult reports that the back side is done.
         */
        private boolean finished = false;
        /**
         * frameCount and elapsedMs count the assessed frames and the total milliseconds spent
         * assessing them, for the FPS display.
         */
        int frameCount = 0;
        int elapsedMs = 0;

        /**
         * The last failure type shown in a toast, so repeated identical failures produce only one
         * toast.
         */
        IDCardFailedType failType;

        @Override
        public void run() {
            if (this.isInterrupted()) {
                return;
            }

            byte[] imageData;
            try {
                while (true) {
                    // Blocks until a frame arrives or the thread is interrupted.
                    imageData = frameQueue.take();

                    if (imageData == null) {
                        break;
                    }

                    if (finished) {
                        break;
                    }

                    int imageWidth = previewSize.width;
                    int imageHeight = previewSize.height;
                    if (vertical) {
                        imageData = RotaterUtil.rotate(imageData, imageWidth, imageHeight, cameraAngle);
                        imageWidth = previewSize.height;
                        imageHeight = previewSize.width;
                    }

                    long startTime = System.currentTimeMillis();
                    // The indicator position is scaled by the frame size. Example: left 0.1 on a
                    // 1280-wide frame gives 128, and top 0.15 on a 720-high frame gives 108.
                    RectF regionOfInterest0 = indicator.getPosition();
                    final Rect regionOfInterest = new Rect();
                    regionOfInterest.left = (int) (regionOfInterest0.left * imageWidth);
                    regionOfInterest.top = (int) (regionOfInterest0.top * imageHeight);
                    regionOfInterest.right = (int) (regionOfInterest0.right * imageWidth);
                    regionOfInterest.bottom = (int) (regionOfInterest0.bottom * imageHeight);

                    // Odd edges move inward: left and top round up, right and bottom round down,
                    // so the box only shrinks. Example: left 129 becomes 130 and right 1151
                    // becomes 1150.
                    if (!isEven01(regionOfInterest.left)) {
                        regionOfInterest.left = regionOfInterest.left + 1;
                    }

                    if (!isEven01(regionOfInterest.top)) {
                        regionOfInterest.top = regionOfInterest.top + 1;
                    }

                    if (!isEven01(regionOfInterest.right)) {
                        regionOfInterest.right = regionOfInterest.right - 1;
                    }

                    if (!isEven01(regionOfInterest.bottom)) {
                        regionOfInterest.bottom = regionOfInterest.bottom - 1;
                    }

                    // The frame is judged against the side currently expected, inside the snapped
                    // region.
                    IDCardQualityResult qualityResult = qualityAssessment.getQuality(imageData, imageWidth, imageHeight, side, regionOfInterest);

                    long oneFrameMs = System.currentTimeMillis() - startTime;
                    frameCount = frameCount + 1;
                    // Feeds the FPS value computed with integer division. Example: 30 frames in
                    // 1500 ms gives 30 * 1000 / 1500 = 20 FPS.
                    elapsedMs = elapsedMs + (int) oneFrameMs;

                    if (qualityResult.isValid()) {
                        // Only a passing back side returns true and ends the loop; a passing front
                        // keeps scanning for the back.
                        finished = handleResult(qualityResult);
                        if (finished) {
                            break;
                        }
                    } else {
                        final IDCardQualityResult quality = qualityResult;
                        // 显示FPS和出错信息
                        IDCardScanActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first failure type is considered, and a toast appears
                                // only when it differs from the previous one.
                                if (quality.fails != null) {
                                    StringBuilder errorStr = new StringBuilder();
                                    IDCardFailedType failType = quality.fails.get(0);
                                    if (failType != DetectThread.this.failType) {
                                        Toast.makeText(IDCardScanActivity.this, Util.errorType2HumanStr(quality.fails.get(0), side), Toast.LENGTH_SHORT).show();
                                        DetectThread.this.failType = failType;
                                    }
                                    errorText.setText(errorStr.toString());
                                }
                                // Skips the FPS text while the total time is still zero, which
                                // would otherwise divide by zero.
                                if (elapsedMs != 0) {
                                    fpsText.setText(frameCount * 1000 / elapsedMs + " FPS");
                                }
                            }
                        });
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // 处理结果，检测反面
        private boolean handleResult(IDCardQualityResult result) {
            boolean success = true;

            if (result.attr.side == IDCardSide.IDCARD_SIDE_FRONT) {
                if (side == IDCardSide.IDCARD_SIDE_BACK) {
                    return false;
                }

                Logger.info(TAG, "ID card side front detection success");
                success = false;
                side = IDCardSide.IDCARD_SIDE_BACK;
                croppedImages[0] = result.croppedImageOfIDCard();
                IDCardScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IDCardScanActivity.this, "请翻到反面", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {

                // 反面检测成功
                if (success) {
                    Logger.info(TAG, "ID card side back detection success");
                }

                croppedImages[1] = result.croppedImageOfIDCard();
                IDCardScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Releases the camera in the same order as onPause, so no frames arrive
                        // during the upload.
                        if (camera != null) {
                            camera.setPreviewCallback(null);
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        uploadImages();
                    }
                });
            }
            return success;
        }
    }

    /**
     * Converts both crops to bytes and shows the progress view in place of the content. An empty
     * or missing "icpNumber" selects the order-code upload.
     */
    private void uploadImages() {
        byte[] byteArray1 = Util.bmp2byteArr(croppedImages[0]);
        byte[] byteArray2 = Util.bmp2byteArr(croppedImages[1]);
        Logger.info(TAG, "upload start, length: imgFile=" + byteArray1.length + ", imgFile2=" + byteArray2.length);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(getIntent().getStringExtra("icpNumber"))) {
            uploadWithOrderCode(byteArray1, byteArray2);
        } else {
            uploadRecord(byteArray1, byteArray2);
        }
    }

    /**
     * Requires the "imgFileType" and "orderCode" extras and closes without setting a result when
     * either is missing. The front goes under key "imgFile" and the back under "imgFileBack", each
     * with a random UUID file name.
     */
    private void uploadWithOrderCode(byte[] byteArray1, byte[] byteArray2) {
        final String fileType = getIntent().getStringExtra("imgFileType");
        final String orderCode = getIntent().getStringExtra("orderCode");
        final String desc = getIntent().getStringExtra("desc");
        // Defaults to -1 and is passed back unchanged so the caller can match the result to its
        // entry.
        final int index = getIntent().getIntExtra("index", -1);
        final String uploadUrl = getIntent().getStringExtra("uploadUrl");

        if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(orderCode)) {
            finish();
            return;
        }

        HttpParamSet.FileData fileData1 = new HttpParamSet.FileData();
        fileData1.key = "imgFile";
        fileData1.data = byteArray1;
        fileData1.fileName = UUID.randomUUID().toString() + ".jpg";
        fileData1.mediaType = "image/jpeg";

        HttpParamSet.FileData fileData2 = new HttpParamSet.FileData();
        fileData2.key = "imgFileBack";
        fileData2.data = byteArray2;
        fileData2.fileName = UUID.randomUUID().toString() + ".jpg";
        fileData2.mediaType = "image/jpeg";

        NewRecordUploadRequest request = new NewRecordUploadRequest(orderCode, fileType, uploadUrl);
        request.setFileDatas(new HttpParamSet.FileData[]{fileData1, fileData2});
        Logger.info(TAG, "upload start");
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<NewUploadResponseEntity>() {
            @Override
            public void onSuccess(NewUploadResponseEntity response) {
                // An empty response closes the screen with RESULT_CANCELED.
                if (response == null) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }

                // Success is the string code "200". Any other code shows the server message and
                // closes the screen.
                if (!TextUtils.equals("200", response.code)) {
                    AliyunUI.showNewToast(response.message, 2);
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }

                Logger.info(TAG, "upload success");
                AliyunUI.showNewToast("上传成功", 1);

                Intent intent = new Intent();
                // Fields from the nested data object are used when present; otherwise only the
                // top-level imgId is returned.
                if (response.data != null) {
                    intent.putExtra("imgId", response.data.imgId);
                    intent.putExtra("imgUrl", response.data.imgUrl);
                    intent.putExtra("ocrName", response.data.ocrName);
                    intent.putExtra("ocrNum", response.data.ocrNum);
                    intent.putExtra("ocrAddress", response.data.ocrAddress);
                } else {
                    intent.putExtra("imgId", response.imgId);
                }
                // The request extras are echoed back alongside the server fields.
                intent.putExtra("imgFileType", fileType);
                intent.putExtra("desc", desc);
                intent.putExtra("orderCode", orderCode);
                intent.putExtra("index", index);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                Logger.info(TAG, "upload exception");
                AliyunUI.showNewToast("上传失败", 2);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onFail(Object errorResult) {
                super.onFail(errorResult);
                Logger.info(TAG, "upload failed");
                AliyunUI.showNewToast("上传失败", 2);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Requires the "type", "icpNumber" and "ispId" extras and closes without a result when any is
     * empty. The front goes under key "imgFile" and the back under "imgFile2".
     */
    private void uploadRecord(byte[] byteArray1, byte[] byteArray2) {
        String imgType = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(imgType)) {
            finish();
            return;
        }
        String icpNumber = getIntent().getStringExtra("icpNumber");
        String ispId = getIntent().getStringExtra("ispId");
        final String uploadUrl = getIntent().getStringExtra("uploadUrl");

        if (TextUtils.isEmpty(icpNumber) || TextUtils.isEmpty(ispId)) {
            finish();
            return;
        }

        HttpParamSet.FileData fileData1 = new HttpParamSet.FileData();
        fileData1.key = "imgFile";
        fileData1.data = byteArray1;
        fileData1.fileName = UUID.randomUUID().toString() + ".jpg";
        fileData1.mediaType = "image/jpeg";

        HttpParamSet.FileData fileData2 = new HttpParamSet.FileData();
        fileData2.key = "imgFile2";
        fileData2.data = byteArray2;
        fileData2.fileName = UUID.randomUUID().toString() + ".jpg";
        fileData2.mediaType = "image/jpeg";

        RecordUploadRequest request = new RecordUploadRequest();
        request.setFileDatas(new HttpParamSet.FileData[]{fileData1, fileData2});
        request.imgType = imgType;
        request.icpNumber = icpNumber;
        request.ispId = ispId;
        request.uploadUrl = uploadUrl;
        Logger.info(TAG, "upload start");
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity response) {
                // A response without data counts as cancelled, not as success.
                if (response == null || response.data == null) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }
                Logger.info(TAG, "upload success");
                AliyunUI.showNewToast("上传成功", 1);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("imgId", response.data.imgId);
                bundle.putString("blurImgId", response.data.blurImgId);
                // "imgId2" is added only when the server returns a non-empty value.
                if (!TextUtils.isEmpty(response.data.imgId2)) {
                    bundle.putString("imgId2", response.data.imgId2);
                }
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                Logger.info(TAG, "upload exception");
                Toast.makeText(IDCardScanActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onFail(Object errorResult) {
                super.onFail(errorResult);
                Logger.info(TAG, "upload failed");
                Toast.makeText(IDCardScanActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

}

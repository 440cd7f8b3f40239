/*
 * onResume checks for a camera and the permission, starts a HandlerThread, and opens the camera
 * once the preview texture exists. onPause closes everything and stops that thread, so each resume
 * opens the camera afresh. Camera callbacks and image saving run on the background handler, and
 * results go back to the main thread through runOnUiThread. openCamera sizes an ImageReader to the
 * largest JPEG size and the preview to previewSize, and startPreview builds one session holding
 * both surfaces with a repeating preview request. A shutter click sends a still capture to the
 * reader; savePicture then copies the image, shrinks it to the intent's maxSize, writes the bytes,
 * and hands the file to the subclass.
 */
package com.alibaba.aliyun.uikit.cameraview;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.aliyun.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The camera screens' common part: the back camera's preview on an {@link AutoFitTextureView} and a
 * still JPEG taken with the shutter, saved to the cache folder. With no camera, or the permission
 * refused, the user is told and the screen finishes cancelled.
 */
public abstract class BaseCameraActivity extends Activity {

    /**
     * onRequestPermissionsResult matches on this code to tell this screen's request apart.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 1;

    public AutoFitTextureView textureView;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public ImageReader imageReader;
    /**
     * The thread and its handler exist only between onResume and onPause. All camera and reader
     * callbacks are posted to backgroundHandler.
     */
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    /**
     * This is the sensor's mounting angle in degrees. openCamera reads it, and it is sent as the
     * JPEG orientation of each still.
     */
    public int sensorOrientation;

    /** Layout holding the views {@code camera_preview} and {@code camera_shutter}. */
    public abstract int getLayoutId();

    /** The saved picture, on the main thread. */
    public abstract void onPictureSaved(File file);

    /** The file the next picture is written to. */
    public abstract File nextPictureFile();

    /** Largest size in KB of a saved picture; 0 or less keeps the camera's JPEG as it is. */
    public int getMaxSizeKb() {
        // This reads the intent extra maxSize, which is -1 when absent; limitSize treats -1 as no
        // limit.
        return getIntent().getIntExtra("maxSize", -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both views are looked up right after this, so the subclass layout must contain both ids.
        setContentView(getLayoutId());
        textureView = findViewById(R.id.camera_preview);
        findViewById(R.id.camera_shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is checked on every resume, so a device with no camera ends here before any
        // permission is asked.
        if (!hasCamera()) {
            Toast.makeText(this, getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // This returns without opening the camera. The permission dialog pauses the screen;
            // after a grant, the next onResume passes this check and opens the camera. A refusal
            // finishes the screen in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        // The thread is started before openCamera because the reader and camera callbacks are
        // given backgroundHandler.
        startBackgroundThread();
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openCamera();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the view release the texture once it is destroyed.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    @Override
    public void onPause() {
        // The camera is closed first, while its callbacks still have a live handler to run on.
        closeCamera();
        stopBackgroundThread();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result comes back when the request is interrupted, and it is treated as a
        // refusal.
        if (requestCode == REQUEST_CAMERA_PERMISSION
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, getString(R.string.camera_permission_denied), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public CameraManager getCameraManager() {
        return (CameraManager) getSystemService(CAMERA_SERVICE);
    }

    public boolean hasCamera() {
        try {
            CameraManager manager = getCameraManager();
            // Any failure to list cameras counts as having no camera.
            return manager != null && manager.getCameraIdList().length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The back camera, else the first one. */
    public String chooseCameraId(CameraManager manager) throws CameraAccessException {
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                return id;
            }
        }
        // With no back-facing camera, the first listed id is used. The list is non-empty here only
        // because onResume checked hasCamera.
        return ids[0];
    }

    public void openCamera() {
        CameraManager manager = getCameraManager();
        try {
            String cameraId = chooseCameraId(manager);
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // A missing orientation value counts as 0 degrees.
            sensorOrientation = orientation == null ? 0 : orientation;
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size largest = largest(map.getOutputSizes(ImageFormat.JPEG));
            // With maxImages at 1, the single image must be closed before the reader can hold the
            // next capture; savePicture does this.
            imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // This runs on backgroundHandler, so decoding, compression and file writing
                    // stay off the main thread.
                    savePicture(reader.acquireNextImage());
                }
            }, backgroundHandler);
            Size preview = previewSize(map.getOutputSizes(SurfaceTexture.class));
            textureView.getSurfaceTexture().setDefaultBufferSize(preview.getWidth(), preview.getHeight());
            // The sensor is landscape and the screen portrait.
            textureView.setAspectRatio(preview.getHeight(), preview.getWidth());
            // This is the reader this open belongs to. closeCamera nulls imageReader, and a new
            // resume makes a new one. So a mismatch in onOpened means the screen was paused in the
            // meantime, and that camera is closed unused.
            final ImageReader reader = imageReader;
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    if (imageReader != reader) {
                        camera.close();
                        return;
                    }
                    cameraDevice = camera;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // A lost camera is closed and forgotten with no message; takePicture then does
                    // nothing.
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                    // This callback runs on the background thread. onCameraError touches views and
                    // finishes the screen, so it is posted to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onCameraError(getString(R.string.camera_not_available));
                        }
                    });
                }
            }, backgroundHandler);
        } catch (SecurityException | CameraAccessException e) {
            // The caller's thread here is the main one (onResume or the texture listener), so the
            // error is reported directly.
            onCameraError(getString(R.string.camera_not_available));
        }
    }

    /** The camera could not be used: tells the user and finishes cancelled. */
    public void onCameraError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * This reports failures that arise on the background thread, by posting them to the main
     * thread.
     */
    private void postCameraError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCameraError(message);
            }
        });
    }

    public static Size largest(Size[] sizes) {
        Size largest = sizes[0];
        for (Size size : sizes) {
            // Areas are compared as long so large sizes cannot overflow int. For example, of
            // 1920x1080 and 4032x3024, 4032x3024 (12,192,768 pixels) wins; equal areas keep the
            // earlier size.
            if ((long) size.getWidth() * size.getHeight() > (long) largest.getWidth() * largest.getHeight()) {
                largest = size;
            }
        }
        return largest;
    }

    /** The largest preview size within 1920x1080 (the preview stream's guaranteed bound), else the smallest. */
    public static Size previewSize(Size[] sizes) {
        Size best = null;
        Size smallest = sizes[0];
        // For example, of 4032x3024, 1920x1080 and 1280x720, 1920x1080 is the largest within both
        // bounds. Of only 2560x1440 and 3840x2160, none fits, so 2560x1440, the smallest, is used.
        for (Size size : sizes) {
            long area = (long) size.getWidth() * size.getHeight();
            if (area < (long) smallest.getWidth() * smallest.getHeight()) {
                smallest = size;
            }
            if (size.getWidth() <= 1920 && size.getHeight() <= 1080
                    && (best == null || area > (long) best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    public void startPreview() {
        try {
            final Surface surface = new Surface(textureView.getSurfaceTexture());
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            // Both surfaces join the session because a capture request can only target surfaces
            // the session was created with, and takePicture later aims at the reader's surface.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // A session that arrives after closeCamera is ignored.
                            if (cameraDevice == null) {
                                return;
                            }
                            captureSession = session;
                            try {
                                // Autofocus is set only once the session is ready, and then the
                                // same builder becomes the repeating preview request.
                                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                            } catch (CameraAccessException e) {
                                postCameraError(getString(R.string.camera_not_available));
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            if (cameraDevice != null) {
                                postCameraError(getString(R.string.camera_not_available));
                            }
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException e) {
            postCameraError(getString(R.string.camera_not_available));
        }
    }

    public void takePicture() {
        // Clicks before the session is configured, or after the camera is lost, are ignored.
        if (cameraDevice == null || captureSession == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            // The rotation asked of the JPEG is the sensor's angle alone; the device's current
            // rotation is not added.
            builder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            onCameraError(getString(R.string.camera_not_available));
        }
    }

    /** Writes the JPEG (re-compressed under the size limit when one is given). */
    public void savePicture(Image image) {
        byte[] bytes;
        try {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
        } finally {
            // The image is closed in finally so the reader's single slot frees even if copying
            // fails.
            image.close();
        }
        bytes = limitSize(bytes, getMaxSizeKb());
        final File file = nextPictureFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (Exception e) {
            // A write failure is reported on the main thread, and no file is handed to
            // onPictureSaved.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCameraError(getString(R.string.camera_save_failed));
                }
            });
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPictureSaved(file);
            }
        });
    }

    /** Lowers the JPEG quality in steps of 10 until the picture is at most maxSizeKb. */
    public static byte[] limitSize(byte[] jpeg, int maxSizeKb) {
        // maxSizeKb * 1024L is computed as a long. For example, maxSizeKb 200 gives 204,800 bytes,
        // and a 500,000-byte JPEG is re-encoded at qualities 90, 80 and so on until one fits. If
        // quality 10 is still too large, that last result is returned as it is.
        if (maxSizeKb <= 0 || jpeg.length <= maxSizeKb * 1024L) {
            return jpeg;
        }
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Bytes that cannot be decoded are returned unchanged.
        if (bitmap == null) {
            return jpeg;
        }
        byte[] out = jpeg;
        for (int quality = 90; quality >= 10; quality -= 10) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, stream);
            out = stream.toByteArray();
            if (out.length <= maxSizeKb * 1024L) {
                break;
            }
        }
        // The decoded bitmap is freed at once; only the bytes are kept.
        bitmap.recycle();
        return out;
    }

    public void closeCamera() {
        // The order is session, then device, then reader. Nulling each one lets takePicture,
        // onConfigured and onOpened tell that the camera was closed.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    public void startBackgroundThread() {
        // This guard keeps a second resume from starting another thread.
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("CameraBackground");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    public void stopBackgroundThread() {
        if (backgroundThread != null) {
            // quitSafely lets messages that are already due run, then ends the looper; this method
            // does not wait for the thread to end.
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
    }
}

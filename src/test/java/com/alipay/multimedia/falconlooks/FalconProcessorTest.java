package com.alipay.multimedia.falconlooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.phone.falcon.falconlooks.BeautyRenderer;
import com.alipay.android.phone.falcon.falconlooks.FalconCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APTakePictureOption;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The falcon processor takes a picture with the camera it was given: the picture goes through the renderer on the GL
 * handler and is saved, or is handed back as the camera took it; the caller is told on its looper.
 */
@RunWith(RobolectricTestRunner.class)
public class FalconProcessorTest {
    private final List<Object> told = new ArrayList<>();

    private void takePicture(int dataType) throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        FalconProcessor processor = new FalconProcessor();
        processor.setCamera(camera);
        // The renderer tells the processor, as the falcon camera encoder wires it.
        FalconCallback toProcessor = new FalconCallback() {
            @Override
            public void onResult(int code) {
                processor.onResult(code);
            }

            @Override
            public void onBitmapResult(Bitmap bitmap) {
                processor.onBitmapResult(bitmap);
            }
        };
        processor.setBeautyRenderAndGlHandler(new BeautyRenderer(RuntimeEnvironment.getApplication().getAssets(), toProcessor),
                new Handler(Looper.getMainLooper(), processor::handleGLMessage));
        APTakePictureOption option = new APTakePictureOption();
        option.setDataType(dataType);
        processor.takePicture(new SightCameraView.TakePictureListener() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                told.add(data);
            }

            @Override
            public void onPictureProcessFinish(String path, int width, int height, int orientation) {
                told.add(path);
            }
        }, Looper.getMainLooper(), new CameraParams(), option, null);
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rawPictureIsHandedBackAsTheCameraTookIt() throws Exception {
        takePicture(1);
        assertEquals(1, told.size());
        assertSame(byte[].class, told.get(0).getClass());
    }

    @Test
    public void pictureGoesThroughTheRendererAndIsSaved() throws Exception {
        takePicture(0);
        assertTrue(new File((String) told.get(0)).length() > 0);
    }
}

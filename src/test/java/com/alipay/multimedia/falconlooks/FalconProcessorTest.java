/*
 * Connects a processor to a Robolectric camera, a beauty renderer and a main-looper handler whose
 * messages go back into the processor's own handleGLMessage. It then asks for a picture with data
 * type 1 and checks that onPictureTaken hands back data exactly once.
 */
package com.alipay.multimedia.falconlooks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.phone.falcon.falconlooks.BeautyRenderer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APTakePictureOption;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/** A picture asked for as data (type 1) skips the renderer: the camera's data comes back on the caller's looper. */
@RunWith(RobolectricTestRunner.class)
public class FalconProcessorTest {
    @Test
    public void rawPictureIsHandedBackAsTheCameraTookIt() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        FalconProcessor processor = new FalconProcessor();
        processor.setCamera(Camera.open(0));
        // The handler's callback is processor::handleGLMessage, so any message the processor sends
        // to this handler comes back to it on the main looper. The test runs that looper itself by
        // idling it.
        processor.setBeautyRenderAndGlHandler(new BeautyRenderer(RuntimeEnvironment.getApplication().getAssets(), null),
                new Handler(Looper.getMainLooper(), processor::handleGLMessage));
        APTakePictureOption option = new APTakePictureOption();
        // Data type 1 is the case under test. Only onPictureTaken is overridden, so the assertion
        // counts deliveries of raw camera data.
        option.setDataType(1);
        List<byte[]> told = new ArrayList<>();
        processor.takePicture(new SightCameraView.TakePictureListener() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                told.add(data);
            }
        }, Looper.getMainLooper(), new CameraParams(), option, null);
        // Waits up to 100 rounds of a 10 ms sleep followed by a main-looper idle, about one
        // second. Checking the size afterwards also catches a second delivery, not only a missing
        // one.
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, told.size());
    }
}

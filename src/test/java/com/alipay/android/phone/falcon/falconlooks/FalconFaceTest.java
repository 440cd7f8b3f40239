/*
 * Runs three falcon jobs whose resources are absent and checks the fallback each one takes. The
 * media file service is registered as a stub whose query finds nothing and whose download never
 * calls back, so the face engine never becomes ready and a watermark skips frames. Smart cut
 * returns its input on an unrated device. Photo beautify returns its input and records an OpenGL
 * context error in falconLog.
 */
package com.alipay.android.phone.falcon.falconlooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileQueryResult;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import com.alipay.android.phone.falcon.falconlooks.SmartCut.SmartCutInfo;
import com.alipay.android.phone.falcon.falconlooks.SmartCut.SmartImgCutter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The falcon face jobs without a face model (the media file service has none), a rated device or a GPU: frames are skipped, pictures come back
 * uncut and unbeautified.
 */
@RunWith(RobolectricTestRunner.class)
public class FalconFaceTest {

    @Test
    public void watermarkSkipsFramesUntilTheFaceEngineIsReady() {
        // The service is registered under its interface's class name in the launcher's
        // microapplication context, so the face job finds this stub.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(MultimediaFileService.class.getName(),
                new MultimediaFileService() {
                    @Override
                    public APFileQueryResult queryCacheFile(String cloudId) {
                        return new APFileQueryResult();
                    }

                    @Override
                    public void downLoad(APFileReq request, APFileDownCallback callback, String businessId) {
                    }
                });
        FaceWaterMark mark = new FaceWaterMark(640, 480);
        // The state stays at -1 after construction, since the model never loads.
        assertEquals(-1, mark.initState);
        // The buffer holds 640 by 480 pixels at one and a half bytes each, 460,800 bytes.
        // renderFrame returns -1 while the engine is not ready.
        assertEquals(-1, mark.renderFrame("camera", new byte[640 * 480 * 3 / 2], 640, 480, 0, new int[34], 1, 0));
        mark.waitForRender();
    }

    @Test
    public void smartCutGivesThePictureBackUncutOnAnUnratedDevice() {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Asks for a 300 by 300 cut from a 400 by 300 picture. On an unrated device the original
        // object comes back and the smart flag is false.
        SmartCutInfo cut = new SmartImgCutter().getCutRectFromBitmap(picture, 300, 300, 0);
        assertSame(picture, cut.bitmap);
        assertFalse(cut.isUseSmartCut);
    }

    @Test
    public void photoComesBackAsGivenWithoutAGpu() {
        Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        assertSame(photo, new PhotoBeautify().getBeautifiedPhoto(photo));
        // The failure is recorded in falconLog's errorMessage field, read after the call.
        assertEquals("openglcontext failed", falconLog.errorMessage);
    }
}

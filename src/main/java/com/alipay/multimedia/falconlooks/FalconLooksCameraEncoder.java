/*
 * Sends camera frames through a BeautyRenderer whose effects are driven by a FalconProcessor. The
 * encoder registers itself as the renderer's FalconCallback and forwards those results to the
 * processor. It also gives the processor the first chance at each GL message. createCameraTexture
 * must run first: it creates the external texture and renderer and wires the processor to the
 * renderer and the base class's camera and handler. After that, drawOnScreen and drawOnEncoder
 * switch the renderer's output and call chartlet and chartlet2. Material, filter, face detection,
 * camera switch and picture requests pass straight to the processor.
 */
package com.alipay.multimedia.falconlooks;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Looper;
import android.os.Message;

import com.alipay.android.phone.falcon.falconlooks.BeautyRenderer;
import com.alipay.android.phone.falcon.falconlooks.FalconCallback;
import com.alipay.android.phone.falcon.falconlooks.Renderer;
import com.alipay.android.phone.falcon.falconlooks.gl.GlProgram;
import com.alipay.android.phone.falcon.falconlooks.gl.GlTexture;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APTakePictureOption;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.config.ConfigManager;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.AppUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.VideoDeviceWrapper;

import tv.danmaku.ijk.media.encode.h;
import tv.danmaku.ijk.media.encode.p;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FalconLooksCameraEncoder extends h implements FalconCallback {
    /**
     * No method here writes this field, so it stays -1. createCameraTexture therefore sets
     * renderer beauty off, and drawOnScreen passes -1 to updateProgress; beauty is switched
     * through the processor instead.
     */
    private int mBeautyValue = -1;
    private BeautyRenderer mBeautyRender;
    private FalconProcessor mFalconProcessor;

    private GlTexture mOriginalTexture;
    private Rect mRect;
    private Renderer.RenderOutput mScreenRenderOutput;
    private Renderer.RenderOutput mEncoderRenderOutput;

    public FalconLooksCameraEncoder(p config) {
        super(config);
        // Created in the constructor, so the processor exists before GL setup and before any
        // setter the recorder forwards.
        mFalconProcessor = new FalconProcessor();
    }

    @Override
    protected SurfaceTexture createCameraTexture() {
        // 36197: GL_TEXTURE_EXTERNAL_OES
        mOriginalTexture = new GlTexture(36197, 0, 0);
        mRect = new Rect(0, 0, mBufferWidth, mBufferHeight);

        mScreenRenderOutput = new ScreenRenderOutput();
        mEncoderRenderOutput = new EncoderRenderOutput(mPreviewSize);

        // This encoder is passed as the FalconCallback. setupFalconProcessor has to come after
        // this line, because it hands over mBeautyRender, and it runs before realize.
        mBeautyRender = new BeautyRenderer(AppUtils.getApplicationContext().getAssets(), this);
        setupFalconProcessor();

        mBeautyRender.realize(VideoDeviceWrapper.getBeautyConfig().isFalconBeauty() ? 0 : 1);
        mBeautyRender.setInputTexture(mOriginalTexture.getID());
        mBeautyRender.setInputSize(mBufferWidth, mBufferHeight, mRect);
        mBeautyRender.setBeautyOn(mBeautyValue >= 0 ? true : false);

        return new SurfaceTexture(mOriginalTexture.getID());
    }

    private void setupFalconProcessor() {
        mFalconProcessor.setCamera(getCamera());
        mFalconProcessor.setBeautyRenderAndGlHandler(mBeautyRender, getHandler());
    }

    @Override
    protected void drawOnScreen(float[] cameraTransform) {
        mBeautyRender.setInputSize(mBufferWidth, mBufferHeight, mRect);
        mBeautyRender.setInputTransform(cameraTransform);
        mBeautyRender.updateProgress(mBeautyValue);
        mBeautyRender.setRenderOutput(mScreenRenderOutput);
        // The screen path uses chartlet and the encoder path uses chartlet2. Each first sets its
        // own output, because the renderer holds only one output at a time. drawOnEncoder does not
        // use cameraTransform.
        mBeautyRender.chartlet();
    }

    @Override
    protected void drawOnEncoder(float[] cameraTransform) {
        mBeautyRender.setRenderOutput(mEncoderRenderOutput);
        mBeautyRender.chartlet2();
    }

    @Override
    protected void releaseRender() {
        if (mBeautyRender != null) {
            mBeautyRender.unrealize();
        }
        if (mOriginalTexture != null)
            mOriginalTexture.release();
        mScreenRenderOutput = null;
        mEncoderRenderOutput = null;
    }

    @Override
    public void setBeautyValue(int progress) {
        logger.d("setBeautyValue:" + progress);
        // Only progress above 0 enables beauty, so 0 means off here, while BeautyCameraEncoder
        // treats 0 as on.
        mFalconProcessor.setUseBeauty(progress > 0);
    }

    public void setMaterial(String item) {
        mFalconProcessor.setMaterial(item);
    }

    public void setFilter(int filter) {
        mFalconProcessor.setFilter(filter);
    }

    public void setFaceDetectionListener(SightCameraView.FaceDetectionListener faceDetectionListener) {
        mFalconProcessor.setFaceDetectionListener(faceDetectionListener);
    }

    @Override
    public void onResult(int ret) { mFalconProcessor.onResult(ret); }

    @Override
    public void onBitmapResult(Bitmap bitmap) { mFalconProcessor.onBitmapResult(bitmap); }

    public void onCameraSwitch(Camera camera, int cameraId, CameraParams cameraParams) {
        if(mFalconProcessor != null) {
            mFalconProcessor.onCameraSwitch(camera, cameraId, cameraParams);
        } else {
            logger.e("onCameraSwitch error!!!! mFalconProcessor is null!!  camera: " + camera + ", cameraId: " + cameraId + ", params: " + cameraParams);
        }
    }

    public void takePicture(SightCameraView.TakePictureListener listener, Looper looper, CameraParams params,
                            APTakePictureOption apTakePictureOption, Rect rect) {
        mFalconProcessor.takePicture(listener, looper, params, apTakePictureOption, rect);
    }

    @Override
    protected void handleGLMessage(Message msg) {
        // The processor sees the message first; the base class handles it only when the processor
        // returns false.
        if (!mFalconProcessor.handleGLMessage(msg)) {
            super.handleGLMessage(msg);
        }
    }

    class ScreenRenderOutput implements Renderer.RenderOutput {
        @Override
        public void beginFrame() {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glViewport(0, 0, mBufferWidth, mBufferHeight);
        }

        @Override
        public void endFrame() {
        }
    }

    class EncoderRenderOutput implements Renderer.RenderOutput {
        float[] tmpTextureCoord = new float[GlProgram.mTextureCoord.length];
        private boolean bNormalRatio;

        /**
         * The cropped coordinates are computed once from the preview size and kept in
         * tmpTextureCoord until frames swap them in.
         */
        public EncoderRenderOutput(Camera.Size previewSize) {
            logger.d("EncoderRenderOutput " + previewSize.width + "x" + previewSize.height + ";compare=" + (previewSize.width * 9 <= previewSize.height * 16));
            int len = tmpTextureCoord.length;
            // Tests width/height <= 16/9 without division. Example 1440x1080: 12960 <= 17280, and
            // leftEdge = (1080 - 810) / 2 = 135, so entries 0 and 4 become 0.125 and entries 2 and
            // 6 become 0.875. width*9/16 is integer division and truncates before the halving.
            if (previewSize.width * 9 <= previewSize.height * 16) {
                // 真实预览需要取单侧，外加计算系数
                float leftEdge = (previewSize.height - previewSize.width * 9 / 16) / 2f;
                for (int i = 0; i < len; i++) {
                    float value = GlProgram.mTextureCoord[i];
                    if (i == 0 || i == 4) {
                        value = leftEdge / previewSize.height;
                    }
                    if (i == 2 || i == 6) {
                        value = (previewSize.height - leftEdge) / previewSize.height;
                    }
                    tmpTextureCoord[i] = value;
                    logger.d("tmpTextureCoord[" + i + "]" + value);
                }
                bNormalRatio = true;
            } else {
                // Example 1920x800: 800*16/9 truncates to 1422 and edge = (1920 - 1422) / 2 = 249,
                // giving about 0.1297 for entries 1 and 3 and about 0.8703 for entries 5 and 7.
                float edge = (previewSize.width - previewSize.height * 16 / 9) / 2f;

                for (int i = 0; i < len; i++) {
                    float value = GlProgram.mTextureCoord[i];
                    if (i == 1 || i == 3) {
                        value = edge / previewSize.width;
                    }
                    if (i == 5 || i == 7) {
                        value = (previewSize.width - edge) / previewSize.width;
                    }
                    tmpTextureCoord[i] = value;
                }
                bNormalRatio = false;
            }
            // If this overrides the else branch, the swap then touches even entries, which were
            // copied unchanged. The coordinates stay as they are, and no crop is applied.
            if (!ConfigManager.getInstance().getOptConfigItem().videoRecordCutOtp()) {
                bNormalRatio = true;
            }
        }

        @Override
        public void beginFrame() {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glViewport(0, 0, mConfig.getVideoWidth(), mConfig.getVideoHeight());
            // The swap puts the crop into the static GlProgram.mTextureCoord and parks the
            // originals in tmpTextureCoord. endFrame swaps them back, so the screen path draws
            // with the originals; beginFrame and endFrame must stay paired.
            swapTextureCoord(tmpTextureCoord, GlProgram.mTextureCoord);
        }

        @Override
        public void endFrame() {
            swapTextureCoord(tmpTextureCoord, GlProgram.mTextureCoord);
        }

        private void swapTextureCoord(float[] tmpTextureCoord, float[] mTextureCoord) {
            // bNormalRatio picks which four entries are exchanged. The other four are equal in
            // both arrays, so leaving them alone loses nothing.
            if (bNormalRatio) {
                swap(0, tmpTextureCoord, mTextureCoord);
                swap(2, tmpTextureCoord, mTextureCoord);
                swap(4, tmpTextureCoord, mTextureCoord);
                swap(6, tmpTextureCoord, mTextureCoord);
            } else {
                swap(1, tmpTextureCoord, mTextureCoord);
                swap(3, tmpTextureCoord, mTextureCoord);
                swap(5, tmpTextureCoord, mTextureCoord);
                swap(7, tmpTextureCoord, mTextureCoord);
            }
        }

        private void swap(int i, float[] tmpTextureCoord, float[] mTextureCoord) {
            float value = tmpTextureCoord[i];
            tmpTextureCoord[i] = mTextureCoord[i];
            mTextureCoord[i] = value;
        }
    }

}

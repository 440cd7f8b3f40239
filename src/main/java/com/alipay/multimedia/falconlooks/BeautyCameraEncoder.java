/*
 * Renders camera frames through a BeautyRenderer twice per frame, once to the screen and once for
 * the video encoder. createCameraTexture builds the external camera texture, wraps the same
 * texture id in the SurfaceTexture returned to the base class, and configures the renderer to read
 * that id. It must run before any draw, because it creates the renderer and both render outputs.
 * drawOnScreen draws at the camera buffer size and times each draw. drawOnEncoder draws at the
 * configured video size with a mirroring and rotation matrix. Both paths read mBeautyValue, and
 * each sets the renderer's single output before drawing.
 */
package com.alipay.multimedia.falconlooks;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;

import com.alipay.android.phone.falcon.falconlooks.BeautyRenderer;
import com.alipay.android.phone.falcon.falconlooks.Renderer;
import com.alipay.android.phone.falcon.falconlooks.gl.GlProgram;
import com.alipay.android.phone.falcon.falconlooks.gl.GlTexture;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.config.ConfigManager;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.AppUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.VideoUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.OrientationDetector;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.VideoDeviceWrapper;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.beautify.BeautyBenchmark;

import tv.danmaku.ijk.media.encode.h;
import tv.danmaku.ijk.media.encode.p;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class BeautyCameraEncoder extends h {
    /**
     * -1 keeps beauty off; any value of 0 or more turns it on and is also used as the strength,
     * the per-frame progress and part of the benchmark key.
     */
    private int mBeautyValue = -1;
    private BeautyRenderer mBeautyRender;

    private GlTexture mOriginalTexture;
    private Rect mRect;
    private Renderer.RenderOutput mScreenRenderOutput;
    private Renderer.RenderOutput mEncoderRenderOutput;

    /**
     * Reused on every encoder frame; drawOnEncoder resets it to identity first so mirroring and
     * rotation never pile up across frames.
     */
    private float[] mVertexMat = new float[16];

    /**
     * Draws to the default framebuffer, cleared to transparent black, with the viewport sized to
     * the camera buffer.
     */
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

    /**
     * Same target as the screen output, but the viewport takes the configured video size and each
     * frame is bracketed by texture-coordinate calls that apply the crop.
     */
    class EncoderRenderOutput implements Renderer.RenderOutput {
        float[] tmpTextureCoord = new float[GlProgram.mTextureCoord.length];
        boolean bNormalRatio;

        public EncoderRenderOutput(Camera.Size previewSize) {
            logger.d("Beauty EncoderRenderOutput" + previewSize.width + "x" + previewSize.height);
            tmpTextureCoord = VideoUtils.getCameraCropCoord(GlProgram.mTextureCoord, previewSize);
            // 计算预览割图的正确坐标
            bNormalRatio = VideoUtils.isNormalRatio(previewSize.width,previewSize.height);
            // With videoRecordCutOtp off, bNormalRatio is forced true whatever the preview ratio
            // is.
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
            VideoUtils.swapCameraTextureCoord(tmpTextureCoord, GlProgram.mTextureCoord, bNormalRatio);
        }

        @Override
        public void endFrame() {
            // Called with exactly the arguments used in beginFrame, so every encoder frame makes
            // this call once at its start and once at its end around the static
            // GlProgram.mTextureCoord that screen drawing also reads.
            VideoUtils.swapCameraTextureCoord(tmpTextureCoord, GlProgram.mTextureCoord, bNormalRatio);
        }
    }

    public BeautyCameraEncoder(p config) {
        super(config);
    }

    /**
     * Reads mBufferWidth, mBufferHeight and mPreviewSize, so these must be set before the call. A
     * beauty value set before this point still takes effect, because on/off is taken from
     * mBeautyValue here.
     */
    @Override
    protected SurfaceTexture createCameraTexture() {
        // 36197: GL_TEXTURE_EXTERNAL_OES
        mOriginalTexture = new GlTexture(36197, 0, 0);
        mRect = new Rect(0, 0, mBufferWidth, mBufferHeight);

        mScreenRenderOutput = new ScreenRenderOutput();
        mEncoderRenderOutput = new EncoderRenderOutput(mPreviewSize);

        mBeautyRender = new BeautyRenderer(AppUtils.getApplicationContext().getAssets(), null);
        mBeautyRender.realize(VideoDeviceWrapper.getBeautyConfig().isFalconBeauty() ? 0 : 1);

        mBeautyRender.setInputTexture(mOriginalTexture.getID());
        mBeautyRender.setInputSize(mBufferWidth, mBufferHeight, mRect);
        mBeautyRender.setBeautyOn(mBeautyValue >= 0 ? true : false);

        return new SurfaceTexture(mOriginalTexture.getID());
    }

    @Override
    protected void drawOnScreen(float[] cameraTransform) {
        mBeautyRender.setInputSize(mBufferWidth, mBufferHeight, mRect);
        mBeautyRender.setInputTransform(cameraTransform);
        mBeautyRender.updateProgress(mBeautyValue);
        mBeautyRender.setRenderOutput(mScreenRenderOutput);
        // The benchmark instance is keyed by beauty on (1/0), isFalconBeauty (1/2) and the current
        // value. The same three expressions are used for begin, end and the average, so all three
        // calls reach one instance.
        BeautyBenchmark.getInstance(mBeautyValue >= 0 ? 1 : 0, VideoDeviceWrapper.getBeautyConfig().isFalconBeauty() ? 1 : 2, mBeautyValue).begin();
        mBeautyRender.draw();
        BeautyBenchmark.getInstance(mBeautyValue >= 0 ? 1 : 0, VideoDeviceWrapper.getBeautyConfig().isFalconBeauty() ? 1 : 2, mBeautyValue).end();
        long time = BeautyBenchmark.getInstance(mBeautyValue >= 0 ? 1 : 0, VideoDeviceWrapper.getBeautyConfig().isFalconBeauty() ? 1 : 2, mBeautyValue).getAverageTime();
        // The check runs after every screen draw. An average of 10000 or more sets the renderer's
        // level to 0.
        if (time >= 10 * 1000)
            mBeautyRender.setBeautyLeval(0);
        //时间与系统有关，速度慢的直接去除
    }

    @Override
    protected void drawOnEncoder(float[] cameraTransform) {
        // 1、镜像
        Matrix.setIdentityM(mVertexMat, 0);
        // Front camera: scaling x by -1 mirrors the encoded image.
        if (mDisplayView.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Matrix.scaleM(mVertexMat, 0, -1, 1, 1);
        }
        // 2、屏幕录制竖屏(横屏启动另算)，矫正摄像头
        if (mConfig.isLandscape() && !VideoUtils.isActivityLandscape((Activity) mDisplayView.getContext())) {
            int orientation = OrientationDetector.getInstance(mDisplayView.getContext()).getDevOrientation();
            // Landscape, reverse landscape
            int degree = orientation == 90 ? 270 : 90;
            Matrix.rotateM(mVertexMat, 0, degree, 0, 0, 1f);
        }

        mBeautyRender.setRenderOutput(mEncoderRenderOutput);
        mBeautyRender.draw2(mVertexMat);
    }

    @Override
    protected void releaseRender() {
        // The null checks let release run even when createCameraTexture never did.
        if (mBeautyRender != null)
            mBeautyRender.unrealize();
        if (mOriginalTexture != null)
            mOriginalTexture.release();
        mScreenRenderOutput = null;
        mEncoderRenderOutput = null;
    }

    @Override
    public void setBeautyValue(int progress) {
        logger.d("setBeautyValue:" + progress);
        // The value is stored even before the renderer exists. createCameraTexture then derives
        // on/off from it, and drawOnScreen passes it to updateProgress on every frame.
        mBeautyValue = progress;
        if (mBeautyRender != null) {
            mBeautyRender.setBeautyOn(mBeautyValue >= 0);
            mBeautyRender.setBeautyStrength(mBeautyValue);
        }
    }

    @Override
    public boolean isBeautyCameraEncoder() {
        return true;
    }
}

/*
 * Runs a GPU beauty filter on a bitmap offscreen. It creates a temporary EGL context, uploads the
 * bitmap as a texture, and renders it through a beauty shader into a framebuffer-backed texture of
 * the same size. It then reads the pixels back into a new bitmap and releases the GL objects and
 * the context. On any rejected input or failure it returns the input bitmap itself.
 */
package com.alipay.android.phone.falcon.falconlooks;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.alipay.android.phone.falcon.falconlooks.Util.EGLException;
import com.alipay.android.phone.falcon.falconlooks.Util.EGLUtil;
import com.alipay.android.phone.falcon.falconlooks.gl.GLES20Util;
import com.alipay.android.phone.falcon.falconlooks.gl.GlFilter;
import com.alipay.android.phone.falcon.falconlooks.gl.GlFrameBuffer;
import com.alipay.android.phone.falcon.falconlooks.gl.GlProgram;
import com.alipay.android.phone.falcon.falconlooks.gl.GlTexture;

public class PhotoBeautify {
    private String className = "PhotoBeautify";

    /**
     * A factor from 0 to 1, set through setBeautyStrength and initialized to 1.0 by the
     * constructor.
     */
    private float mBeautyStrength = 1.0f;
    /**
     * These GL objects are created anew inside each getBeautifiedPhoto call and released before it
     * returns.
     */
    private GlProgram beautyProgram;
    private GlTexture beautyTexture;
    private GlFrameBuffer beautyBuffer;

    private GlTexture photoTexture;

    public PhotoBeautify() {
        setBeautyStrength(100);
    }

    /**
     * Clamps to 0..100, then scales by 0.01: 150 becomes 1.0, 50 becomes 0.5, and -5 becomes 0.
     */
    public void setBeautyStrength(int beautyStrenth) {
        if(beautyStrenth < 0)
            beautyStrenth = 0;

        if(beautyStrenth > 100) {
            beautyStrenth = 100;
        }
        falconLog.info("PhotoBeautify.setBeautyStrength:" + beautyStrenth);
        mBeautyStrength = beautyStrenth * 0.01f;
    }

    public Bitmap getBeautifiedPhoto(Bitmap bmp) {

        // Only ARGB_8888 bitmaps up to 2048 on each side are processed; anything else, or null, is
        // returned as passed.
        if (bmp == null||bmp.getWidth()>2048||bmp.getHeight()>2048||bmp.getConfig()!= Bitmap.Config.ARGB_8888) {
            falconLog.error("bitmap == null||bitmap.getWidth()>2048||bitmap.getHeight()>2048");
            return bmp;
        }
            Bitmap outputbitmap = null;
            if(bmp != null ) {
                falconLog.info("photobeutify: 输入尺寸：" + bmp.getWidth() + "," + bmp.getHeight());
            }
            EGLUtil mEglUtil = null;
            // The context must exist before any program, texture or framebuffer below is created;
            // if it cannot be made, nothing GL-related is created.
            try {
                mEglUtil = new EGLUtil();
                falconLog.info("openglcontext success");
            } catch (EGLException e) {
                falconLog.info(className,falconLog.errorMessage);
                falconLog.error("openglcontext failed");
                return bmp;
            }
            boolean error = false;
            int w = bmp.getWidth();
            int h = bmp.getHeight();

            // The shader variant depends on size: 800x600 uses variant 1, while 1200x800 or
            // 640x1001 uses variant 2.
            this.beautyProgram = new GlProgram(GlFilter.getVertexShader(), GL2JNILib.getBeautyFragShader(w<=1000&&h<=1000?1:2));

            try {
                this.photoTexture = new GlTexture(bmp);
            } catch (Exception e) {
                falconLog.error("falconlooks PhotoBeautify:" + e.toString());
                error = true;
            }

            // If uploading the texture failed, rendering is skipped and outputbitmap stays null,
            // so the input bitmap is returned.
            if(!error) {
                this.beautyTexture = new GlTexture('\u0de1', w, h);
                this.beautyBuffer = new GlFrameBuffer(this.beautyTexture.getID());
                // beginFrame must come first so the draw lands in beautyBuffer, cleared and sized
                // to w by h.
                beginFrame(this.beautyBuffer.getID(), w, h);
                Beauty.drawBeauty(this.beautyProgram, this.beautyBuffer.getID(), this.photoTexture.getID(), GlProgram.mVertexLocation, GlProgram.mTextureCoord, this.mBeautyStrength);

                // Read errors are caught so the GL objects below are still released before the
                // context goes away.
                try {
                    outputbitmap = GLES20Util.readPixels(w, h);
                } catch (Throwable e) {
                    falconLog.error("readPixelsNew e:" + e.toString());
                }

                try {
                    this.photoTexture.release();
                    this.beautyTexture.release();
                    this.beautyBuffer.release();
                    this.beautyProgram.release();
                } catch (Exception e) {
                    falconLog.error("release e:" + e.toString());
                }
            }

            // Runs on both the success path and the upload-failure path, after the GL objects are
            // released.
            mEglUtil.release();
            if(outputbitmap != null) {
                falconLog.info("PhotoBeautify outputbitmap:" + outputbitmap.getWidth() + "," + outputbitmap.getHeight());
            } else {
                falconLog.error("PhotoBeautify outputbitmap:null");
                falconLog.info(className,falconLog.debugMessage);
                return bmp;
            }
        return outputbitmap;
    }

    /**
     * Binds the given framebuffer, clears it to transparent black, and sets the viewport to cover
     * the full width and height.
     */
    private static void beginFrame(int frameBuffer, int width, int height) {
        GLES20.glBindFramebuffer(36160, frameBuffer);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16384);
        GLES20.glViewport(0, 0, width, height);
    }
}

/*
 * Saves the first recorded frame as a JPEG thumbnail. The pixels come either from a GL pixel-pack
 * buffer (PBO) or from a ByteBuffer the base class supplies. Both paths funnel into
 * handleByteBufferFirstFrame, which moves the file work onto a background executor.
 * saveByteBufferFrame then builds a bitmap, rotates it and writes it to the disk-cache path keyed
 * by the session's video id.
 */
package com.alipay.multimedia.falconlooks;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLES30;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.cache.memory.CacheContext;
import com.alipay.streammedia.encode.FFmpegCameraEncoderJni;
import com.alipay.xmedia.common.biz.utils.IOUtils;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import tv.danmaku.ijk.media.encode.j;
import tv.danmaku.ijk.media.encode.m;
import tv.danmaku.ijk.media.widget.CameraView;

public class FalconFFmpegCameraEncoder extends j {

    public FalconFFmpegCameraEncoder(Camera camera, m config, CameraView cameraView, int width, int height) {
        super(camera, config, cameraView, width, height);
    }

    @Override
    @TargetApi(18)
    protected void savePBOFirstFrame(final int bufferWidth, final int bufferHeight, int pbloading) {
        // Reads colour attachment 0 into the PBO at offset 0 through the JNI call. It then maps
        // width*height*4 bytes (4 bytes per RGBA pixel, e.g. 720x1280 gives 3,686,400) and copies
        // them into a heap buffer, so the data outlives the unmap.
        GLES30.glReadBuffer(GLES30.GL_COLOR_ATTACHMENT0);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pbloading);
        FFmpegCameraEncoderJni.glReadPixelsPBOJNI(0, 0, bufferWidth, bufferHeight,
                GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0);
        ByteBuffer mapped = (ByteBuffer) GLES30.glMapBufferRange(
                GLES30.GL_PIXEL_PACK_BUFFER, 0, bufferWidth * bufferHeight * 4, GLES30.GL_MAP_READ_BIT);
        ByteBuffer buffer = ByteBuffer.allocate(bufferWidth * bufferHeight * 4);
        buffer.put(mapped);
        GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
        // Unbinding the pack buffer makes later glReadPixels calls write to client memory again
        // instead of into this PBO.
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        handleByteBufferFirstFrame(buffer, bufferWidth, bufferHeight);
    }

    @Override
    protected void saveEglFirstFrame(final int bufferWidth, final int bufferHeight, final ByteBuffer eglbuffer) {
        handleByteBufferFirstFrame(eglbuffer, bufferWidth, bufferHeight);
    }

    private void handleByteBufferFirstFrame(ByteBuffer eglbuffer, final int bufferWidth, final int bufferHeight) {
        ((Buffer) eglbuffer).rewind();
        final ByteBuffer buffer = eglbuffer.duplicate();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveByteBufferFrame(buffer, bufferWidth, bufferHeight);
            }
        });
    }

    private void saveByteBufferFrame(ByteBuffer buffer, int bufferWidth, int bufferHeight) {
        // The thumbnail path is the disk-cache path for the key videoId + "_thumb"; missing parent
        // directories are created first.
        String thumbName = CacheContext.get().getDiskCache().genPathByKey(mSessionConfig.getVideoId() + "_thumb");
        BufferedOutputStream bos = null;
        try {
            File file = new File(thumbName);
            file.getParentFile().mkdirs();
            bos = new BufferedOutputStream(new FileOutputStream(thumbName));
            Matrix matrix = new Matrix();
            // Every frame is rotated by 90 first (a 1280x720 buffer becomes 720x1280), then by the
            // session's rotate if that is non-zero, and is written at JPEG quality 80. Any
            // exception is logged, and the stream is closed in finally.
            matrix.postRotate(90);
            Bitmap bitmap = Bitmap.createBitmap(bufferWidth, bufferHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bufferWidth, bufferHeight, matrix, true);
            if (mSessionConfig.rotate != 0) {
                Matrix matr = new Matrix();
                matr.postRotate(mSessionConfig.rotate);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matr, false);
            }
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bm.recycle();
            bitmap.recycle();
        } catch (Exception e) {
            logger.e(e, "bg saveByteBufferFrame error: " + e);
        } finally {
            IOUtils.closeQuietly(bos);
        }
    }

    @Override
    protected void saveCommonFirstFrame(final byte[] bytes, final int bufferWidth, final int bufferHeight) {

    }
}

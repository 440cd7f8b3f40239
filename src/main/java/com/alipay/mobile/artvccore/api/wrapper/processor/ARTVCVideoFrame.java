/*
 * Holds one video frame as plain public fields, carrying either a byte buffer or a GL texture with
 * a transform matrix, along with size, rotation, format and timestamp.
 */
package com.alipay.mobile.artvccore.api.wrapper.processor;

public class ARTVCVideoFrame {

    public enum FrameType {
        FRAME_BUFFER,
        FRAME_TEXTURE,
    }

    public FrameType mType;
    public byte[] mData;
    /**
     * GL texture ID of the video frame, -1 when not set
     */
    public int mTextureId = -1;
    public float[] transformMatrix;
    /**
     * rotation of the video frame
     */
    public int rotation;

    public int width;
    public int height;
    /**
     * video frame format
     */
    public int format;

    public long timestamp = 0;

    @Override
    public String toString() {
        // Prints the buffer length (or null) instead of its bytes, and leaves out the transform
        // matrix.
        return "ARTVCVideoFrame{" +
                "mType=" + mType +
                ", mData=" + (mData == null ? "null" : mData.length) +
                ", mTextureId=" + mTextureId +
                ", width=" + width +
                ", height=" + height +
                ", rotation=" + rotation +
                ", format=" + format +
                ", timestamp=" + timestamp +
                '}';
    }
}

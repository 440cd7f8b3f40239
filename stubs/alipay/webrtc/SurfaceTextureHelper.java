// Stand-in for the RTC media layer's camera texture helper: a SurfaceTexture whose frames (when a camera draws into
// it) go to the listener; no GL texture is made here.
package alipay.webrtc;

import android.graphics.SurfaceTexture;

public class SurfaceTextureHelper {
    public interface OnTextureFrameAvailableListener {
        void onTextureFrameAvailable(int oesTextureId, float[] transformMatrix, long timestampNs);
    }

    private final SurfaceTexture surfaceTexture = new SurfaceTexture(0);
    private OnTextureFrameAvailableListener listener;

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void startListening(OnTextureFrameAvailableListener listener) {
        if (this.listener != null) {
            throw new IllegalStateException("SurfaceTextureHelper listener has already been set.");
        }
        this.listener = listener;
        surfaceTexture.setOnFrameAvailableListener(st -> {
            float[] m = new float[16];
            st.getTransformMatrix(m);
            OnTextureFrameAvailableListener l = this.listener;
            if (l != null) {
                // The texture id is always 0 in this stub, whereas WebRTC's helper passes the OES
                // texture it generated for this SurfaceTexture.
                l.onTextureFrameAvailable(0, m, st.getTimestamp());
            }
        });
    }

    public void stopListening() {
        listener = null;
        surfaceTexture.setOnFrameAvailableListener(null);
    }

    public boolean isListening() {
        return listener != null;
    }

    public VideoFrame.TextureBuffer createTextureBuffer(final int width, final int height,
                                                      final android.graphics.Matrix transformMatrix) {
        return new VideoFrame.TextureBuffer() {
            @Override
            public int getTextureId() {
                return 0;
            }

            @Override
            public android.graphics.Matrix getTransformMatrix() {
                return transformMatrix;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            // Does nothing here; WebRTC's texture buffer hands the frame back to the helper on
            // release.
            @Override
            public void release() {
            }
        };
    }

    public void dispose() {
        stopListening();
        surfaceTexture.release();
    }
}

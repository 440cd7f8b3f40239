// Stand-in for the capture SDK's camera video encoder (its GL/FFmpeg encode engine, absent; the name is the one its
// callers use): no camera frames are encoded here. It keeps the session settings and hands a subclass the first
// frame through the save hooks only when the engine would; nothing here calls them.
package tv.danmaku.ijk.media.encode;

import android.hardware.Camera;
import android.util.Log;

import java.nio.ByteBuffer;

import tv.danmaku.ijk.media.widget.CameraView;

public abstract class j {
    protected final m mSessionConfig;
    protected final EncoderLog logger = new EncoderLog();

    public j(Camera camera, m config, CameraView cameraView, int width, int height) {
        this.mSessionConfig = config;
    }

    protected void savePBOFirstFrame(int bufferWidth, int bufferHeight, int pbo) {
    }

    protected void saveEglFirstFrame(int bufferWidth, int bufferHeight, ByteBuffer buffer) {
    }

    protected void saveCommonFirstFrame(byte[] bytes, int bufferWidth, int bufferHeight) {
    }

    /** The encoder's log: the platform log under "CameraEncoder". */
    public static class EncoderLog {
        public void d(String msg) {
            Log.d("CameraEncoder", String.valueOf(msg));
        }

        public void e(String msg) {
            Log.e("CameraEncoder", String.valueOf(msg));
        }

        public void e(Throwable t, String msg) {
            Log.e("CameraEncoder", String.valueOf(msg), t);
        }
    }
}

// Stand-in for the capture SDK's camera video encoder (its GL/FFmpeg encode engine, absent; the name is the one its
// callers use): no camera frames are encoded here. It keeps the session settings and hands a subclass the first
// frame through the save hooks only when the engine would; nothing here calls them. A recording view starts and
// stops it (started, it records; stopped, it hands back the file the session names) and tells it the camera.
package tv.danmaku.ijk.media.encode;

import android.hardware.Camera;
import android.util.Log;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.streammedia.encode.RecordVideoResult;

import java.nio.ByteBuffer;

import tv.danmaku.ijk.media.widget.CameraView;

public class j {
    protected final m mSessionConfig;
    protected final EncoderLog logger = new EncoderLog();
    private volatile boolean mRecording;

    public j(Camera camera, m config, CameraView cameraView, int width, int height) {
        this.mSessionConfig = config;
    }

    /** Starts recording the session; 0 when it runs. */
    public int start() {
        mRecording = true;
        return 0;
    }

    public RecordVideoResult stop() {
        mRecording = false;
        RecordVideoResult result = new RecordVideoResult();
        result.path = mSessionConfig.vPublishUrl;
        return result;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void setIsRecording(boolean recording) {
        mRecording = recording;
    }

    // The engine's camera, frame orientation, beautify, event bus, frame data and listener settings: no engine here.
    public void switchCamera(Camera camera, int cameraFacing) {
    }

    public void setOrientation(int cameraFacing) {
    }

    /** Frames come through the preview callback: its buffer is handed to the camera again. */
    public void setCallbackBuffer(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
    }

    public void enableRtBeautify(boolean enable) {
    }

    public void enableEventbus(boolean enable) {
    }

    public void enableUseFrameData(boolean enable) {
    }

    public void setRecordListener(SightCameraView.OnRecordListener listener) {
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

        public void i(String msg) {
            Log.i("CameraEncoder", String.valueOf(msg));
        }

        public void e(String msg) {
            Log.e("CameraEncoder", String.valueOf(msg));
        }

        public void e(Throwable t, String msg) {
            Log.e("CameraEncoder", String.valueOf(msg), t);
        }
    }
}

// Stand-in for the capture SDK's audio/video recorder (its encode library, absent; the name is the one its callers
// use): a subclass makes the camera and microphone encoders; start and stop run both.
package tv.danmaku.ijk.media.encode;

import android.hardware.Camera;

import tv.danmaku.ijk.media.widget.CameraView;

public abstract class a_2 {
    protected h mCamEncoder;
    protected o mMicEncoder;

    public a_2(p config) {
        init(config);
    }

    protected abstract void init(p config);

    public void setBeautyValue(int value) {
        if (mCamEncoder != null) {
            mCamEncoder.setBeautyValue(value);
        }
    }

    public void start(Camera camera, CameraView view, Camera.Size previewSize) {
        mCamEncoder.start(camera, view, previewSize);
        mMicEncoder.start();
    }

    public void startRecording() {
        mCamEncoder.setRecording(true);
    }

    public void stop() {
        mMicEncoder.stop();
        mCamEncoder.stop();
    }
}

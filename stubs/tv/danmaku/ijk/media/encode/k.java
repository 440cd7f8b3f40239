// Stand-in for the capture SDK's recording microphone encoder (a device; the name is the one its callers use): no
// microphone here, so nothing is recorded or told; it keeps whether it is muted and whether it records.
package tv.danmaku.ijk.media.encode;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

import tv.danmaku.ijk.media.widget.CameraView;

public class k {
    private boolean mMute;
    private boolean mRecording;

    public k(m config) {
    }

    public void setRecordListener(SightCameraView.OnRecordListener listener) {
    }

    public void setVideoRecordListener(CameraView view) {
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void startRecording() {
        mRecording = true;
    }

    public void stopRecording() {
        mRecording = false;
    }
}

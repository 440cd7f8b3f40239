// Stand-in for the RTC media layer's file capturer: opens the named video file (no frames are decoded here).
package alipay.webrtc;

import java.io.File;
import java.io.IOException;

public class FileVideoCapturer implements VideoCapturer {
    private final File file;

    public FileVideoCapturer(String inputFile) throws IOException {
        file = new File(inputFile);
        if (!file.canRead()) {
            throw new IOException("Could not open video file: " + inputFile);
        }
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, android.content.Context applicationContext,
                           CapturerObserver capturerObserver) {
    }

    /**
     * Does nothing in this stub, so no frames ever reach the observer; WebRTC's file capturer
     * starts a timer here that reads frames from the file.
     */
    @Override
    public void startCapture(int width, int height, int framerate) {
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void dispose() {
    }
}

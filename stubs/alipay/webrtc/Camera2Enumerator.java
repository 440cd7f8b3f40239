// Stand-in for the RTC media layer's camera-2 enumerator: camera-2 capture is never offered here (isSupported
// false), so the callers take the camera-1 path.
package alipay.webrtc;

import android.content.Context;

public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(true);
    }

    public static boolean isSupported(Context context) {
        return false;
    }
}

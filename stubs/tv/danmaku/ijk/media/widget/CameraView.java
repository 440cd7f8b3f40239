// Stand-in for the capture SDK's camera view (a camera device view, absent): a plain frame with no camera.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    public CameraView(Context context) {
        super(context);
    }

    /** The camera this view shows (none here: the back one). */
    public int getCameraFacing() {
        return android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
    }
}

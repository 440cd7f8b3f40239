// Stand-in for the capture SDK's camera view (a camera device view, absent): a plain frame with no camera.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    public CameraView(Context context) {
        super(context);
    }
}

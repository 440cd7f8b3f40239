// Stand-in for the capture SDK's recording view that holds a camera view (its layout parent).
package tv.danmaku.ijk.media.widget;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

public abstract class SightCameraViewImpl extends SightCameraView {
    public SightCameraViewImpl(Context context) {
        super(context);
    }
}

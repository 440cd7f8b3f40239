// Stand-in for the multimedia SDK's video service contract: it makes the recording camera view and a cloud
// video id's play address; no
// implementation is registered here.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

public interface MultimediaVideoService {
    SightCameraView createCameraView(Object owner, Context context, CameraParams params);

    default String buildUrl(String videoId, android.os.Bundle extras) {
        return null;
    }

    default void loadVideoThumb(String videoId, android.view.View view, android.graphics.drawable.Drawable placeholder,
            com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback callback, String bizId) {
    }

    default boolean isVideoAvailable(String videoId) {
        return false;
    }
}

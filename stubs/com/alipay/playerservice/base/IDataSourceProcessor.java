// Stand-in for the player service's data-source contract: the playlist the engine plays for a video.
package com.alipay.playerservice.base;

import com.alipay.playerservice.data.SdkVideoInfo;

public interface IDataSourceProcessor {
    String buildPlaylist(SdkVideoInfo item);

    /** The address the player opens for a video: its playlist. */
    default String getDataSource(SdkVideoInfo item) {
        return buildPlaylist(item);
    }
}

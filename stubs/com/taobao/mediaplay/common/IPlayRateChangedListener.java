// Stand-in for the media-play SDK's play-rate listener (com.taobao.mediaplay.common.IPlayRateChangedListener): told the
// index of the play rate chosen.
package com.taobao.mediaplay.common;

public interface IPlayRateChangedListener {
    void onPlayRateChanged(int index);
}

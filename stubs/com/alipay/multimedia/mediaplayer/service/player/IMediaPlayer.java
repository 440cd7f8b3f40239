// Stand-in for the media player service's player contract (named only: the stand-in service has no player).
package com.alipay.multimedia.mediaplayer.service.player;

public interface IMediaPlayer {
}

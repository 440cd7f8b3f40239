// Stand-in for the ijk player's player type, as the media-play stand-in hands it to its listeners.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int getVideoWidth();

    int getVideoHeight();
}

// Stand-in for the beehive lottie player's frame play controller (plays and stops a frame range).
package com.alipay.mobile.beehive.lottie.player;

public interface FramePlayController {
    void play();

    void stop();
}
